/*
 * Verifies the owner's phone by SMS code, either to open the EZ video service or to transfer a
 * device, and returns RESULT_OK to the host activity on success. initData reads the camera entity
 * from the Intent and closes the activity if it is absent. For an only-Wi-Fi camera the code
 * counts as already sent and the countdown starts at once; otherwise initView requests a code and
 * starts the countdown only when that request succeeds. onDestroyView cancels the timer so its
 * ticks stop touching views that are gone.
 */
package cn.lanberen.camera_base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.camera_base.FunctionCallback;
import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.lib.utils.LibCommonUtils;
import cn.lanberen.lib.utils.ViewUtils;

import com.videogo.errorlayer.ErrorInfo;

/**
 * 萤石开通服务页面
 */
public class EZOpenServiceFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = EZOpenServiceFragment.class.getSimpleName();

    /**
     * 手机号码
     */
    private TextView mTvPhoneNumber;
    /**
     * 输入验证码
     */
    private EditText mEtSmsCode;
    /**
     * 重新发送验证码
     */
    private Button mBtnResend;
    /**
     * 下一步
     */
    private TextView mTvNext;
    /**
     * 摄像头实体
     */
    private CameraEntity mCameraEntity;
    /**
     * 验证码倒计时
     */
    private CountDownTimer mCountDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_ez_service, container, false);
        initAppBarLayout(view);
        findView(view);
        initData();
        ViewUtils.setOnClickListener(this, mTvNext, mBtnResend);
        return view;
    }

    /**
     * @param view
     * @Title findView
     * @Description: 初始化控件
     */
    private void findView(View view) {
        mTvPhoneNumber = (TextView) view.findViewById(R.id.tv_phone_number);
        mEtSmsCode = (EditText) view.findViewById(R.id.et_sms_code);
        mBtnResend = (Button) view.findViewById(R.id.btn_resend);
        mTvNext = (TextView) view.findViewById(R.id.tv_next);
    }

    /**
     * @Title initData
     * @Description: 获取数据
     */
    private void initData() {
        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }
        if (mCameraEntity != null) {
            //只能用wifi添加时，验证短信已发送，直接倒计时
            if (mCameraEntity.isOnlyWifi()) {
                mImageView1.setVisibility(View.GONE);
                mImageView2.setVisibility(View.GONE);
                setTitle("转移设备");
                mTvPhoneNumber.setText("萤石平台验证短信已发至手机" + LibCommonUtils.mobileFourHide(mCameraEntity.getMobilePhoneNumber()));
                countDownTimer();
            } else {
                initView();
            }
        } else {
            mBaseActivity.finish();
        }
    }

    /**
     * 初始化View
     */
    protected void initView() {
        mImageView1.setVisibility(View.GONE);
        mImageView2.setVisibility(View.GONE);
        setTitle("开通视频服务");
        mTvPhoneNumber.setText(getString(R.string.verification_code_has_been_sent_to_the_phone) + mCameraEntity.getMobilePhoneNumber());
        //获取验证码
        getOpenEzvizServiceSMSCode();
    }

    /**
     * @Title getOpenEzvizServiceSMSCode
     * @Description: 获取开通服务验证码
     */
    private void getOpenEzvizServiceSMSCode() {
        showDialog();
        // The button is disabled before the request so repeated taps cannot send several. It is
        // re-enabled only on failure, since on success the countdown takes over the button.
        mBtnResend.setEnabled(false);
        EZTokenController.getSmsCode(getContext(), mCameraEntity.getMobilePhoneNumber(), new FunctionCallback<ErrorInfo>() {
            @Override
            public void done(ErrorInfo baseInfo, Object o) {
                dismissDialog();
                // errorCode 0 means success for both calls made here; any other code is turned
                // into a message through EZCommonUtils.
                if (baseInfo.errorCode == 0) {
                    //倒计时
                    countDownTimer();
                } else {
                    mBtnResend.setEnabled(true);
                    //提示错误
                    showToast(EZCommonUtils.getErrorMessage(getContext(), baseInfo));
                }
            }
        });
    }

    /**
     * @Title countDownTimer
     * @Description: 验证码倒计时
     */
    private void countDownTimer() {
        mBtnResend.setEnabled(false);
        // Runs 60000 ms with 1000 ms ticks. The button shows the remaining whole seconds (the
        // first tick shows 59s, then 58s and so on), and at the end it is enabled again with its
        // resend text.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnResend.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mBtnResend.setEnabled(true);
                mBtnResend.setText(R.string.resend);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_resend) {
            //重新发送验证码
            getOpenEzvizServiceSMSCode();
        } else if (id == R.id.tv_next) {
            //输入验证码点击下一步
            showDialog();
            // The code is sent exactly as typed, and the service's errorCode decides the result;
            // on failure the screen stays open with a message so the user can correct it.
            String code = mEtSmsCode.getText().toString();
            EZTokenController.openEzvizService(getContext(), mCameraEntity.getMobilePhoneNumber(), code, new FunctionCallback<ErrorInfo>() {
                /**
                 * 开通成功后退出当前页面
                 */
                @Override
                public void done(ErrorInfo errorInfo, Object o) {
                    dismissDialog();
                    if (errorInfo.errorCode == 0) {
                        mBaseActivity.setResult(Activity.RESULT_OK);
                        mBaseActivity.finish();
                    } else {
                        showToast(EZCommonUtils.getErrorMessage(getContext(), errorInfo));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise write to
        // mBtnResend after its view is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroyView();
    }
}
