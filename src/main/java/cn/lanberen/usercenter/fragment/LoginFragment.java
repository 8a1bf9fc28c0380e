/*
 * Login screen fragment. It prefills the phone from preferences and restyles the login button as
 * the two fields fill. On tap it checks the phone and the password length, then calls
 * AVController.login. A successful login stores the phone, then either opens VerifyCodeFragment
 * when the phone is unverified or saves the installation and opens the main activity. Error code
 * 215 also leads to verification. The other taps open password retrieval or show a not-ready
 * toast.
 */
package cn.lanberen.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.leancloud.controller.AVController;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.lib.utils.PreferenceUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.activities.RetrievePwdActivity;
import cn.lanberen.usercenter.utils.CommonUtils;
import cn.lanberen.usercenter.utils.Judge;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

/**
 * 用户登录填写密码页面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEdPhone;
    private EditText mEdPwd;
    private TextView mTvRetrieve;
    private Button mBtnLogin;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_login, null);
        initView(view);
        setEvent();
        return view;
    }

    private void initView(View viewMain) {
        // Reads the phone saved under the same file and key after the last successful login; the
        // null default leaves the field empty.
        String mobilePhone = PreferenceUtils.getString(mBaseActivity, "mobile_phone", "mobile_phone", null);

        mEdPhone = (EditText) viewMain.findViewById(R.id.ed_phone);
        if (!TextUtils.isEmpty(mobilePhone)) {
            mEdPhone.setText(mobilePhone);
        }
        mEdPwd = (EditText) viewMain.findViewById(R.id.ed_pwd);
        mTvRetrieve = (TextView) viewMain.findViewById(R.id.tv_retrieve);
        mBtnLogin = (Button) viewMain.findViewById(R.id.btn_login);
        viewMain.findViewById(R.id.img_wx).setOnClickListener(this);
        viewMain.findViewById(R.id.img_qq).setOnClickListener(this);
        viewMain.findViewById(R.id.img_wb).setOnClickListener(this);
        viewMain.findViewById(R.id.ll_login_prompt).setOnClickListener(this);

        // Both watchers call changeBtn on every edit, so the button background follows whether
        // both fields are non-empty.
        mEdPhone.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtn();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        mEdPwd.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBtn();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void changeBtn() {
        // Only the background changes: the button stays clickable, and onClick does the real
        // validation.
        if (mEdPhone.getText().length() > 0
                && mEdPwd.getText().length() > 0) {
            mBtnLogin.setBackgroundResource(R.drawable.login_btn_bg);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.login_btn_bg2);
        }
    }

    private void setEvent() {
        mTvRetrieve.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            String phone = mEdPhone.getText().toString();
            String pwd = mEdPwd.getText().toString();
            // The password must be 4 to 12 characters inclusive: "abc" fails, "abcd" passes, and
            // 13 characters fail.
            if (!phone.equals("") && !pwd.equals("") && Judge.isMobileNO(phone)
                    && (pwd.length() > 3 && pwd.length() < 13)) {

                // The dialog opens before the asynchronous call and is dismissed first in the
                // callback, on both success and failure.
                showDialog();
                AVController.login(phone, pwd, new LogInCallback<AVUser>() {
                    @Override
                    public void done(AVUser avUser, AVException e) {
                        dismissDialog();
                        if (e != null) {
                            //对登录失败进行处理
                            if (e.getCode() == 215) {
                                // The phone is re-read from the field when the callback runs, not
                                // taken from the phone checked before the request.
                                Fragment mFragmentVal = VerifyCodeFragment.getInstance(mEdPhone.getText().toString());
                                mBaseActivity.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_login, mFragmentVal)
                                        .commit();
                            } else {
                                showToast(e.getMessage());
                                LeanCloudUtils.showToast(mBaseActivity.getContext(), e);
                            }
                        } else {
                            // The phone is saved before the verification check, so the next launch
                            // prefills it even while verification is still pending.
                            PreferenceUtils.putString(mBaseActivity, "mobile_phone", "mobile_phone", mEdPhone.getText().toString());
                            //登录成功
                            if (!avUser.isMobilePhoneVerified()) {
                                Fragment mFragmentVal = VerifyCodeFragment.getInstance(mEdPhone.getText().toString());
                                mBaseActivity.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_login, mFragmentVal)
                                        .commit();
                            } else {
                                LeanCloudUtils.saveInstallation(getContext());
                                CommonUtils.goMainActivity(mBaseActivity);
                            }
                        }
                    }
                });
            } else {
                // At most one message is shown, and an invalid phone takes precedence over a bad
                // password length.
                if (!Judge.isMobileNO(phone)) {
                    showToast("请输入正确的手机号");
                } else if (pwd.length() > 12 || pwd.length() < 4) {
                    showToast("请输入密码4-12位");
                }
            }
        } else if (v.getId() == R.id.tv_retrieve) {
            Intent it = new Intent(mBaseActivity, RetrievePwdActivity.class);
            startActivity(it);
        } else {
            // Reached by the img_wx, img_qq and img_wb icons and the ll_login_prompt row, which
            // are all registered in initView.
            showToast(R.string.wait_developing);
        }
    }
}
