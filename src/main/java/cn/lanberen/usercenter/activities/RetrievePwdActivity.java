package cn.lanberen.usercenter.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanberen.leancloud.controller.AVController;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.base.BaseApplication;
import cn.lanberen.lib.fragment.DefaultConfirmFragment1;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.utils.CommonUtils;
import cn.lanberen.usercenter.utils.Judge;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;

/**
 * Password reset by SMS code, used both for changing and for forgetting a password. The "title"
 * extra picks the screen name. After a successful reset the user is logged out and sent back to
 * login.
 */
public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {
    private CustomEditText mEdPhone;// 手机号
    private CustomEditText mEdVerCode;// 验证码
    private CustomEditText mEdNewPwd;// 新密码
    private TextView mBtnSendVer;      // 发送验证码
    private TextView mTvTiming;        // 计时
    private Button mBtnConfirm;     // 确定按钮
    /**
     * Seconds left in the resend countdown, from 60 down to 0. The timing thread writes it, and
     * runnables posted to the UI thread read it.
     */
    private int time;           // 计时器
    private Handler mHandler;
    /**
     * mPhoneNumber can be set to true in initView without a verifier run, when the phone is
     * prefilled from the current user.
     */
    private boolean mPhoneNumber;
    private boolean mPassword;
    private boolean mVerifyCode;
    private volatile boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);
        // A Handler created here is bound to the main thread's looper, so the runnables posted
        // from the timing thread update views on the UI thread.
        mHandler = new Handler();
        initAppBarLayout();
        findView();
        initView();
        setEvent();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void findView() {
        mEdPhone = (CustomEditText) findViewById(R.id.ed_phone);
        mEdVerCode = (CustomEditText) findViewById(R.id.ed_ver_code);
        mEdNewPwd = (CustomEditText) findViewById(R.id.ed_new_pwd);
        mBtnSendVer = (TextView) findViewById(R.id.btn_send_ver);
        mTvTiming = (TextView) findViewById(R.id.tv_timing);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    private void initView() {
        // 父标题控制
        int title = getIntent().getIntExtra("title", R.string.center_modify_pwd);
        if (title == R.string.center_modify_pwd) {
            setActivityName("修改密码");
        } else {
            setActivityName("忘记密码");
        }
        setTitle(title);
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
        AVUser currentUser = AVUser.getCurrentUser();
        String phoneNumber = null;
        // Only a verified phone number is prefilled. The field is then locked and the flag set
        // directly, because the user cannot edit the number.
        if (currentUser != null && currentUser.isMobilePhoneVerified()) {
            phoneNumber = currentUser.getMobilePhoneNumber();
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            mEdPhone.setText(phoneNumber);
            mEdPhone.setEnabled(false);
            mEdVerCode.requestFocus();
            mPhoneNumber = true;
        }
    }

    private void setEvent() {
        mBtnSendVer.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mEdPhone.addTextChangedListener(new TextWatcher() {
            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * have just replaced old text that had length <code>before</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves focus to the code field once the text is a valid mobile number.
                if (s != null && AVUtils.checkMobilePhoneNumber(s.toString())) {
                    mEdVerCode.requestFocus();
                }
            }

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * are about to be replaced by new text with length <code>after</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param count
             * @param after
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * This method is called to notify you that, somewhere within
             * <code>s</code>, the text has been changed.
             * It is legitimate to make further changes to <code>s</code> from
             * this callback, but be careful not to get yourself into an infinite
             * loop, because any changes you make will cause this method to be
             * called again recursively.
             * (You are not told where the change took place because other
             * afterTextChanged() methods may already have made other changes
             * and invalidated the offsets.  But if you need to know here,
             * you can use {@link Spannable#setSpan} in {@link #onTextChanged}
             * to mark your place and then look up from here where the span
             * ended up.
             *
             * @param s
             */
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEdVerCode.addTextChangedListener(new TextWatcher() {
            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * have just replaced old text that had length <code>before</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves focus to the new password field once the text is a valid verification
                // code.
                if (s != null && AVUtils.checkMobileVerifyCode(s.toString())) {
                    mEdNewPwd.requestFocus();
                }
            }

            /**
             * This method is called to notify you that, within <code>s</code>,
             * the <code>count</code> characters beginning at <code>start</code>
             * are about to be replaced by new text with length <code>after</code>.
             * It is an error to attempt to make changes to <code>s</code> from
             * this callback.
             *
             * @param s
             * @param start
             * @param count
             * @param after
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * This method is called to notify you that, somewhere within
             * <code>s</code>, the text has been changed.
             * It is legitimate to make further changes to <code>s</code> from
             * this callback, but be careful not to get yourself into an infinite
             * loop, because any changes you make will cause this method to be
             * called again recursively.
             * (You are not told where the change took place because other
             * afterTextChanged() methods may already have made other changes
             * and invalidated the offsets.  But if you need to know here,
             * you can use {@link Spannable#setSpan} in {@link #onTextChanged}
             * to mark your place and then look up from here where the span
             * ended up.
             *
             * @param s
             */
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEdPhone.setTextVerifier(new CustomEditText.TextVerifier() {
            /**
             * 验证
             *
             * @param context
             * @return true 表示验证通过
             */
            @Override
            public boolean verify(String context) {
                mPhoneNumber = AVUtils.checkMobilePhoneNumber(context);
                changeBtn();
                return mPhoneNumber;
            }
        });

        mEdNewPwd.setTextVerifier(new CustomEditText.TextVerifier() {
            /**
             * 验证
             *
             * @param context
             * @return true 表示验证通过
             */
            @Override
            public boolean verify(String context) {
                // Accepts 4 to 12 characters inclusive, matching the length check in onClick.
                mPassword = context.length() > 3 && context.length() < 13;
                changeBtn();
                return mPassword;
            }
        });

        mEdVerCode.setTextVerifier(new CustomEditText.TextVerifier() {
            /**
             * 验证
             *
             * @param context
             * @return true 表示验证通过
             */
            @Override
            public boolean verify(String context) {
                mVerifyCode = AVUtils.checkMobileVerifyCode(context);
                changeBtn();
                return mVerifyCode;
            }
        });

    }


    /**
     * Changes only the background. onClick does its own checks with Judge and lengths rather than
     * relying on these flags alone.
     */
    private void changeBtn() {
        if (mPhoneNumber && mPassword && mVerifyCode) {
            mBtnConfirm.setBackgroundResource(R.drawable.login_btn_bg);
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.login_btn_bg2);
        }
    }
    // 退出，回到登录页
    private void goLoginAc() {
        // Logs out first, then asks the application to go back to the login screen.
        CommonUtils.logout(RetrievePwdActivity.this);
        BaseApplication.getInstance().reLogin();
    }
    // 开始计时
    private void startTiming() {
        // Swaps the send button for the countdown label until the countdown reaches zero.
        mBtnSendVer.setVisibility(View.GONE);
        mTvTiming.setVisibility(View.VISIBLE);
        time = 60;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Decrements before posting, so the first update reads "59s". Because the posted
                // runnable reads time when it runs, it shows the value current at that moment. The
                // loop also stops if mTvTiming or mHandler is null, or the activity is destroyed.
                while (time > 0 && mTvTiming != null && mHandler != null && !mDestroyed) {
                    time--;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mTvTiming.setText(time + "s");
                        }
                    });

                    try {
                        // An interruption is only logged. The loop goes on with the next second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // The send button is restored only when the count actually reached zero.
                if (time == 0 && !mDestroyed) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mTvTiming.setVisibility(View.GONE);
                            mBtnSendVer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

        // The choice is made on the state before it is toggled below. After the toggle, selected
        // means the password is shown as plain text.
        if (v.getId() == R.id.iv_check_password_visible) {
            if (!v.isSelected()) {
                mEdNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mEdNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mEdNewPwd.setSelection(mEdNewPwd.length());
            v.setSelected(!v.isSelected());
        } else if (v.getId() == R.id.btn_send_ver) {
            // 获得验证码
            final String phone_str = mEdPhone.getText().toString();
            // Requires a non-empty number that Judge.isMobileNO accepts. The phone field is locked
            // only after the server confirms the send.
            if (!phone_str.equals("") && Judge.isMobileNO(phone_str)) {
                showDialog();
                AVController.requestPasswordResetBySmsCode(phone_str, getPackageName(), new RequestMobileCodeCallback() {
                    @Override
                    public void done(AVException e) {
                        dismissDialog();
                        if (e == null) {
                            mEdPhone.setEnabled(false);
                            showToast(getString(R.string.validate_code_send_to_look));
                            startTiming();
                        } else {
                            LeanCloudUtils.showToast(RetrievePwdActivity.this,e);
                        }
                    }
                });
            } else {
                // Reports why the number was refused: empty, not 11 digits, or failing the mobile
                // check.
                if (TextUtils.isEmpty(phone_str)) {
                    showToast("手机号为空");
                } else if (phone_str.length() != 11) {
                    showToast("手机号位数错误");
                } else if (!Judge.isMobileNO(phone_str)) {
                    showToast(getString(R.string.center_input_phone_prompt));
                }
            }
        } else if (v.getId() == R.id.btn_confirm) {

            // 点击确定按钮 修改密码
            String phoneNum = mEdPhone.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                showToast("手机号为空");
            } else if (!Judge.isMobileNO(phoneNum)) {
                showToast(getString(R.string.center_input_phone_prompt));
            } else {
                String verCode = mEdVerCode.getText().toString();
                String newPwd = mEdNewPwd.getText().toString();
                // The code must be exactly 6 characters and the password 4 to 12. For example, a
                // 5-character code with a valid password falls through to the last branch below.
                if (!verCode.equals("") && !newPwd.equals("")
                        && verCode.length() == 6 && newPwd.length() > 3 && newPwd.length() < 13) {

                    showDialog();
                    // Sends the current installation id along with the phone, the code and the new
                    // password.
                    AVController.resetPasswordBySmsCode(getContext(),phoneNum, AVInstallation.getCurrentInstallation().getInstallationId(), verCode, newPwd, new UpdatePasswordCallback() {
                        @Override
                        public void done(AVException e) {
                            dismissDialog();
                            if (e == null) {
                                showToast("操作成功");
                                goLoginAc();
                            } else {
                                // Takes the message text returned by this call and shows it in a
                                // confirm dialog rather than relying only on the toast.
                                String errorMsg = LeanCloudUtils.showToast(getContext(), e, false, true);
                                DefaultConfirmFragment1 fragment = new DefaultConfirmFragment1();
                                fragment.setTitle(getString(R.string.reminder));
                                fragment.setContent(errorMsg);
                                fragment.setConfirmButtonText(getString(R.string.confirm));
                                fragment.show(getSupportFragmentManager(), "errorMessageDialog");
                                fragment.setOnClickListener(new DefaultConfirmFragment1.OnClickListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        fragment.dismissAllowingStateLoss();
                                    }
                                });

                            }
                        }
                    });
                } else {
                    // Reports the first problem in this order: empty code, empty password, bad
                    // password length, then the code check flag.
                    if (verCode.equals(""))
                        showToast("验证码不能空！");
                    else if (newPwd.equals(""))
                        showToast("新密码不能空！");
                    else if (newPwd.length() < 4 || newPwd.length() > 12)
                        showToast("新密码长度4-12位！");
                    else if(!mVerifyCode)
                        showToast(getString(R.string.center_input_verify_code_prompt));
                }
            }
        }
    }

}
