package cn.lanberen.usercenter.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanberen.leancloud.controller.AVController;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.fragment.DefaultConfirmFragment1;
import cn.lanberen.lib.utils.PreferenceUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;

/**
 * Registration screen. The user enters a phone number, an SMS verification code and a password.
 * After a successful register call, it logs in with the same phone and password and opens the main
 * screen.
 */
public class RegisterActivity extends BaseActivity {

    private final static String TAG = RegisterActivity.class.getSimpleName();
    private CustomEditText mEtPhoneNumber;
    private CustomEditText mEtVerifyCode;
    private CustomEditText mEtPassword;
    private Button mBtnRegister;
    private TextView mTvVerifyCode;
    private CountDownTimer mTimer;

    /**
     * These flags are set only by the text verifiers in setEvent. They start false, so
     * registration is refused until each field has passed its own check. Both changeBtn and
     * onViewClick read them.
     */
    private boolean mPhoneNumber;
    private boolean mPassword;
    private boolean mVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initAppBarLayout();
        setActivityName("注册");
        findView();
        setEvent();
        initView();
    }

    private void findView() {
        mEtPhoneNumber = (CustomEditText) findViewById(R.id.et_phone_number);
        mEtVerifyCode = (CustomEditText) findViewById(R.id.et_verify_code);
        mEtPassword = (CustomEditText) findViewById(R.id.et_password);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mTvVerifyCode = (TextView) findViewById(R.id.tv_verify_code);
    }

    private void initView() {
        setTitle("快速注册");
    }

    private void setEvent() {
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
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
                // Moves focus to the code field as soon as the text forms a valid mobile number,
                // so the user need not tap it. This runs on every change, so any edit that leaves
                // the number valid moves focus again.
                if (s != null && AVUtils.checkMobilePhoneNumber(s.toString())) {
                    mEtVerifyCode.requestFocus();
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

        mEtVerifyCode.addTextChangedListener(new TextWatcher() {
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
                // Moves focus on to the password field once the text is a valid verification code.
                if (s != null && AVUtils.checkMobileVerifyCode(s.toString())) {
                    mEtPassword.requestFocus();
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

        mEtPhoneNumber.setTextVerifier(new CustomEditText.TextVerifier() {
            /**
             * 验证
             *
             * @param context
             * @return true 表示验证通过
             */
            @Override
            public boolean verify(String context) {
                // Stores the result before calling changeBtn, so the button background reflects
                // this field's new state.
                mPhoneNumber = AVUtils.checkMobilePhoneNumber(context);
                changeBtn();
                return mPhoneNumber;
            }
        });

        mEtPassword.setTextVerifier(new CustomEditText.TextVerifier() {
            /**
             * 验证
             *
             * @param context
             * @return true 表示验证通过
             */
            @Override
            public boolean verify(String context) {
                // Accepts 4 to 12 characters inclusive. For example, "abc" (3) fails, a
                // 12-character password passes and a 13-character one fails.
                mPassword = context.length() > 3 && context.length() < 13;
                changeBtn();
                return mPassword;
            }
        });

        mEtVerifyCode.setTextVerifier(new CustomEditText.TextVerifier() {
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
     * Changes only the background. The button stays clickable whatever the flags, so onViewClick
     * repeats the checks and prompts for the first field that fails.
     */
    private void changeBtn() {
        if (mPhoneNumber && mPassword && mVerifyCode) {
            mBtnRegister.setBackgroundResource(R.drawable.default_view_background);
        } else {
            mBtnRegister.setBackgroundResource(R.drawable.login_btn_bg2);
        }
    }

    @Override
    public boolean onViewClick(View view) {
        // Stays true for the view ids handled here. It is set to false for any other id.
        boolean result = true;
        int id = view.getId();
        // Both values are read before branching because the async callbacks use them: phone in the
        // follow-up login, and password passed to login after registration.
        final String phone = mEtPhoneNumber.getText().toString();
        String password = mEtPassword.getText().toString();
        if (id == R.id.btn_register) {
            // Checks the fields in the order phone, code, password, and reports only the first one
            // that fails.
            if (!mPhoneNumber) {
                showToast(getString(R.string.center_input_phone_prompt));
            } else if (!mVerifyCode) {
                showToast(getString(R.string.center_input_verify_code_prompt));
            } else if (!mPassword) {
                showToast(getString(R.string.center_input_password_prompt));
            } else {
                String verifyCode = mEtVerifyCode.getText().toString();
                // On success the dialog is left open and login() dismisses it when the login call
                // completes. On failure it is dismissed here before the error dialog is shown.
                showDialog();
                AVController.userRegister(verifyCode, phone, password, new FunctionCallback<AVBaseInfo<AVUser>>() {
                    @Override
                    public void done(AVBaseInfo<AVUser> result, AVException e) {
                        if (result != null && result.isSuccess()) {
                            showToast("注册成功，正在跳转登录，请稍后...");
                            login(phone, password);
                        } else {
                            dismissDialog();
                            // Either the result or the exception may be null here. Both are passed
                            // so the message can come from whichever is present.
                            String errorMsg = LeanCloudUtils.getErrorMessage(getContext(), result, e);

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
            }
        } else if (id == R.id.tv_verify_code) {
            // An empty number is checked apart from an invalid one so that the user gets a
            // distinct message.
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号码不能为空");
            } else if (!mPhoneNumber) {
                showToast(getString(R.string.center_input_phone_prompt));
            } else {
                showDialog();
                AVController.requestSMSCode(phone, getPackageName(), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            showToast("验证码已发送，请注意查收！");
                            // The countdown starts and the link is disabled only after the server
                            // confirms the send. On failure the link stays enabled so the user can
                            // retry. The timer's onFinish enables it again.
                            countDownTimer();
                            mTvVerifyCode.setEnabled(false);
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
            }
        } else if (id == R.id.iv_password) {
            // The selected state is flipped first. After that, selected means the password is
            // shown as plain text.
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Keeps the caret at the end of the password after the display mode changes.
            mEtPassword.setSelection(mEtPassword.length());
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private void countDownTimer() {
        // Counts down 60 seconds, ticking once a second. The label shows whole seconds left, so
        // 59500 ms remaining reads "59s".
        mTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTvVerifyCode.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mTvVerifyCode.setText("获取验证码");
                mTvVerifyCode.setEnabled(true);
            }
        };
        mTimer.start();
    }


    /**
     * Logs in with the credentials just registered. On success it saves the phone, marks the user
     * as new, saves the installation and opens the main screen. On error the user stays here and
     * sees a toast.
     */
    private void login(final String phone, String psw) {

        AVController.login(phone, psw, new LogInCallback() {
            @Override
            public void done(AVUser result, AVException e) {
                // Closes the dialog that onViewClick opened before the register call.
                dismissDialog();
                if (e != null) {
                    LeanCloudUtils.showToast(getContext(), e, true);
                } else {
                    // 存储最近一次登陆的手机号
                    PreferenceUtils.putString(RegisterActivity.this, "mobile_phone", "mobile_phone", phone);
                    // 注册成功之后标记为新用户状态
                    PreferenceUtils.putBoolean(RegisterActivity.this, "mobile_phone", "is_new_user", true);
                    // 保存安装实例
                    LeanCloudUtils.saveInstallation(getContext());
                    // 进入主页面
                    CommonUtils.goMainActivity(RegisterActivity.this);
                }

            }
        });
    }


}
