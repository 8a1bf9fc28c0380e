/*
 * Base for camera playback fragments: the static factories choose a concrete player fragment from
 * the camera type code and pack the camera, arrow flags, page position and a Messenger into the
 * arguments, which onCreate unpacks into protected fields for subclasses. The view lifecycle
 * registers a connectivity receiver in onCreateView and unregisters it in onDestroyView; whenever
 * the network comes back, it re-applies the current selection. Subclasses implement the abstract
 * playback, recording, sound and talk operations and report back to the host through
 * sendEmptyMessage on the Messenger. Shared helpers inflate the failure, loading and no-Wi-Fi
 * views and probe microphone access.
 */
package cn.lanberen.living.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

public abstract class BaseCameraFragment extends BaseFragment {

    public static final String KEY_POSITION = "position";
    /**
     * Built in the factories from the caller's Handler, so messages sent here land on that
     * Handler; it stays null if the fragment was created without arguments.
     */
    protected Messenger mMessenger;
    protected CameraEntity mCameraEntity;
    //是否显示左箭头
    protected boolean mShowLeft;
    //是否显示右箭头
    protected boolean mShowRight;
    /**
     * Plain flags that the fragment only stores and returns through their accessors; it never
     * reads them itself.
     */
    private boolean isNoWifiPlay = false;
    private boolean isCameraCanUpdate = true;
    /**
     * Only the six-argument factory fills this; fragments made by the shorter overload get null
     * here.
     */
    protected CameraRecordEntity mCameraRecordEntity;


    /**
     * 带Bundle的构造方法
     *
     * @param cameraEntity
     * @param position
     * @param showLeftArrows   是否显示左箭头
     * @param showRightArrows  是否显示右箭头
     * @param messenger
     * @return
     */
    public static BaseFragment getInstance(CameraEntity cameraEntity, int position, boolean showLeftArrows, boolean showRightArrows, Handler messenger) {
        //Bundle
        Bundle args = new Bundle();
        // The concrete class depends only on the camera type: two codes give EZPlayerFragment,
        // three give DHMediaFragment, and any other code falls back to UnKnowCameraFragment. All
        // three receive the same argument bundle.
        BaseFragment fragment = null;
        int mCameraType = cameraEntity.getCameraType();
        if (4002 == mCameraType
                || 4007 == mCameraType) {//萤石摄像头
            fragment = new EZPlayerFragment();
        } else if (4004 == mCameraType ||
                4005 == mCameraType
                || 4003 == mCameraType) {
            fragment = new DHMediaFragment();
        } else {
            // The arrow flags reach this fragment twice, through its own factory and through the
            // shared bundle set below.
            fragment = UnKnowCameraFragment.getInstance(showLeftArrows, showRightArrows);
        }
        // These keys must match the ones onCreate reads back; renaming one on only one side leaves
        // that field at its default.
        args.putParcelable("camera_entity", cameraEntity);
        args.putBoolean("showLeft", showLeftArrows);
        args.putBoolean("showRight", showRightArrows);
        args.putInt(KEY_POSITION, position);
        args.putParcelable("messenger", new Messenger(messenger));
        //保存Bundle
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 带Bundle的构造方法
     *
     * @param cameraEntity
     * @param cameraRecordEntity
     * @param position
     * @param showLeftArrows   是否显示左箭头
     * @param showRightArrows  是否显示右箭头
     * @param messenger
     * @return
     */
    public static BaseFragment getInstance(CameraEntity cameraEntity, CameraRecordEntity cameraRecordEntity, int position, boolean showLeftArrows, boolean showRightArrows, Handler messenger) {
        //Bundle
        Bundle args = new Bundle();
        // Same selection and bundle as the overload above, plus the recording entity under
        // "camera_record_entity".
        BaseFragment fragment = null;
        int mCameraType = cameraEntity.getCameraType();
        if (4002 == mCameraType
                || 4007 == mCameraType) {//萤石摄像头
            fragment = new EZPlayerFragment();
        } else if (4004 == mCameraType ||
                4005 == mCameraType
                || 4003 == mCameraType) {
            fragment = new DHMediaFragment();
        } else {
            fragment = UnKnowCameraFragment.getInstance(showLeftArrows, showRightArrows);
        }
        args.putParcelable("camera_entity", cameraEntity);
        args.putBoolean("showLeft", showLeftArrows);
        args.putBoolean("showRight", showRightArrows);
        args.putInt(KEY_POSITION, position);
        args.putParcelable("messenger", new Messenger(messenger));
        args.putParcelable("camera_record_entity", cameraRecordEntity);
        //保存Bundle
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When no position was stored, -1 marks the page as unknown.
            mCurrentPosition = bundle.getInt(KEY_POSITION, -1);
            mCameraEntity = bundle.getParcelable("camera_entity");
            mMessenger = bundle.getParcelable("messenger");
            mShowLeft = bundle.getBoolean("showLeft");
            mShowRight = bundle.getBoolean("showRight");
            mCameraRecordEntity = bundle.getParcelable("camera_record_entity");
        }
    }

    public enum NetworkState {
        WIFI_CONNECTED,   //wifi已连接
        MOBILE_CONNECTED, //手机网络已连接
        DISCONNECTED      //网络断开与本局域网的连接
    }

    /**
     * Starts as null, so the first connectivity broadcast always counts as a change and is acted
     * on.
     */
    private NetworkState mCurrentState;

    //***********************判断是否为wifi连接***********************//
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //CONNECTIVITY_ACTION事件
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected mobile network wins over Wi-Fi, so when both are up the state is
            // MOBILE_CONNECTED. Only a reading of neither connected gives DISCONNECTED.
            NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = null;
            if (wifiNetworkInfo != null) {
                wifiState = wifiNetworkInfo.getState();
            }
            NetworkInfo mobileNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileState = null;
            if (mobileNetworkInfo != null) {
                mobileState = mobileNetworkInfo.getState();
            }
            NetworkState thisState = NetworkState.DISCONNECTED;
            //State.CONNECTED 已连接
            if (mobileState != null && NetworkInfo.State.CONNECTED == mobileState) {
                //手机网络
                thisState = NetworkState.MOBILE_CONNECTED;
            } else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
                //连接wifi
                thisState = NetworkState.WIFI_CONNECTED;
            }

            LogUtils.d("", "mCurrentState : " + mCurrentState);

            // Repeated broadcasts that report the same state do nothing. A move to DISCONNECTED is
            // recorded but triggers nothing.
            if (thisState != mCurrentState) {
                mCurrentState = thisState;
                //连接状态发生改变
                if (mCurrentState == NetworkState.MOBILE_CONNECTED || mCurrentState == NetworkState.WIFI_CONNECTED) {
                    // Hands the fragment's current selection back to setSelected, so any
                    // selection-driven behaviour runs again once a network is available.
                    setSelected(isSelected());
                }
            }
        }
    };

    /**
     * 获取加载失败View
     *
     * @param text 错误信息
     * @return View
     */
    public View getLoadFailView(String text) {
        // Inflated with no parent, so the root's layout parameters in the XML are not applied
        // until the caller attaches the view.
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.fragment_play_fail, null);
        TextView tvErrorMsg = (TextView) view.findViewById(R.id.tv_fail);
        tvErrorMsg.setText(text);
        return view;
    }

    /**
     * 获取加载中View
     *
     * @return View
     */
    public View getLoadingView() {
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.loading1, null);
        return view;
    }

    /**
     * 获取非WiFi提示
     *
     * @return View
     */
    public View getNoWifiPromptView() {
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.no_wifi_prompt, null);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. Moving either call to another lifecycle
        // method breaks the pairing: the receiver leaks, or unregistering fails because it was
        // never registered.
        mBaseActivity.registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mBaseActivity.unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * 获取当前页面
     *
     * @return int
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * The encoding type is passed in by the host; how it maps to a video mode is left to each
     * subclass.
     */
    public abstract void setVideoModel(BaseActivity baseActivity, int mVideoEncodeType);

    private int mCurrentPosition;

    public boolean isNoWifiPlay() {
        return isNoWifiPlay;
    }

    public void setNoWifiPlay(boolean boo) {
        isNoWifiPlay = boo;
    }

    /**
     * 设置CameraUpdate
     */
    public void setIsCameraCanUpdate(boolean isUpdate) {
        this.isCameraCanUpdate = isUpdate;
    }

    public boolean isCameraCanUpdate() {
        return isCameraCanUpdate;
    }

    /**
     * 抓拍
     *
     */
    public abstract boolean capturePicture();

    public abstract void startLocalRecord();

    /**
     * 停止本地录像
     */
    public abstract void stopLocalRecord();

    public abstract void openSound();

    public abstract void startRealPlay();

    public abstract void stopRealPlay();

    public abstract void closeSound();

    public abstract Boolean isPlayer();

    public abstract void releasePlayer();

    public abstract void createPlayer(String mAppkey, String mAppSecret, int mDeviceSerial, boolean isAlarm, boolean isNetWorkTip, Handler mHandler);

    public abstract void setVoiceTalkStatus(boolean enable);

    public abstract void startVoiceTalk();

    public abstract void stopVoiceTalk();

    public abstract int getVideoLevel();

    /**
     * Copies what and arg1 into a pooled Message and sends it to the factory's Handler. A
     * RemoteException is caught and dropped, so callers get no signal that delivery failed.
     */
    protected void sendEmptyMessage(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        try {
            mMessenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    /**
     * 判断是否已经有录音权限
     *
     * @return is has recordPermission?
     */
    public boolean isHasAudioRecordPermission(Context context) {


        // Probes microphone access by really starting a 44100 Hz stereo 16-bit PCM capture with
        // the minimum buffer for that format. It returns true only if the recorder reaches the
        // recording state.
        int audioSource = MediaRecorder.AudioSource.MIC;

        int sampleRateInHz = 44100;

        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig,
                audioFormat);

        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        // startRecording may throw IllegalStateException; it is caught here so the state check
        // below decides the result.
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // The AudioRecord is released on both branches, so the probe never keeps the microphone.
        // Only a started recorder is stopped first.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            /**
             放弃当前录制
             */
            audioRecord.release();
            return false;
        } else {
            //释放资源
            audioRecord.stop();
            audioRecord.release();
            return true;
        }

    }

    public CameraEntity getCameraEntity() {
        return mCameraEntity;
    }

}
