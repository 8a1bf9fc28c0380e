/*
 * Shows a phone-and-password login screen and prefills the phone number saved after an earlier
 * successful login. Verifiers on the two fields set flags that only switch the login button's
 * background, while onClick checks the input again before calling AVController.login. When login
 * succeeds, the phone number and the value CommonUtils.MD5toPassword returns are saved to
 * preferences, the installation is saved and the main screen opens. When it fails, the error text
 * is shown in a confirm dialog.
 */
package cn.lanberen.usercenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;

import cn.lanberen.leancloud.controller.AVController;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.fragment.DefaultConfirmFragment1;
import cn.lanberen.lib.utils.PreferenceUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.utils.CommonUtils;
import cn.lanberen.usercenter.utils.Judge;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.LogInCallback;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = LoginNewActivity.class.getSimpleName();

    private CustomEditText mEdPhone;
    private CustomEditText mEdPwd;
    private Button mBtnLogin;

    /**
     * Set by the phone field's verifier; together with mPassword it only picks the button
     * background in changeBtn and never blocks the login request itself.
     */
    private boolean mPhoneNumber;
    private boolean mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView has to run before initView and setEvent, because both dereference the views it
        // assigns.
        setContentView(R.layout.activity_login_new);
        setActivityName("登录");
        initAppBarLayout();
        findView();
        initView();
        setEvent();
    }

    private void findView() {
        mEdPhone = (CustomEditText) findViewById(R.id.ed_phone);
        mEdPwd = (CustomEditText) findViewById(R.id.ed_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
    }


    private void initView() {
        setTitle(R.string.user_login_txt);
        // The null default means nothing is prefilled until the success branch of onClick has
        // stored a number under this key.
        String phone = PreferenceUtils.getString(LoginNewActivity.this, "mobile_phone", "mobile_phone", null);
        if (!TextUtils.isEmpty(phone)) {
            ViewUtils.setEditTextContent(mEdPhone, phone);
        }
    }

    private void setEvent() {
        mEdPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Focus moves to the password field as soon as the text is a valid number, and
                    // it is requested again on every later change that keeps it valid.
                    if (AVUtils.checkMobilePhoneNumber(s.toString())) {
                        mEdPwd.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEdPhone.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String context) {
                mPhoneNumber = AVUtils.checkMobilePhoneNumber(context);
                changeBtn();
                return mPhoneNumber;
            }
        });
        mEdPwd.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String context) {
                // Accepts 4 to 12 characters inclusive: length 3 fails the first test, 12 passes
                // because it is below 13, and 13 fails; onClick applies the same bounds.
                mPassword = context.length() > 3 && context.length() < 13;
                changeBtn();
                return mPassword;
            }
        });
    }

    /**
     * Both flags start false, so a valid phone with an untouched password field still gets
     * login_btn_bg2 until the password verifier has run.
     */
    private void changeBtn() {
        if (mPhoneNumber && mPassword) {
            mBtnLogin.setBackgroundResource(R.drawable.login_btn_bg);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.login_btn_bg2);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            final String phone = mEdPhone.getText().toString();
            final String pwd = mEdPwd.getText().toString();
            // Validates independently of the verifier flags, using Judge.isMobileNO rather than
            // the AVUtils check; a bad phone number gets the phone prompt first, and only a valid
            // number with a password of, say, 3 characters gets the password prompt.
            if (phone.equals("") || pwd.equals("") || !Judge.isMobileNO(phone) || pwd.length() < 4 || pwd.length() > 12) {
                if (!Judge.isMobileNO(phone)) {
                    showToast(getString(R.string.center_input_phone_prompt));
                } else if (pwd.length() > 12 || pwd.length() < 4) {
                    showToast(getString(R.string.center_input_password_prompt));
                }
                return;
            }
            // The progress dialog is dismissed first in the callback, so it closes on both success
            // and failure.
            showDialog();
            AVController.login(phone, pwd, new LogInCallback<AVUser>() {
                @Override
                public void done(AVUser avUser, AVException e) {
                    dismissDialog();
                    if (e != null) {
                        // The returned message becomes the dialog body; what the boolean arguments
                        // control depends on LeanCloudUtils.
                        String errorMessage = LeanCloudUtils.showToast(getContext(), e, false, true);
                        final DefaultConfirmFragment1 fragment = new DefaultConfirmFragment1();
                        fragment.setTitle(getString(R.string.reminder));
                        fragment.setContent(errorMessage);
                        fragment.setConfirmButtonText(getString(R.string.confirm));
                        fragment.show(LoginNewActivity.this, "errorMessageDialog");
                        fragment.setOnClickListener(new DefaultConfirmFragment1.OnClickListener() {
                            @Override
                            public void onConfirmClick() {
                                // dismissAllowingStateLoss avoids the exception a normal dismiss
                                // raises after the activity state has been saved.
                                fragment.dismissAllowingStateLoss();
                            }
                        });
                    } else {
                        // The text is read again from the fields rather than taken from the final
                        // locals, so edits made while the request was pending are what gets
                        // stored.
                        PreferenceUtils.putString(LoginNewActivity.this, "mobile_phone", "mobile_phone", mEdPhone.getText().toString());
                        String pass = CommonUtils.MD5toPassword(mEdPwd.getText().toString());
                        PreferenceUtils.putString(LoginNewActivity.this, "user_password", "user_password", pass);
                        LeanCloudUtils.saveInstallation(LoginNewActivity.this);
                        CommonUtils.goMainActivity(LoginNewActivity.this);
                    }
                }
            });
        } else if (v.getId() == R.id.iv_check_password_visible) {
            if (!v.isSelected()) {
                mEdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mEdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Switching the transformation method re-renders the text, and this puts the cursor
            // back at the end.
            mEdPwd.setSelection(mEdPwd.length());
            // The selected state tracks whether the password is currently shown, so each click
            // flips between the two methods.
            v.setSelected(!v.isSelected());
        } else if (v.getId() == R.id.tv_fast_register) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_forget_password) {
            Intent i = new Intent(this, RetrievePwdActivity.class);
            // The extra carries the string resource id as an int, not the resolved text.
            i.putExtra("title", R.string.ret_title);
            startActivity(i);
        }
    }
}
