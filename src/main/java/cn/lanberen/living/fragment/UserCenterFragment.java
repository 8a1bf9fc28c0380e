/*
 * Shows the signed-in user's profile header and a menu of entries that open other screens.
 * initView reads the current AVUser on view creation, in onStart and after any RESULT_OK return,
 * and fills the name, the masked phone or LPP number, and the avatar. The avatar loads through
 * ImageLoader: the sharp image goes to the head view, and a blurred copy made on an AsyncTask goes
 * to the background. The avatar URI is saved as the background view's tag so an unchanged avatar
 * is not fetched again. Clicks pass from onClick to onViewClick, where several entries first
 * require a gateway device number.
 */
package cn.lanberen.living.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVCustomUser;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.lib.utils.BitmapUtils;
import cn.lanberen.lib.utils.LibCommonUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.AreaListActivity;
import cn.lanberen.living.activity.MessageSettingActivity;
import cn.lanberen.living.activity.MyDeviceListActivity;
import cn.lanberen.living.activity.MySceneListActivity;
import cn.lanberen.living.activity.MyTimerActivity;
import cn.lanberen.living.activity.ShareListActivity;
import cn.lanberen.living.activity.UserCenterSettingActivity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.usercenter.activities.BusinessCenterActivity;
import cn.lanberen.usercenter.activities.InviteClanActivity;
import cn.lanberen.usercenter.activities.PersonalDataActivity;
import cn.lanberen.usercenter.activities.UserCenterApplyJoinActivity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    private static final int KEY_IMAGE_URI = 1001;
    private final String TAG = UserCenterFragment.class.getSimpleName();
    /**
     * Three request codes for results; onActivityResult refreshes on any RESULT_OK without
     * checking which code returned.
     */
    private int SETTING_REQUEST_CODE = 14;// 设置activity结果值
    private int APPLY_JOIN_REQUEST_CODE = 13;// 申请加入 结果值
    private int REQUEST_CODE_HEAD_VIEW = 15;// 编辑头像上下文 结果值
    @BindView(id = R.id.rl_share)
    private RelativeLayout mRlyShare;  // 分享
    @BindView(id = R.id.rly_entrepreneurship_core)
    private RelativeLayout mRlyEntrepreneurshipCore; // 创业核心体
    @BindView(id = R.id.rl_apply_join)
    private RelativeLayout mRlyApplyJoin;// 申请加入
    @BindView(id = R.id.rly_invite_friends)
    private RelativeLayout mRlyInviteFriends;// 邀请好友
    @BindView(id = R.id.rl_setting)
    private RelativeLayout mRlySettings;// 设置
    @BindView(id = R.id.rl_headCenter)
    private RelativeLayout mRlyHeadCenter;// 头部展示
    @BindView(id = R.id.ll_user_infor)
    private LinearLayout mLlyUserInfor; //  展示用户信息
    @BindView(id = R.id.rl_device_list)
    private RelativeLayout mRlyDeviceList;// 设备列表
    @BindView(id = R.id.rl_my_region)
    private RelativeLayout mRlyMyRegion;
    @BindView(id = R.id.rl_my_scene)
    private RelativeLayout mRlyMyScene;
    @BindView(id = R.id.rl_my_timing)
    private RelativeLayout mRlyTiming;
    private AVUser user;
    private TextView mTvUserName;
    private TextView mTvUserPhone;
    private ImageView mIvHeadImg;
    private ImageView mIvBlurHead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_user_center, null);
        findView(contentView);
        // Two binding passes: findView fills the fields without annotations, and ViewUtils fills
        // the @BindView ones.
        ViewUtils.findView(this, contentView);
        ViewUtils.setOnClickListener(this, mRlyShare, mRlyEntrepreneurshipCore, mRlyApplyJoin, mRlyInviteFriends, mRlySettings, mRlyHeadCenter, mLlyUserInfor, mRlyDeviceList, mRlyMyRegion,
                mRlyMyScene,mRlyTiming);
        initView();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes each time the fragment becomes visible, so profile changes made on other
        // screens show up on return.
        initView();
    }

    private void findView(View view) {
        mIvHeadImg = (ImageView) view.findViewById(R.id.iv_head_img);
        mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mTvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
        mIvBlurHead = (ImageView) view.findViewById(R.id.iv_blur_head);
    }

    /** 刷新用户信息 */
    private void initView() {
        // With no current user, the views keep their previous content.
        user = AVUser.getCurrentUser();
        if (user != null) {
            mTvUserName.setText(TextUtils.isEmpty(user.getString("nickName")) ? "昵称未设置" : user.getString("nickName"));
            mTvUserPhone.setText(LibCommonUtils.mobileFourHide(user.getMobilePhoneNumber()));
            // The tag holds the URI of the last blurred avatar. Example: tag "a.png" with avatar
            // "a.png" skips loading; if the avatar becomes "b.png", the default background is
            // restored and the new image is loaded.
            Object tag = mIvBlurHead.getTag();
            String avatar = user.getString("avatar");
            if (tag == null || !tag.equals(avatar)) {
                ImageLoader1.getInstance().setBackgroundResource(mIvBlurHead, R.mipmap.login_bg);
                if (!TextUtils.isEmpty(avatar)) {
                    loadImageView();
                }
            }
            // A non-empty LPP number replaces the masked phone number set above.
            String gtsNo = AVCustomUser.getCustomUser().getGtsNo();
            if (TextUtils.isEmpty(gtsNo)) {
                mTvUserPhone.setText(LibCommonUtils.mobileFourHide(user.getMobilePhoneNumber()));
            } else {
                mTvUserPhone.setText("LPP 号：" + gtsNo);
            }
        }

    }

    @Override
    public boolean onViewClick(View v) {
        LogUtils.d(TAG, "view 进入");
        DeviceInfo deviceInfo = CommonUtils.getDeviceInfo();
        // Looked up on every click; empty when no gateway device is known, which blocks the
        // gateway-dependent entries below.
        String deviceNum = deviceInfo == null ? "" : deviceInfo.getDeviceNum();
        switch (v.getId()) {
            case R.id.rly_entrepreneurship_core:
                startActivity(new Intent(getContext(), BusinessCenterActivity.class));
                // This entry opens its screen and then returns the base class result instead of
                // true.
                return super.onViewClick(v);

            case R.id.rly_invite_friends:
                // user here is the one read by the last initView; the invite link is built from
                // the user's LPP number.
                InviteClanActivity.startActivity(getContext(), user.getString("avatar"), "http://s.company.example/u/" + AVCustomUser.getCustomUser().getGtsNo());
                break;

            case R.id.rl_headCenter:
            // Both header views open the personal data screen.
            case R.id.ll_user_infor:
                startActivityForResult(new Intent(mBaseActivity, PersonalDataActivity.class), REQUEST_CODE_HEAD_VIEW);// 个人资料
                break;
            case R.id.rl_apply_join:
                startActivityForResult(new Intent(mBaseActivity, UserCenterApplyJoinActivity.class), APPLY_JOIN_REQUEST_CODE);
                break;
            case R.id.rl_share:
                if (TextUtils.isEmpty(deviceNum)) {
                    showToast(R.string.please_add_gateway_prompt);
                } else {
                    startActivity(new Intent(mBaseActivity, ShareListActivity.class));
                }
                break;
            case R.id.rl_device_list:
                startActivity(new Intent(mBaseActivity, MyDeviceListActivity.class));
                break;
            case R.id.rl_my_region:
                startActivity(new Intent(mBaseActivity, AreaListActivity.class));
                break;
            case R.id.rl_my_scene:
                if (TextUtils.isEmpty(deviceNum)) {
                    showToast(R.string.please_add_gateway_prompt);
                } else {
                    startActivity(new Intent(mBaseActivity, MySceneListActivity.class));
                }
                break;
            case R.id.rl_my_timing:// 我的定时
                if (TextUtils.isEmpty(deviceNum)) {
                    showToast(R.string.please_add_gateway_prompt);
                } else {
                    startActivity(new Intent(mBaseActivity, MyTimerActivity.class));
                }
                break;
         case R.id.rl_feedback_log:// 操作记录
                if (TextUtils.isEmpty(deviceNum)) {
                    showToast(R.string.please_add_gateway_prompt);
                } else {
                    MessageSettingActivity.startActivity(getContext(), deviceNum);
                }
                break;
             case R.id.rl_setting:
                startActivityForResult(new Intent(mBaseActivity, UserCenterSettingActivity.class), SETTING_REQUEST_CODE);// 设置界面
                break;

            default:
                // Ids not handled here are passed to the base class.
                return super.onViewClick(v);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a refresh; cancelled screens leave the header as it was.
        if (resultCode == Activity.RESULT_OK) {
            initView();
        }
    }


    private void loadImageView() {
        // Only completion does any work; start, failure and cancel do nothing, so the default
        // background stays.
        ImageLoader.getInstance().displayImage(user.getString("avatar"), mIvBlurHead, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                if (loadedImage != null) {
                    mIvHeadImg.setImageBitmap(loadedImage);
                    // Blurring runs off the main thread; the sharp image is shown first.
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            Bitmap bmp = loadedImage;
                            try {
                                // API 17 and later use blurBitmap with the activity; older
                                // versions use doBlur with radius 20. Any exception leaves bmp as
                                // the original sharp bitmap.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    bmp = BitmapUtils.blurBitmap(mBaseActivity, loadedImage);
                                } else {
                                    bmp = BitmapUtils.doBlur(loadedImage, 20, false);
                                }
                            } catch (Exception e) {
                            }
                            return bmp;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bmp) {
                            if (bmp != null) {
                                // The tag is set only once a bitmap is shown, marking this URI as
                                // done for the check in initView.
                                mIvBlurHead.setTag(imageUri);
                                mIvBlurHead.setImageBitmap(bmp);
                            }
                        }
                    }.execute();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes listener clicks into the same dispatch as onViewClick.
        onViewClick(v);
    }


}
