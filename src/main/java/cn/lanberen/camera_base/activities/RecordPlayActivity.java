/*
 * Plays back one recorded clip of a camera in the bound play window and keeps a seek bar and a
 * start-time label in step with it. Each onResume resets the seek bar to the clip's length in
 * seconds and logs in again, and only a successful login starts playback from the beginning via
 * recordPlay(-1). The play window reports progress and state to handleMessage through mHandler.
 * Seeking, pause and resume all go through recordPlay with a second offset from the clip start,
 * and playback stops on every pause.
 */
package cn.lanberen.camera_base.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.controller.business.ChannelInfo;
import cn.lanberen.camera_base.controller.business.UserToken;
import cn.lanberen.camera_base.databinding.ActivityRecordPlayBinding;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.LogUtils;

public class RecordPlayActivity extends BaseActivity implements Handler.Callback{

    private String TAG = RecordPlayActivity.class.getSimpleName();
    private ActivityRecordPlayBinding mBinding;

    protected Handler mHandler;

    private CameraEntity mCameraEntity;
    private CameraRecordEntity mRecordInfo;
    private ChannelInfo mChannelInfo;
    /**
     * Seconds from the clip start, written by user drags, progress messages and recordPlay, and
     * read when play/pause resumes playback.
     */
    private int mCurrentProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_record_play);
        initAppBarLayout();
        initView();
        setEvent();
    }

    private void initView() {
        setTitle("录像播放");
        Intent intent = getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
            mRecordInfo = intent.getParcelableExtra("camera_record_entity");
        }

        // Missing entities or an empty serial back out and leave mChannelInfo and mHandler unset.
        // Otherwise the serial serves as both channel name and device code on index 0, and the
        // play window gets mHandler for its callbacks.
        if (mCameraEntity == null || mRecordInfo == null || TextUtils.isEmpty(mCameraEntity.getSerialNumber())) {
            onBackPressed();
        } else {
            mChannelInfo = new ChannelInfo();
            mChannelInfo.setName(mCameraEntity.getSerialNumber());
            mChannelInfo.setDeviceCode(mCameraEntity.getSerialNumber());
            mChannelInfo.setIndex(0);
            mHandler = new Handler(this);
            mBinding.playWindow.init(mHandler, mChannelInfo, mBinding.rlyWindowParent);
        }

    }

    private void setEvent() {
        mBinding.recordPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles: a playing window is stopped, and a stopped one resumes
                // at the last known progress.
                if (mBinding.playWindow.isPlayer()) {
                    mBinding.playWindow.stop();
                } else {
                    recordPlay(mCurrentProgress);
                }
            }
        });

        mBinding.recordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are stored here; progress that code sets on the seek bar does
                // not touch mCurrentProgress through this path.
                if (fromUser) {
                    mCurrentProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progressMax = mBinding.recordSeekBar.getMax();
                // A drop within two seconds of the end plays from two seconds before it instead,
                // clamped at 0: with max 60 and progress 59, playback starts at 58.
                if (progressMax - mCurrentProgress <= 2) {
                    LogUtils.d(TAG, "setOnSeekBarChangeListener onStopTrackingTouch 发现不了I帧");
                    recordPlay(progressMax >= 2 ? progressMax - 2 : 0);
                } else {
                    recordPlay(mCurrentProgress);
                }
            }
        });
    }





    private void getData() {
        mBinding.loadView.startLoading();

        // Success needs msg.what 0 and error code 0; the token is stored before recordPlay(-1)
        // starts playback from the beginning.
        Business.getInstance().userlogin(getContext(), mCameraEntity.getMobilePhoneNumber(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0
                        && retObject.mErrorCode == 0) {
                    UserToken.Response res = (UserToken.Response) retObject.resp;
                    Business.getInstance().setmToken(res.data.userToken); // 登陆成功 获得用户token
                    recordPlay(-1);
                } else {
                    LogUtils.d(TAG, "mMsgCode:" + retObject.mMsgCode + " mMsgContent：" + retObject.mMsg);
                    // Error code "TK1004" hands off to LCController.goUserBindSms with a runnable
                    // that opens LCUserBindSmsActivity for this camera. Other errors are only
                    // logged, and code 201 is sent to mHandler, which the default branch of
                    // handleMessage shows as "what:201".
                    if (TextUtils.equals(retObject.mMsgCode, "TK1004")) {
                        new LCController().goUserBindSms(RecordPlayActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(RecordPlayActivity.this, LCUserBindSmsActivity.class).putExtra("camera_entity", mCameraEntity));
                            }
                        });
                    } else {
                        String error = LCMessageUtils.getErrorMessage(RecordPlayActivity.this, msg);
                        showPlayFail(error);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(201);
                        }
                    }
                }

            }
        });
    }

    private void showPlayFail(String errorMsg) {
        LogUtils.d(TAG, "showPlayFail:" + errorMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        initSeekBarAndTime();
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "暂停 onPause");
        mBinding.playWindow.stop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.d(TAG, "RecordPlayActivity handleMessage" + msg.what);
        // Returning true marks each message as handled. 401 re-enables seek bar touch and ends
        // loading, 408 shows the paused state with the play icon, and 511 carries the playback
        // position in seconds.
        switch (msg.what) {
            case 401:
                mBinding.recordSeekBar.setCanTouchAble(true);
                mBinding.loadView.loadComplete(1, "");
                break;
            case 408:
                mBinding.loadView.loadComplete(2, "暂停");
                mBinding.recordPlayPause.setImageResource(R.mipmap.record_btn_play);
                break;
            case 511:
                // Example: with beginTime 1000000 ms and currentTime 1015 s, progress is 1015 -
                // 1000 = 15, and the label is formatted from 1015000 ms.
                long currentTime = (long) msg.obj;
                long startTime = mRecordInfo.getBeginTime() / 1000;
                mCurrentProgress = (int) (currentTime - startTime);
                mBinding.recordSeekBar.setProgress(mCurrentProgress);
                String mStartTime = DateUtils.formatDate(currentTime * 1000, "HH:mm:ss");
                mBinding.recordStartTime.setText(mStartTime);
                break;
            default:
                mBinding.loadView.loadComplete(2, "what:" + msg.what);
        }
        return true;
    }




    private void initSeekBarAndTime() {
        String mStartTime = DateUtils.formatDate(mRecordInfo.getBeginTime(), "HH:mm:ss");
        String mEndTime = DateUtils.formatDate(mRecordInfo.getEndTime(), "HH:mm:ss");
        // The clip length in whole seconds sets the range, so progress values are second offsets:
        // begin 1000000 ms and end 1060000 ms give max 60.
        mBinding.recordSeekBar.setMax((int)((mRecordInfo.getEndTime() - mRecordInfo.getBeginTime()) / 1000));
        mBinding.recordSeekBar.setProgress(0);
        mBinding.recordStartTime.setText(mStartTime);
        mBinding.recordEndTime.setText(mEndTime);
    }

    /**
     * 更新进度条与播放按钮状态并从 index 秒处播放，index 为 -1 时从头播放、只切换按钮
     */
    public void recordPlay(int index) {
        // -1 swaps only the button icon and plays from the start. Any other index is a second
        // offset: start 1000000 ms with index 30 gives seekTime 1030 s.
        if (index == -1) {
            mBinding.recordPlayPause.setImageResource(R.mipmap.record_btn_pause);
        } else {
            LogUtils.d(TAG, "index:" + index);
            long seekTime = mRecordInfo.getBeginTime() / 1000 + index;
            mCurrentProgress = index;
            mBinding.recordSeekBar.setProgress(index);
            String mStartTime = DateUtils.formatDate(seekTime * 1000, "HH:mm:ss");
            mBinding.recordStartTime.setText(mStartTime);

            // Touch stays off and loading shows until message 401 arrives from the play window.
            mBinding.recordSeekBar.setCanTouchAble(false);
            mBinding.loadView.startLoading();
            mBinding.recordPlayPause.setImageResource(R.mipmap.record_btn_pause);
        }
        // The record entity carries the offset in seconds into play(), with -1 sent as 0.
        mRecordInfo.setCurrentTime(index == -1 ? 0 : index);
        mBinding.playWindow.play(mRecordInfo);
    }
}
