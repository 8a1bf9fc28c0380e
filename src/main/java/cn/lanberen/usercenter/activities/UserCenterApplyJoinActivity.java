package cn.lanberen.usercenter.activities;

import android.os.Bundle;
import android.view.View;

import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;

/**
 * The account tab's "apply to join" row. No application form or cloud function is named anywhere
 * in the code, so the screen says that the feature is still to come.
 */
public class UserCenterApplyJoinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_apply_join);
        setActivityName("申请加入");
        initAppBarLayout();
        setTitle(R.string.apply_join);
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
    }
}
