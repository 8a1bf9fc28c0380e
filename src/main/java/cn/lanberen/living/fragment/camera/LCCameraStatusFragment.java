/*
 * Checks whether a camera can be added and binds it to the signed-in user's account. It reads a
 * CameraEntity from the host activity's intent. A Wi-Fi-only entity goes straight to the Wi-Fi
 * picker. Any other entity goes through startCheckDevice: a quiet login, then a device query in
 * checkBindAndCheckOnline, which either binds through bindCamera or leaves the load view finished
 * so the user can act. Two flags, isBindPlatform and mIsDeviceOnline, let later retries skip the
 * login or the device query once each has succeeded. The Wi-Fi picker and the SMS binding screen
 * both use request code 2, and onActivityResult either resumes the check or finishes the host
 * activity.
 */
package cn.lanberen.living.fragment.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.activities.ChooseWifiActivity;
import cn.lanberen.camera_base.activities.LCUserBindSmsActivity;
import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.controller.business.UnBindDeviceInfo;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.LCCommonUtils;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.controller.DeviceController;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

/**
 * 添加新设备界面:判断设备状态 根据retObjectCode执行相应操作，跳转相应界面
 */
public class LCCameraStatusFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = LCCameraStatusFragment.class.getSimpleName();

    @BindView(id = R.id.tv_tip_config_camera)
    private TextView mTvTip;
    @BindView(id = R.id.iv_camera)
    private ImageView mIvCamera;
    @BindView(id = R.id.tv_reset_camera)
    private TextView mTvResetCamera;
    @BindView(id = R.id.tv_next)
    private TextView mTvNext;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    /**
     * Read from the "camera_entity" intent extra in initData and then passed, updated, to every
     * child screen and to DeviceController; if it is absent, initData starts no check at all.
     */
    private CameraEntity mCameraEntity;
    /**
     * Set to true once loginQuietly succeeds. While true, later checks skip the login and go straight to
     * the device query.
     */
    private boolean isBindPlatform = false;
    /**
     * Set from the device query's onLine field. While true, checkBindAndCheckOnline skips the
     * query and binds directly.
     */
    private boolean mIsDeviceOnline = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lc_camera_status, container, false);
        initAppBarLayout(view);
        // The @BindView fields are used on the next lines and inside initData, so they must be
        // bound before anything else runs.
        ViewUtils.findView(this, view);
        ViewUtils.setOnClickListener(this, mTvResetCamera, mTvNext);
        initData();
        initView();
        setEvent();
        return view;
    }

    private void initData() {
        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }
        if (mCameraEntity != null) {
            // The current user's phone number becomes the account passed to loginQuietly in every later
            // login.
            mCameraEntity.setMobilePhoneNumber(AVUser.getCurrentUser().getMobilePhoneNumber());
            // A Wi-Fi-only entity skips the login and device query. The load view is completed in
            // state 1 so the screen is not left spinning behind the Wi-Fi picker.
            if (mCameraEntity.isOnlyWifi()) {
                goConfigWifi();
                mLoadView.loadComplete(1, "");
            } else {
                startCheckDevice();
            }
            // Types 4003, 4004 and 4005 each get their own image, and any other value falls back
            // to the 4004 image; checkBindAndCheckOnline repeats this mapping after the server
            // reports the real type.
            if (mCameraEntity.getCameraType() == 4003) {
                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tp1);
            } else if (mCameraEntity.getCameraType() == 4004) {
                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tc1);
            } else if (mCameraEntity.getCameraType() == 4005) {
                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tk3);
            } else {
                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tc1);
            }
        }
    }

    private void initView() {
        setTitle(R.string.add_camera);
        mTvTip.setText(Html.fromHtml(getString(R.string.tip_equipment_is_start)));
    }

    private void setEvent() {
        // A reload restarts from startCheckDevice, so the two flags decide whether the login and
        // the device query run again.
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                startCheckDevice();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_camera:
                // Once the quiet login has succeeded this button rechecks the device; before that
                // it offers the SMS binding screen instead.
                if (isBindPlatform) {
                    checkBindAndCheckOnline();
                } else {
                    usesBindPrompt();
                }
                break;
            case R.id.tv_next:
                goConfigWifi();
                break;
            default:
                break;
        }
    }

    private void goConfigWifi() {
        Intent intent = new Intent(getContext(), ChooseWifiActivity.class);
        intent.putExtra("camera_entity", mCameraEntity);
        // Request code 2 is shared with usesBindPrompt, so onActivityResult handles a return from
        // either screen the same way.
        startActivityForResult(intent, 2);
    }

    /**
     * 开始检查摄像机绑定和在线状态
     */
    private void startCheckDevice() {
        mLoadView.startLoading();
        if (isBindPlatform) {
            checkBindAndCheckOnline();
        } else {
            // loginQuietly takes a success Runnable and a failure Runnable. Success sets
            // isBindPlatform, so later checks go straight to checkBindAndCheckOnline.
            new LCController().loginQuietly(mBaseActivity, mCameraEntity.getMobilePhoneNumber(), new Runnable() {
                @Override
                public void run() {
                    isBindPlatform = true;
                    checkBindAndCheckOnline();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    isBindPlatform = false;
                    // On failure the load view shows error state 2 with the message and the SMS
                    // binding prompt opens.
                    mLoadView.loadComplete(2, "未绑定平台,请先绑定");
                    usesBindPrompt();
                }
            });
        }
    }

    /**
     * 先检查摄像机是否被绑定,再检查摄像机是否在线
     */
    private void checkBindAndCheckOnline() {
        // After the device has been seen online once, the query is skipped and only the bind is
        // retried.
        if (mIsDeviceOnline) {
            bindCamera(false);
        } else {
            // The reply arrives as a Message: what 0 means success, and obj holds a
            // Business.RetObject whose resp is cast to the unBindDeviceInfo response type.
            Business.getInstance().unBindDeviceInfo(mCameraEntity.getSerialNumber(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    if (msg.what == 0) {
                        UnBindDeviceInfo.Response resp = (UnBindDeviceInfo.Response) retObject.resp;
                        UnBindDeviceInfo.ResponseData data = resp.data;
                        // Only the first entry in the device list is used. An empty or missing
                        // list falls through to the silent bind in the else branch.
                        if (data != null && data.devices != null && data.devices.size() > 0) {
                            UnBindDeviceInfo.ResponseData.Devices info = data.devices.get(0);
                            LogUtils.d(TAG, " deviceModel " + info.deviceType);
                            // The server-reported device type replaces the entity's camera type
                            // before binding, so addLcCamera receives the corrected type.
                            mCameraEntity.setCameraType(LCCommonUtils.getCameraType(info.deviceType));
                            if (mCameraEntity.getCameraType() == 4003) {
                                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tp1);
                            } else if (mCameraEntity.getCameraType() == 4004) {
                                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tc1);
                            } else if (mCameraEntity.getCameraType() == 4005) {
                                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tk3);
                            } else {
                                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tc1);
                            }
                            // When onLine is "1", the reset button is shown and the bind runs with
                            // errors reported. Otherwise the view completes in state 1 and the
                            // user can continue to Wi-Fi setup with the next button.
                            if (info.onLine.equals("1")) {
                                mTvResetCamera.setVisibility(View.VISIBLE);
                                mIsDeviceOnline = true;
                                bindCamera(false);
                            } else {
                                mIsDeviceOnline = false;
                                mLoadView.loadComplete(1, "");
                            }
                        } else {
                            // With no device info, binding is still attempted but with noShowToast
                            // true, so a failure leaves no message and only the state 1 view
                            // remains.
                            bindCamera(true);
                            LogUtils.d(TAG, "接口unBindDeviceInfo未获取到设备信息，情况一：新设备获取不到；情况二：乐橙出错了！");
                            mLoadView.loadComplete(1, "");
                        }
                    } else {
                        String errorStr = LCMessageUtils.getErrorMessage(mBaseActivity, msg);
                        // Two error texts are treated specially. The insufficient-permission text
                        // is shortened for display. The already-bound-by-others text still calls
                        // bindCamera(false), so the server's add result decides the outcome. Every
                        // other error is shown in load view state 2.
                        if (errorStr.contains("权限不足，设备可能已被绑定")) {
                            errorStr = "设备已被绑定";
                        }
                        if (errorStr.contains("设备已被他人绑定")) {
                            bindCamera(false);
                        } else {
                            mLoadView.loadComplete(2, errorStr);
                        }
                    }
                }
            });
        }
    }

    /**
     * 绑定摄像机
     */
    private void bindCamera(final boolean noShowToast) {
        // On success the container is replaced with CameraConfigSuccessFragment, but only while
        // the fragment manager is alive, so no transaction is committed on a destroyed activity.
        // On failure with noShowToast false, a network error shows NetworkErrorView; any other
        // error shows a no-data view with the message plus a toast.
        new DeviceController().addLcCamera(mCameraEntity, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    if (!mBaseActivity.getSupportFragmentManager().isDestroyed()) {
                        mBaseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fly_container, new CameraConfigSuccessFragment()).commit();
                    }
                } else if (!noShowToast) {
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        String error = LeanCloudUtils.getErrorMessage(mBaseActivity, avBaseInfo, e);
                        mLoadView.loadComplete(2, getNoDataView(error), true);
                        showToast(error);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result under code 2 can come from the Wi-Fi picker or the SMS binding screen. For
        // a Wi-Fi-only entity the host finishes with OK. Otherwise the check resumes; if the quiet
        // login fails here, only the bind prompt reappears and the load view is left as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (mCameraEntity.isOnlyWifi()) {
                mBaseActivity.setResult(Activity.RESULT_OK);
                mBaseActivity.finish();
            } else {
                mTvResetCamera.setVisibility(View.VISIBLE);
                if (isBindPlatform) {
                    startCheckDevice();
                } else {
                    new LCController().loginQuietly(mBaseActivity, mCameraEntity.getMobilePhoneNumber(), new Runnable() {
                        @Override
                        public void run() {
                            isBindPlatform = true;
                            checkBindAndCheckOnline();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            usesBindPrompt();
                        }
                    });
                }
            }
        } else {
            // Any other result, including a cancel, also finishes the host activity with
            // RESULT_OK.
            mBaseActivity.setResult(Activity.RESULT_OK);
            mBaseActivity.finish();
        }
    }

    /**
     * A confirm dialog: the left button only dismisses it, and the right button opens the SMS
     * binding screen with the entity under request code 2.
     */
    private void usesBindPrompt() {
        final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
        fragment.setText(getString(R.string.reminder), getString(R.string.user_bind_prompt), getString(R.string.cancel), getString(R.string.confirm));
        fragment.show(mBaseActivity, "showCheckBindDialog");
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismiss();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(mBaseActivity, LCUserBindSmsActivity.class);
                intent.putExtra("camera_entity", mCameraEntity);
                startActivityForResult(intent, 2);
                fragment.dismiss();
            }
        });
    }
}
