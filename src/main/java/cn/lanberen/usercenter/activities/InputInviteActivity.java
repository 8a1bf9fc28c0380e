/*
 * Collects an inviter code, has the server check and bind it, and hands it back to the caller. The
 * confirm tap is caught in onViewClick; only after a successful reply does the code go into the
 * result Intent before the activity finishes.
 */
package cn.lanberen.usercenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.controller.BusinessController;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

public class InputInviteActivity extends BaseActivity {

    private CustomEditText mEtInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_invite);
        initAppBarLayout();
        setActivityName("确认邀请人");
        findView();
        initView();
    }

    private void findView() {
        mEtInvite = (CustomEditText) findViewById(R.id.et_invite);
    }

    private void initView() {
        setTitle("邀请人");
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
    }

    @Override
    public boolean onViewClick(View view) {
        if(view.getId() == R.id.tv_confirm) {
            final String invite = mEtInvite.getText().toString();
            // Only the length is checked here: entries shorter than eight characters stop with a
            // toast, while any entry of eight or more goes to the server, which decides whether
            // the code is valid.
            if(invite.length() < 8){
                showToast("请填写8位的LPP号");
            }else {
                BusinessController controller = new BusinessController();
                // The app's package name is sent with the code to the check-and-bind call.
                controller.checkAndBindLppCode(invite, getPackageName(),new FunctionCallback<AVBaseInfo>(){
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException e) {
                        if(avBaseInfo != null && avBaseInfo.isSuccess()){
                            // The caller receives the code under "invite_lpp_code" with RESULT_OK;
                            // on failure no result is set and the screen stays open.
                            Intent intent = new Intent();
                            intent.putExtra("invite_lpp_code", invite);
                            setResult(RESULT_OK, intent);
                            showToast("操作成功");
                            finish();
                        }else{
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
            }
        }
        // Returned for every click, the confirm button included, so the base class still handles
        // each event.
        return super.onViewClick(view);
    }
}
