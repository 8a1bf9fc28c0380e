/*
 * Settings screen for the logged-in user. onCreate inflates the layout, sets up the app bar, wires
 * four rows to the shared onClick handler, and then leaves the page if no user is logged in.
 * onClick sends each row to password change, about, feedback or a logout confirmation. Confirming
 * that dialog hands off to the application's reLogin.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanberen.lib.base.BaseApplication;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.usercenter.activities.AboutActivity;
import cn.lanberen.usercenter.activities.FeedbackActivity;
import cn.lanberen.usercenter.activities.RetrievePwdActivity;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;

/**
 * 设置页
 */
public class UserCenterSettingActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center_setting);
        super.initAppBarLayout();
        findsView();
        initView();

    }

    /**
     * Registers this activity as the listener for each clickable row. onClick tells the rows apart
     * by view id, so a new row needs both a line here and a case there.
     */
    private void findsView() {
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_about_us).setOnClickListener(this);
        findViewById(R.id.rl_modify_pwd).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    private void initView() {
        // With no logged-in user the page closes at once, before the title is set. The feedback
        // case later reads the current user's mobile number.
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            finish();
            return;
        }

        setTitle(R.string.center_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                //退出当前账号
                showExitLogout(this);
                break;
            case R.id.rl_modify_pwd:
                //修改密码
                startActivity(new Intent(this, RetrievePwdActivity.class));
                break;
            case R.id.rl_about_us:
                //关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl_feedback:
                //反馈建议
                FeedbackAgent agent = new FeedbackAgent(this);
                Intent intent = new Intent(this, FeedbackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The feedback screen is started first. Then the contact on the default feedback
                // thread is set to the current user's mobile number.
                FeedbackThread thread = agent.getDefaultThread();
                AVUser user = AVUser.getCurrentUser();
                thread.setContact(user.getMobilePhoneNumber());
                break;
        }
    }

    // 提示会否退出登录
    public void showExitLogout(Activity activity) {
        final DefaultConfirmFragment dialogFragment = new DefaultConfirmFragment();
        dialogFragment.setTitle("温馨提示");
        dialogFragment.setContent(getResources().getString(R.string.sure_exit_logout));
        dialogFragment.setLeftButton("取消");
        dialogFragment.setRightButton("确定");
        // The left button only closes the dialog. The right button calls reLogin on the
        // application and then closes the dialog.
        dialogFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                dialogFragment.dismiss();
            }

            @Override
            public void onRightClick() {
                BaseApplication.getInstance().reLogin();
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "logout_dialog");
    }
}
