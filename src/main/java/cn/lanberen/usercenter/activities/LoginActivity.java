/*
 * Hosts the login, register and phone-verification fragments in one container, chosen by an int
 * "type" extra. initView picks the starting fragment, and the two tab buttons switch between login
 * and register, flipping the tab marker icons. A soft-keyboard observer shrinks the header while
 * the keyboard is open so the form stays visible. Whatever result comes back to onActivityResult
 * sends the user on to the main screen.
 */
package cn.lanberen.usercenter.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanberen.leancloud.entities.AVCustomUser;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.SoftKeyboardUtil;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.fragment.LoginFragment;
import cn.lanberen.usercenter.fragment.RegisterFragment;
import cn.lanberen.usercenter.fragment.VerifyCodeFragment;
import cn.lanberen.usercenter.utils.CommonUtils;

public class LoginActivity extends BaseActivity {
    private final String TAG="LoginActivity";
    private RelativeLayout mBtnGoLogin, mBtnGoRes;
    private ImageView mIvRegTag, mIvLgTag;
    private RelativeLayout mRlHead;
    private ImageView mBtnBack;

    /**
     * Fragments are created lazily and kept, so switching tabs reuses the same instance instead of
     * rebuilding it.
     */
    private Fragment mFragmentRes;
    private Fragment mFragmentLogin;
    private Fragment mFragmentVal;

    /**
     * Screen density used to convert the header heights from dp to pixels.
     */
    private float scale;

    /**
     * Opens the screen in verification mode (type 3) for the current user's phone.
     */
    public static void loginVal(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_settings);
        findView();
        initView();
        setEvent();
    }

    private void findView() {
        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mBtnBack = (ImageView) findViewById(R.id.iv_back);
        mIvRegTag = (ImageView) findViewById(R.id.iv_reg_tag);
        mIvLgTag = (ImageView) findViewById(R.id.iv_lg_tag);
        mBtnGoLogin = (RelativeLayout) findViewById(R.id.rl_login_login);
        mBtnGoRes = (RelativeLayout) findViewById(R.id.rl_login_reg);
    }

    private void initView() {
        setDoubleClickBack(true);

        // The density is read before the observer is registered, so the callback always has a
        // valid scale.
        scale = getApplicationContext().getResources().getDisplayMetrics().density;

        SoftKeyboardUtil.observeSoftKeyboard(LoginActivity.this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                // The header is 90 dp tall with the keyboard shown and 190 dp otherwise; at
                // density 3.0 that is 270 px versus 570 px. Layout params are only reassigned when
                // the height actually differs, which avoids repeated relayouts on every keyboard
                // callback.
                ViewGroup.LayoutParams lp = mRlHead.getLayoutParams();

                if (visible) {
                    if (lp.height != (int)(90*scale)) {
                        lp.height = (int)(90*scale);

                        mRlHead.setLayoutParams(lp);
                    }
                } else {
                    if (lp.height != (int)(190*scale)) {
                        lp.height = (int)(190*scale);
                        mRlHead.setLayoutParams(lp);
                    }
                }
            }
        });

        // 1: login, 2: register, 3: verify the current user's phone
        int type = getIntent().getIntExtra("type", 1);

        // Any type other than 1, 2 or 3 leaves the container empty.
        if (type == 1) {
            goLogin();
        } else if (type == 2) {
            goRegister();
        } else if (type == 3) {
            // Verification needs a phone number; without one the screen falls back to login.
            String phone = AVCustomUser.getCustomUser() == null ? null : AVCustomUser.getCurrentUser().getMobilePhoneNumber();
            if (!TextUtils.isEmpty(phone)) {
                if (mFragmentVal == null)
                    mFragmentVal = VerifyCodeFragment.getInstance(phone);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_login, mFragmentVal).commit();
            } else {
                goLogin();
            }
        }
    }

    /**
     * Uses replace rather than add, so only one of the three fragments is ever attached to the
     * container.
     */
    private void goLogin() {
        if (mFragmentLogin == null) mFragmentLogin = new LoginFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_login, mFragmentLogin).commit();
        // The tab marker shows under whichever of login or register is active.
        mIvRegTag.setVisibility(View.GONE);
        mIvLgTag.setVisibility(View.VISIBLE);
    }

    private void goRegister() {
        if (mFragmentRes == null) mFragmentRes = new RegisterFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_login, mFragmentRes).commit();
        mIvRegTag.setVisibility(View.VISIBLE);
        mIvLgTag.setVisibility(View.GONE);
    }

    private void setEvent() {
        //去登陆
        mBtnGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });

        //去注册
        mBtnGoRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRegister();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request or result code, saves the install record, opens the
        // main activity, and closes this screen.
        LeanCloudUtils.saveInstallation(this);
        CommonUtils.goMainActivity(this);
        finish();
    }
}
