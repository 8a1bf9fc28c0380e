/*
 * A screen that confirms a phone number with an SMS code. As soon as its view is built it requests
 * a code for the phone given to getInstance, and after the reply it starts a 60-second countdown
 * that hides the resend button. The validate button accepts only a six-character entry, then asks
 * AVController to verify it; on success it saves the installation and opens the main activity. The
 * countdown runs on its own thread and posts UI updates through mHandler. onDestroyView stops it
 * by setting time to -1 and clearing pending posts.
 */
package cn.lanberen.usercenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;

public class VerifyCodeFragment extends BaseFragment implements View.OnClickListener {
    private String phone;
    private TextView mTvPrompt;
    private EditText mEdVerCode;
    private Button mBtnSendVer;
    private Button mBtnValidate;
    private int time;
    private Handler mHandler;
    private TextView mTvTiming;

    public static VerifyCodeFragment getInstance(String phone) {
        VerifyCodeFragment vf = new VerifyCodeFragment();
        vf.phone = phone;
        return vf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_validate, null);
        mHandler = new Handler();
        initView(view);
        setEvent();
        // The code is requested right away, so phone must already be set through getInstance.
        sendVer();
        return view;
    }

    @Override
    public void onDestroyView() {
        // At -1 the countdown loop's time > 0 test fails on its next check, and the time == 0 test
        // after the loop fails too, so the thread neither updates nor restores views that are
        // gone.
        time = -1;
        // A null token removes every pending runnable and message, including queued countdown text
        // updates.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initView(View viewMain) {
        mTvPrompt = (TextView) viewMain.findViewById(R.id.tv_prompt);
        mTvPrompt.setText(getString(R.string.ret_prompt_send) + phone);
        mEdVerCode = (EditText) viewMain.findViewById(R.id.ed_ver_code);
        mBtnSendVer = (Button) viewMain.findViewById(R.id.btn_send_ver);
        mTvTiming = (TextView) viewMain.findViewById(R.id.tv_timing);
        mBtnValidate = (Button) viewMain.findViewById(R.id.btn_validate);
    }

    private void setEvent() {
        mBtnSendVer.setOnClickListener(this);
        mBtnValidate.setOnClickListener(this);
        mEdVerCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, not the total length. Typing
                // one digit gives 1, while deleting gives 0 and switches to login_btn_bg2 even if
                // other digits remain.
                if (count > 0) {
                    mBtnValidate.setBackgroundResource(R.drawable.login_btn_bg);
                } else {
                    mBtnValidate.setBackgroundResource(R.drawable.login_btn_bg2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void startTiming() {
        mBtnSendVer.setVisibility(View.GONE);
        mTvTiming.setVisibility(View.VISIBLE);
        // Each pass of the loop below shows the value, sleeps one second and then decrements. 60
        // therefore shows 60s down to 1s and ends with time at 0 after about a minute.
        time = 60;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (time > 0 && mTvTiming != null && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The runnable reads time when it runs, not when it was posted, so it
                            // may show a value the worker thread has already decremented.
                            mTvTiming.setText(time + "s");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;
                }
                // Only a countdown that finished normally restores the resend button; the -1 set
                // in onDestroyView skips this.
                if (time == 0) {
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

    private void sendVer() {
        showDialog();
        AVController.requestMobilePhoneVerify(phone, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                dismissDialog();
                if (e == null) {
                    showToast(getString(R.string.validate_code_send_to_look));
                } else {
                    LeanCloudUtils.showToast(mBaseActivity.getContext(), e);
                }
                // The countdown starts whether the request succeeded or failed, so the resend
                // button is hidden for 60 seconds either way.
                startTiming();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_ver) {
            sendVer();
        } else if (v.getId() == R.id.btn_validate) {
            String ver = mEdVerCode.getText().toString();
            // Only the length is checked, so any six characters are sent to verification.
            if (ver.equals("") || (ver.length() != 6)) {
                showToast("验证码位数错误");
            } else {
                showDialog();
                AVController.verifyMobilePhone(ver, new AVMobilePhoneVerifyCallback() {
                    @Override
                    public void done(AVException e) {
                        dismissDialog();
                        if (e == null) {
                            // The installation is saved before navigating, and only after a
                            // successful verification.
                            LeanCloudUtils.saveInstallation(getContext());
                            CommonUtils.goMainActivity(mBaseActivity);
                        } else {
                            LeanCloudUtils.showToast(mBaseActivity.getContext(), e);
                        }
                    }
                });
            }
        }
    }
}
