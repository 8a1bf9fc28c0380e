/*
 * Drives a two-stage phone sign-up screen. In the first stage a phone number and password go to
 * AVController.register; on success the panels swap to a code-entry stage. A six-character code
 * then goes to AVController.verifyMobilePhone, and success opens the main activity. After a
 * register or resend succeeds, startTiming runs a background countdown that hides the resend
 * button for about 60 seconds. The timer thread and the back button share time, and each changes
 * it only while holding this fragment's monitor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.controller.AVController;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.utils.CommonUtils;
import cn.lanberen.usercenter.utils.Judge;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private static final int REQUEST_CHOOSE_NEIGHBORHOOD = 1;
	private EditText mEdPhone, mEdPwd, mEdVerCode;
	private Button mBtnReg, mBtnSendVer, mBtnValidate, mBtnBefore;
	private LinearLayout mLlTitle, mLlTagInput, mLlTagVal;
	private TextView mTvTagInput, mTvTagVal, mTvPrompt, mTvTiming;
	/**
	 * Written by the main thread and the timer thread; volatile makes each write visible to the
	 * other thread's next loop test. Range: 60 at start, 0 when finished, -1 after going back.
	 */
	private volatile int time;
	/** Incremented on each countdown start so that an older timer thread stops. */
	private volatile int mTimingGen;
	/**
	 * Built in onCreateView on the thread that creates the view, so posted runnables run there;
	 * the timer loop will not run while it is null.
	 */
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login_register, null);
		initView(view);
		setEvent();
		mHandler = new Handler();
		return view;
	}

	private void initView(View viewMain) {
		mLlTitle = (LinearLayout) viewMain.findViewById(R.id.ll_title);
		mTvTagInput = (TextView) viewMain.findViewById(R.id.tv_tag_input);
		mTvTagVal = (TextView) viewMain.findViewById(R.id.tv_tag_val);
		mEdPhone = (EditText) viewMain.findViewById(R.id.ed_phone);
		mEdPwd = (EditText) viewMain.findViewById(R.id.ed_pwd);
		mBtnReg = (Button) viewMain.findViewById(R.id.btn_reg);
		mLlTagInput = (LinearLayout) viewMain.findViewById(R.id.ll_tag_input);
		mLlTagVal = (LinearLayout) viewMain.findViewById(R.id.ll_tag_val);
		mTvPrompt = (TextView) viewMain.findViewById(R.id.tv_prompt);
		mEdVerCode = (EditText) viewMain.findViewById(R.id.ed_ver_code);
		mBtnSendVer = (Button) viewMain.findViewById(R.id.btn_send_ver);
		mTvTiming = (TextView) viewMain.findViewById(R.id.tv_timing);
		mBtnValidate = (Button) viewMain.findViewById(R.id.btn_validate);
		mBtnBefore = (Button) viewMain.findViewById(R.id.btn_before);
	}

	private void setEvent() {
		mBtnReg.setOnClickListener(this);
		mBtnValidate.setOnClickListener(this);
		mBtnSendVer.setOnClickListener(this);
		mBtnBefore.setOnClickListener(this);

		mEdPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changeBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mEdPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changeBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mEdVerCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exactly 6 characters gives the active background, the same length onClick
				// requires before sending.
				if (mEdVerCode.getText().length() == 6) {
					mBtnValidate.setBackgroundResource(R.drawable.login_btn_bg);
				} else {
					mBtnValidate.setBackgroundResource(R.drawable.login_btn_bg2);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Active background only when both fields are non-empty; this is visual, and onClick validates
	 * separately.
	 */
	private void changeBtn() {
		if (mEdPhone.getText().length() > 0 && mEdPwd.getText().length() > 0) {
			mBtnReg.setBackgroundResource(R.drawable.login_btn_bg);
		} else {
			mBtnReg.setBackgroundResource(R.drawable.login_btn_bg2);
		}
	}

	/**
	 * Swaps the resend button for the label and counts time from 60 toward 0 on a new thread, once
	 * per second. Each posted runnable reads time when it runs, so it shows the value current at
	 * that moment.
	 */
	private void startTiming() {
		mBtnSendVer.setVisibility(View.GONE);
		mTvTiming.setVisibility(View.VISIBLE);
		time = 60;
		// A restart bumps the generation, so an older thread fails its next loop test and never
		// decrements the new countdown.
		final int gen = ++mTimingGen;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (time > 0 && mTvTiming != null && mHandler != null && gen == mTimingGen) {
					// The back button writes -1 under this same monitor. Re-checking here catches
					// a cancel that landed after the loop test; without the re-check, -1 would
					// drop to -2 and "-2s" would be posted to the label.
					synchronized (RegisterFragment.this) {
						if (time <= 0) {
							break;
						}
						time--;
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mTvTiming.setText(String.valueOf(time) + "s");
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Only a run that reached exactly 0 and is still current restores the button. A
				// cancelled run (-1) or a superseded run leaves the UI alone.
				if (time == 0 && gen == mTimingGen) {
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
		if (v.getId() == R.id.btn_reg) {
			String phone = mEdPhone.getText().toString();
			String pwd = mEdPwd.getText().toString();
			// Password length must be 4 to 12. For example, "abc" (3) fails here, passes the phone
			// check below and gets the length toast; the empty test is implied by length > 3.
			if (Judge.isMobileNO(phone) && !pwd.equals("") && pwd.length() > 3 && pwd.length() < 13) {
				showDialog();
				// Each callback dismisses the dialog first. On success the prompt shows the
				// entered number and the countdown starts.
				AVController.register(phone, pwd, new SignUpCallback() {
					@Override
					public void done(AVException e) {
						dismissDialog();
						if (e == null) {
							mLlTitle.setBackgroundResource(R.drawable.login_title_bg2);
							mTvTagInput.setTextColor(getResources().getColor(R.color.gray_ca));
							mTvTagVal.setTextColor(getResources().getColor(R.color.white));
							mLlTagInput.setVisibility(View.GONE);
							mLlTagVal.setVisibility(View.VISIBLE);
							mTvPrompt.setText(getString(R.string.ret_prompt_send) + mEdPhone.getText());
							showToast(getString(R.string.validate_code_send_to_look));
							startTiming();
						} else {
							LeanCloudUtils.showToast(mBaseActivity.getContext(), e);
						}
					}
				});
			} else if (!Judge.isMobileNO(phone)) {
				showToast("手机号格式不正确");
			} else if (pwd.length() > 12 || pwd.length() < 4) {
				showToast("请输入密码4-12位");
			}
		} else if (v.getId() == R.id.btn_validate) {
			String ver = mEdVerCode.getText().toString();
			// Any other length, for example a 5-digit code, skips the request and shows the
			// wrong-length toast.
			if (!ver.equals("") && ver.length() == 6) {
				showDialog();
				AVController.verifyMobilePhone(ver, new AVMobilePhoneVerifyCallback() {
					@Override
					public void done(AVException e) {
						dismissDialog();
						if (e == null) {
							// The installation is saved only after a successful verification, and
							// the user is then moved on to the main activity.
							LeanCloudUtils.saveInstallation(getContext());
							showToast("验证成功,账号已注册完成！");
							CommonUtils.goMainActivity(mBaseActivity);
						} else {
							LeanCloudUtils.showToast(mBaseActivity.getContext(), e);
						}
					}
				});
			} else {
				showToast("验证码位数错误");
			}
		} else if (v.getId() == R.id.btn_send_ver) {
			showDialog();
			// Sends to whatever the phone field holds now, without re-checking its format. Success
			// restarts the countdown and supersedes any older thread.
			AVController.requestMobilePhoneVerify(mEdPhone.getText().toString(), new RequestMobileCodeCallback() {
				@Override
				public void done(AVException e) {
					dismissDialog();
					if (e == null) {
						showToast(getString(R.string.validate_code_send_to_look));
						startTiming();
					} else {
						LeanCloudUtils.showToast(mBaseActivity.getContext(), e);
					}
				}
			});
		} else if (v.getId() == R.id.btn_before) {
			mLlTitle.setBackgroundResource(R.drawable.login_title_bg1);
			mTvTagInput.setTextColor(getResources().getColor(R.color.white));
			mTvTagVal.setTextColor(getResources().getColor(R.color.gray_ca));
			mLlTagInput.setVisibility(View.VISIBLE);
			mLlTagVal.setVisibility(View.GONE);
			// 负值让倒计时线程结束且不恢复发送按钮
			synchronized (this) {
				time = -1;
			}
		}  else {
			showToast("default");
		}
	}
}
