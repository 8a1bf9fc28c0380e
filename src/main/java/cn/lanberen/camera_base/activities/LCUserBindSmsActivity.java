/*
 * Runs an SMS verification step for the phone number in the passed CameraEntity. initView either
 * starts the 60-second resend countdown straight away (type 1, code already sent) or requests a
 * code through Business.userBindSms; the next button then checks the typed code locally and
 * submits it with Business.userBind, closing with RESULT_OK on success. Both Business calls report
 * back through Handlers created on the UI thread, so handleMessage runs there and can update views
 * directly.
 */
package cn.lanberen.camera_base.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.lib.utils.LibCommonUtils;

public class LCUserBindSmsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LCUserBindSmsActivity.class.getSimpleName();

    private Button mBtnResend;
    private TextView mTvPhoneNumber;
    private EditText mEtSmsCode;
    private TextView mTvNext;

    private CameraEntity mCameraEntity;
    private CountDownTimer mCountDownTimer;
    /**
     * Read from the "type" extra; any value other than 1 takes the request-a-code path.
     */
    private int type = 0;// 0 默认, 1 转移设备

    public static void startActivity(Activity context, CameraEntity entity, int type) {
        Intent intent = new Intent(context, LCUserBindSmsActivity.class);
        intent.putExtra("camera_entity", entity);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lc_user_bind_sms);
        initAppBarLayout();
        findView();
        initView();
    }

    private void findView() {
        mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mEtSmsCode = (EditText) findViewById(R.id.et_sms_code);
        mBtnResend = (Button) findViewById(R.id.btn_resend);
        mTvNext = (TextView) findViewById(R.id.tv_next);
    }

    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            type = getIntent().getIntExtra("type", 0);
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }
        // Without an entity there is no phone number to use, so the screen backs out.
        if (mCameraEntity == null) {
            onBackPressed();
        } else {
            if (type == 1) {//验证码已发送，直接开始倒计时
                mBtnResend.setEnabled(false);
                countDownTimer();
                showToast(getString(R.string.verification_code_has_been_sent_to_the_phone));
                setTitle("转移设备");
                mTvPhoneNumber.setText("乐橙平台验证短信已发至手机" + LibCommonUtils.mobileFourHide(mCameraEntity.getMobilePhoneNumber()));
                mTvNext.setText("完成");
            } else {//大华
                mTvPhoneNumber.setText(getString(R.string.verification_code_has_been_sent_to_the_phone) + mCameraEntity.getMobilePhoneNumber());
                setTitle(R.string.ret_send_ver);
                getDahuaSMSCode();
            }
        }
    }

    private void getDahuaSMSCode() {
        showDialog();
        Business.getInstance().userBindSms(mCameraEntity.getMobilePhoneNumber(), new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissDialog();
                Business.RetObject ret = (Business.RetObject) msg.obj;
                // Success needs both a zero message code and a zero error code in the RetObject;
                // otherwise LCMessageUtils shows the failure from the whole message. The dialog is
                // dismissed first on either path.
                if (msg.what == 0 && ret.mErrorCode == 0) {
                    mBtnResend.setEnabled(false);
                    countDownTimer();
                    showToast(getString(R.string.verification_code_has_been_sent_to_the_phone));
                } else {
                    LCMessageUtils.showToast(LCUserBindSmsActivity.this, msg);
                }
            }
        }, this);
    }

    private void countDownTimer() {
        // Runs 60 seconds with a tick each second; the label shows whole seconds left, e.g. 59500
        // ms shows "59s", and on finish the resend button is enabled again.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mBtnResend.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mBtnResend.setEnabled(true);
                mBtnResend.setText(R.string.resend);
            }
        }.start();
    }

    /**
     * Success shows the server message, sets RESULT_OK and closes; message code "OP1003" gets a
     * wrong-code prompt, and other failures go to LCMessageUtils.
     */
    public void validateSms(String phone, String smsCode) {
                    Business.getInstance().userBind(phone, smsCode, new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Business.RetObject ret = (Business.RetObject) msg.obj;
                            if (msg.what == 0 && ret.mErrorCode == 0) {
                                showToast(ret.mMsg);
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else if (ret != null && TextUtils.equals(ret.mMsgCode, "OP1003")) {
                                showToast("验证码错误");
                            } else {
                                LCMessageUtils.showToast(LCUserBindSmsActivity.this, msg);
                            }
                        }
                    }, this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the button after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Resend is disabled while the countdown runs, so a fresh code can be requested only after
        // it ends or after a request fails.
        if (id == R.id.btn_resend) {
            getDahuaSMSCode();
        } else if (id == R.id.tv_next) {
            String smsCode = mEtSmsCode.getText().toString();
            // Empty input and input shorter than six characters get different prompts; six or more
            // characters, e.g. "123456", are submitted with the entity's phone number.
            if (TextUtils.isEmpty(smsCode)) {
                showToast("请输入短信验证码");
            } else if (smsCode.length() < 6) {
                showToast("请输入正确的验证码");
            } else {
                validateSms(mCameraEntity.getMobilePhoneNumber(), smsCode);
            }
        }
    }


}
