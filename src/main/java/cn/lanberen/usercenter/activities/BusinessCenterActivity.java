/*
 * Shows the entrepreneurship center: the user's avatar, nickname, LPP code and member count,
 * loaded from BusinessController each time the screen resumes. A successful load also copies the
 * nickname and avatar onto the current AVUser when they differ, stores the LPP code in
 * AVCustomUser and keeps the invite URL and codes for the click handlers. Failures are shown in
 * mLoadView, either as a network error view or as a message, and its reload callback repeats the
 * same request.
 */
package cn.lanberen.usercenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.entities.AVCustomUser;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.controller.BusinessController;
import cn.lanberen.usercenter.entities.BusinessEntity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

public class BusinessCenterActivity extends BaseActivity {


    private LoadView mLoadView;
    private TextView mTvNickName;
    private TextView mTvGtsNo;
    private TextView mTvCount;
    public String mLppCode;
    private String mAvatar;
    private ImageView mIvAvatar;
    /**
     * Parent LPP code from the last load; a returned invite_lpp_code in onActivityResult can
     * replace it until the next successful load sets it again.
     */
    private String mInviteLppCode;
    /**
     * Stays null until a load succeeds, which keeps the invite action from starting before then.
     */
    private String mInviteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_center);
        setActivityName("创业中心");
        initAppBarLayout();
        findView();
        initView();
        setEvent();
    }

    private void findView() {
        mTvNickName = (TextView) findViewById(R.id.tv_nick_name);
        mTvGtsNo = (TextView) findViewById(R.id.tv_gts_no);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mLoadView = (LoadView) findViewById(R.id.load_view);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);

    }

    private void initView() {
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
        setTitle("创业中心");
    }

    private void setEvent() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData() {
        LogUtils.DEBUG = true;
        // The new instance is not kept; the request goes through the static method.
        new BusinessController();
        BusinessController.getEntrepreneurialCenterMsg(new FunctionCallback<AVBaseInfo<BusinessEntity>>() {
            @Override
            public void done(AVBaseInfo<BusinessEntity> avBusinessInfoAVBaseInfo, AVException e) {
                if (avBusinessInfoAVBaseInfo != null && avBusinessInfoAVBaseInfo.isSuccess()) {
                    // Status 1 ends loading as a success; 2 is used for both failure cases below.
                    mLoadView.loadComplete(1, "");
                    final BusinessEntity entity = avBusinessInfoAVBaseInfo.getResult();
                    String avatar = entity.getHeadIcon();
                    if (!TextUtils.isEmpty(avatar)) {
                        ImageLoader1.getInstance().displayImage(avatar, mIvAvatar);
                    }
                    AVUser user = AVUser.getCurrentUser();
                    // Values are put only when they differ, and only on the in-memory current
                    // user; no save call follows in this method.
                    if (user != null) {
                        if (!TextUtils.equals(user.getString("nickName"), entity.getNickName())) {
                            user.put("nickName", entity.getNickName());
                        }

                        if (!TextUtils.equals(user.getString("avatar"), avatar)) {
                            user.put("avatar", avatar);
                        }
                    }
                    mTvNickName.setText(entity.getNickName());
                    mTvGtsNo.setText("LPP 号 ：" + entity.getLppCode());
                    AVCustomUser.getCustomUser().setGtsNo(entity.getLppCode());
                    // Appending an empty string makes a String, so setText takes it as text rather
                    // than as a resource id.
                    mTvCount.setText(entity.getMemberNum() + "");
                    mInviteLppCode = entity.getParentLppCode();
                    mLppCode = entity.getLppCode();
                    mAvatar = avatar;
                    mInviteUrl = entity.getUrl();
                } else {
                    // Network failures get a NetworkErrorView inside mLoadView; other failures
                    // show the message LeanCloudUtils builds from the result and the exception.
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        String msg = LeanCloudUtils.getErrorMessage(getContext(), avBusinessInfoAVBaseInfo, e);
                        mLoadView.loadComplete(2, msg);
                    }
                }
            }
        });
    }


    @Override
    public boolean onViewClick(View view) {
        int id = view.getId();
        // Every branch falls through to the base handler, so its return value is the result for
        // every id.
        if (id == R.id.tv_invite) {
            if (!TextUtils.isEmpty(mInviteUrl)) {
                InviteClanActivity.startActivity(this, mAvatar, mInviteUrl);
            }
        } else if (id == R.id.rly_information) {
            PersonInformationActivity.startActivityForResult(this, mLppCode, mInviteLppCode);
        } else if (id == R.id.rly_clan_count) {
            startActivity(new Intent(this, MyClanActivity.class));
        }
        return super.onViewClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled regardless of requestCode; an empty or missing invite_lpp_code
        // leaves the stored code as it was.
        if (resultCode == RESULT_OK) {
            String inviteLppCode = data.getStringExtra("invite_lpp_code");
            if (!TextUtils.isEmpty(inviteLppCode)) {
                mInviteLppCode = inviteLppCode;
            }
        }
    }


}
