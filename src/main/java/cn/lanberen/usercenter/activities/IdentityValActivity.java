/*
 * Shows the logged-in user's phone number, passed through LibCommonUtils.mobileFourHide, and a
 * verified or not-verified label taken from the user's phone-verification flag.
 */
package cn.lanberen.usercenter.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.lib.utils.LibCommonUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;

import com.avos.avoscloud.AVUser;

/**
 * 实名验证：shows the account's phone number and whether it has been verified.
 */
public class IdentityValActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_val);
        initAppBarLayout();
        setTitle(R.string.identity_val);
        setActivityName("实名验证");
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
        AVUser user = AVUser.getCurrentUser();
        // With no logged-in user there is nothing to show, so a re-login toast appears and the
        // screen backs out before any view is filled.
        if (user == null) {
            showToast(R.string.re_login);
            onBackPressed();
            return;
        }
        ((TextView) findViewById(R.id.tv_phone_number)).setText(LibCommonUtils.mobileFourHide(user.getMobilePhoneNumber()));
        ((TextView) findViewById(R.id.tv_status)).setText(user.isMobilePhoneVerified() ? R.string.identity_verified : R.string.identity_not_verified);
    }
}
