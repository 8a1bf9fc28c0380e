/*
 * Hosts an EZPlayer on a SurfaceView that registers itself as its own surface callback, handing
 * the current holder to the player when the surface is created and clearing it when the surface is
 * destroyed. createPlayer asks DeviceController for a player asynchronously; when that completes,
 * any previous player is stopped and released before the new one is stored and started as either
 * live view or playback of a recording. Results go back to the caller through the Handler passed
 * to createPlayer, as MSG_* codes. Most other methods forward to the player and do nothing when
 * there is none.
 */
package cn.lanberen.living.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.DeviceController;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.Calendar;

/**
 * 
 * @ClassName: EZSurfaceView
 * @Description: 自定义视频播放的控件
 *
 */
public class EZSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = EZSurfaceView.class.getSimpleName();

	private EZPlayer mEZPlayer;//海康威视视频播放器的对象
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed, so startRealPlay may attach a null
	 * holder if the surface does not exist yet.
	 */
	private SurfaceHolder mRealPlaySh;
	private EZCameraInfo mEZCameraInfo; //点播的摄像机信息
	private boolean mIsPlaying;
	private String mcameraSerialNumber; //摄像头序列号
	/**** handler error code *****/
	public static final int MSG_PLAY_FAIL = -1; //实况/本地播放出错
	/** 时间 100007 */
	public static final int MSG_TIME_TICK = 100007;
	/**
	 * Assigned only in createPlayer; startRealPlay and setVideoModel send to it, so createPlayer
	 * must run before either of them.
	 */
	private Handler mHandler;

	/** 设置清晰度 */
	public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
	/** 设置清晰度 */
	public static final int MSG_SET_VEDIOMODE_FAIL = 106;
	private EZConstants.EZVideoLevel videoLevel;
	private EZConstants.EZVideoLevel videoModel;

	public EZSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public EZSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EZSurfaceView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// Without this registration the surface callbacks below would never reach this view.
		getHolder().addCallback(this);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtils.d(TAG, "surfaceChanged " + holder);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils.d(TAG, "surfaceCreated " + holder);
		// The surface can appear after the player exists, or before it; storing the holder covers
		// the second case and the call below covers the first.
		mRealPlaySh = holder;
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtils.d(TAG, "surfaceDestroyed " + holder);
		if (mEZPlayer != null) {
			// The player is detached before the surface goes away so it never renders into a
			// destroyed surface.
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}

	
	/**
	 * 
	 * @Title: createPlayer 
	 * @Description: 创建对象
	 * @return void
	 */
	public void createPlayer(String cameraSerialNumber, String verifyCode, final CameraRecordEntity cameraRecordEntity, Handler handler){
		mHandler = handler;
		mcameraSerialNumber = cameraSerialNumber;
		DeviceController controller = new DeviceController();
		controller.createPlayer(getContext(), cameraSerialNumber, verifyCode, new DeviceController.CreatePlayerListener() {
			@Override
			public void onCreatePlayerComplete(EZPlayer player, EZCameraInfo info, String errorMsg) {
				// Stop happens before release and before mEZCameraInfo is replaced, because
				// stopRealPlay still needs the old player and names its snapshot after the old
				// device serial.
				stopRealPlay();
				releasePlayer();
				if (player != null) {
					mEZCameraInfo = info;
					mEZPlayer = player;
					// The player posts its own messages to the same handler as this view.
					mEZPlayer.setHandler(mHandler);
					startRealPlay(cameraRecordEntity);
				} else {
					Message msg = Message.obtain();
					// obj carries the error text from the controller.
					msg.what = MSG_PLAY_FAIL;
					msg.obj = errorMsg;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * A non-null recording selects playback, otherwise live view; any exception clears mIsPlaying
	 * and reports MSG_PLAY_FAIL carrying the exception message.
	 */
	public void startRealPlay(CameraRecordEntity cameraRecordEntity) {
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(mRealPlaySh);
			try{
				if (cameraRecordEntity != null) {
					mEZPlayer.startPlayback(cameraRecordEntity);
					// seekPlayback takes a Calendar, so the recording's millisecond time is
					// wrapped in one before seeking.
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(cameraRecordEntity.getCurrentTime());
					mEZPlayer.seekPlayback(c);
					// Only playback starts the MSG_TIME_TICK cycle, with the first tick after 1000
					// ms; live view never schedules one.
					mHandler.sendEmptyMessageDelayed(MSG_TIME_TICK, 1000);
				} else {
					mEZPlayer.startRealPlay();
				}
				mIsPlaying = true;
			}catch(Exception e){
				mIsPlaying = false;
				Message msg = Message.obtain();
				msg.what = MSG_PLAY_FAIL;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
			}
		}
	}

	public boolean stopVoiceTalk() {
		return mEZPlayer != null ? mEZPlayer.stopVoiceTalk() : false;
	}

	public boolean startVoiceTalk() {
		boolean result = false;
		if (mEZPlayer != null) {
			mEZPlayer.closeSound();//开启对讲时关闭声音
			result = mEZPlayer.startVoiceTalk();
		}
		return result;
	}

	public void startLocalRecord(EZOpenSDKListener.EZStandardFlowCallback outputDataCB){
		if (mEZPlayer != null) {
			mEZPlayer.startLocalRecord(outputDataCB);
		}
	}

	public void stopLocalRecord() {
		if (mEZPlayer != null) {
			mEZPlayer.stopLocalRecord();
		}
	}
	
	public void openSound(){
		if (mEZPlayer != null) {
			boolean result = mEZPlayer.openSound();
			LogUtils.d(TAG, "openSound : " + result);
		}
	}
	public void closeSound(){
		if (mEZPlayer != null) {
			mEZPlayer.closeSound();
		}
	}
	public void stopRealPlay() {
		// Before stopping, a frame is saved as a hidden "." + serial + ".jpg" file, one per device
		// and overwritten on each stop. Capture errors are swallowed so stopping still proceeds.
		// Voice talk is also ended.
		if (mEZPlayer != null) {
			try {
				Bitmap bitmap = mEZPlayer.capturePicture();
				if (bitmap != null) {
					String currPictureDirectory = FileUtils.getDirectory("Capture_Picture");
					if (currPictureDirectory != null) {
						String path = currPictureDirectory + "/." + mEZCameraInfo.getDeviceSerial() + ".jpg";
						FileUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG);
					}
				}
			} catch (Exception e) {
				
			}
			mEZPlayer.stopVoiceTalk();
			mEZPlayer.stopRealPlay();
		}
	}

	/**
	 * Returns true only when saveBitmap returns a non-empty path. The file name joins "gts_", the
	 * formatted current time and the serial.
	 */
	public boolean capturePicture() {
		boolean result = false;
		if (mEZPlayer != null) {
			Bitmap picBitmap = mEZPlayer.capturePicture();
			if (picBitmap != null) {
				String currPictureDirectory = FileUtils.getDirectory("Capture_Picture");
				if (currPictureDirectory != null) {
					String path = currPictureDirectory + "/" + "gts_"
							+ DateUtils.formatDate(System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm:ss") + mcameraSerialNumber
							+ ".jpg";
					String saveBitmap = FileUtils.saveBitmap(path, picBitmap,
							Bitmap.CompressFormat.JPEG);
					if (!TextUtils.isEmpty(saveBitmap)) {
						result = true;
					} else {
						result = false;
					}
					// The media scanner is told about the path even when saving failed.
					MediaScannerConnection.scanFile(getContext(), new String[] { path }, null, null);
				}
			}
		}
		return result;
	}

	public void releasePlayer() {
		if (mEZPlayer != null) {
			// The surface is detached before the SDK releases the player; the field is cleared in
			// every case, so hasEZPlayer reports false afterwards.
			mEZPlayer.setSurfaceHold(null);
			EZOpenSDK.getInstance().releasePlayer(mEZPlayer);
		}
		mEZPlayer = null;
	}

	public boolean hasEZPlayer() {
		return mEZPlayer != null;
	}
	
	
	/**
	 * The SDK call runs off the main thread. A BaseException supplies its own ErrorInfo in place
	 * of the default, and errorCode 0 decides success. msg.arg1 carries the requested level either
	 * way. Requires mEZCameraInfo, so it only works once a player has been created.
	 */
	public void setVideoModel(BaseActivity baseActivity, final EZConstants.EZVideoLevel videoModel){
		new AsyncTask<Void, Void, ErrorInfo>() {
			@Override
			protected ErrorInfo doInBackground(Void... params) {
				ErrorInfo errorinfo = new ErrorInfo();
				try {
					EZOpenSDK.getInstance().setVideoLevel(mEZCameraInfo.getDeviceSerial(), mEZCameraInfo.getCameraNo(), videoModel.getVideoLevel());
				} catch (BaseException baseException) {
					errorinfo = (ErrorInfo) baseException.getObject();
				}
				return errorinfo;
			}

			@Override
			protected void onPostExecute(ErrorInfo errorinfo) {
				Message msg = Message.obtain();
				msg.arg1 = videoModel.getVideoLevel();
				if (errorinfo.errorCode == 0) {
					msg.what = MSG_SET_VEDIOMODE_SUCCESS;
				} else {
					msg.what = MSG_SET_VEDIOMODE_FAIL;
					ToastUtils.show(getContext(), EZCommonUtils.getErrorMessage(getContext(), errorinfo));
				}
				mHandler.sendMessage(msg);
			}
		}.execute();
	}
	
	public EZConstants.EZVideoLevel getVideoLevel() {
		// Maps the camera's numeric level: 0 gives fluent, 1 gives balanced, any other value gives
		// HD; with no camera info it defaults to fluent.
		EZConstants.EZVideoLevel videoLevel;
		if (mEZCameraInfo != null) {
			int mCurrentVideoLevel = mEZCameraInfo.getVideoLevel().getVideoLevel();
			if (mCurrentVideoLevel == 0){
				videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
			}else if (mCurrentVideoLevel == 1){
				videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED;
			}else {
				videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
			}
		} else {
			videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
		}
		return videoLevel;
	}
	
	/**
	 * 
	 * @Title: setVoiceTalkStatus 
	 * @Description: 设置对讲状态
	 * @param status    
	 * @return void
	 */
	public void setVoiceTalkStatus(boolean status){
		if (mEZPlayer != null) {
			mEZPlayer.setVoiceTalkStatus(status);
		}
	}
	
	public long getEZPlayOSDTime(){
		// Returns 0 when no player exists, so callers cannot tell that case from a real zero time.
		return mEZPlayer != null ? mEZPlayer.getOSDTime().getTimeInMillis() : 0;
	}
}
