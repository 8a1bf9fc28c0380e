/*
 * Shows the details of one camera, taken from a DeviceEntity passed in the intent, and offers
 * deletion. initView reads the entity and sets the title and the red delete action in the app bar;
 * initData then fills the text views from the same entity. Deleting asks for confirmation and
 * calls DeviceController.removeLcCamera. On success it broadcasts a home-change action, sets
 * RESULT_OK and goes back. The Wi-Fi row opens NetworkInfoActivity for the device number.
 */
package cn.lanberen.living.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.DeviceEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

/**
 * 摄像头详情
 */

public class CameraDetailActivity extends BaseActivity implements View.OnClickListener{

    @BindView(id = R.id.rly_wifi_info)
    private RelativeLayout mLayoutWifiSetting;

    @BindView(id = R.id.rly_camera_rotate)
    private RelativeLayout mLayoutCameraRotate;

    @BindView(id = R.id.ll_camera_loaction)
    private LinearLayout mLayoutCameraLocation;

    @BindView(id = R.id.ll_device_name)
    private LinearLayout mLayoutDeviceName;

    @BindView(id = R.id.iv_camera_rotate_toggle)
    private ImageView mIvCameraToggle;

    @BindView(id = R.id.et_camera_name)
    private TextView mCameraName;

    @BindView(id = R.id.tv_camera_location)
    private TextView mTvlocation;

    @BindView(id = R.id.tv_camera_sn)
    private TextView mTvCameraSn;

    @BindView(id = R.id.tv_camera_manufacturer)
    private TextView mTvCameraManufacturer;


    @BindView(id = R.id.tv_camera_model)
    private TextView mTvCameraModel;

    @BindView(id = R.id.tv_device_version)
    private TextView mTvDeviceVersion;

    //摄像头
    public static final String KEY_CAMERA_MODEL = "key_camera_model";
    /**
     * Set once from the intent in initView; every later method reads from it.
     */
    private DeviceEntity mDeviceInfo;

    //传递设备对象的启动
    public static void startActivity(Context context, String deviceNum, DeviceEntity device){
        // Only the entity travels in the intent, under KEY_CAMERA_MODEL, which initView reads back
        // with getParcelableExtra.
        Intent intent = new Intent(context,  CameraDetailActivity.class);
        intent.putExtra(KEY_CAMERA_MODEL, device);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_detail);
        initAppBarLayout();
        initView();
        // initView must run first because initData reads mDeviceInfo, which initView assigns.
        initData();
    }

    private void initView() {
        Intent intent = getIntent();
        mDeviceInfo = intent.getParcelableExtra(KEY_CAMERA_MODEL);

        if(mDeviceInfo != null){
            setTitle(R.string.camera_setting);
            // mTextView1 becomes the delete action; onClick matches it by the text_view1 id.
            mTextView1.setText(R.string.delete);
            mTextView1.setTextColor(getResources().getColor(R.color.red_e94f4f));
            //摄像头昵称
            mCameraName.setText(mDeviceInfo.getNickName());
        }

    }


    private void initData() {
        mCameraName.setText(mDeviceInfo.getNickName());
        mTvlocation.setText(mDeviceInfo.getAreaName());
        mTvCameraSn.setText(mDeviceInfo.getDeviceNum());
        mTvCameraManufacturer.setText(mDeviceInfo.getDeviceVenture());
        mTvCameraModel.setText(mDeviceInfo.getDeviceModel());
        mTvDeviceVersion.setText(mDeviceInfo.getVersionName());
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed fall through and do nothing.
        switch (v.getId()) {
            //设备位置
            case R.id.ll_camera_loaction:
                if (!mDeviceInfo.isOwner()) {}
                break;
            //跳转wi.fi信息
            case R.id.rly_wifi_info:
                // Only the device number is passed on, not the whole entity.
                NetworkInfoActivity.startActivity(getContext(), mDeviceInfo.getDeviceNum());
                break;
            //删除
            case R.id.text_view1:
                cameraDelete();
                break;
        }
    }

    //删除摄像头
    private void cameraDelete() {
        // The left "否" button only closes the dialog; the right "是" button starts the removal.
        final DefaultConfirmFragment dialogFragment = new DefaultConfirmFragment();
        dialogFragment.setTitle("温馨提示");
        dialogFragment.setContent(getResources().getString(R.string.sure_unbing_device));
        dialogFragment.setLeftButton("否");
        dialogFragment.setRightButton("是");
        dialogFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                dialogFragment.dismiss();
            }

            @Override
            public void onRightClick() {
                // A progress dialog covers the request and is closed first thing in the callback,
                // whatever the outcome.
                showDialog();
                // The camera (a LeChange one: its flip row is the LeChange image flip) is removed
                // from the gateway with the camera function.
                new DeviceController().removeLcCamera(mDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        // Success needs a non-null response that reports success; otherwise the
                        // toast is built from the exception.
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            showToast("删除成功");
                            //更新摄像头列表
                            updateHome();
                            // RESULT_OK is set before going back so a caller that started this
                            // screen for a result can refresh.
                            setResult(RESULT_OK);
                            //返回
                            onBackPressed();
                        } else {
                            LeanCloudUtils.showToast(CameraDetailActivity.this, e);
                        }
                    }
                });
                // The confirmation dialog closes right after the request is sent, without waiting
                // for its reply.
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "unbind_gateway");
    }

    private void updateHome() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // for this action get it.
        Intent it = new Intent("cn.lanberen.living.android.intent.HOME_CHANGE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
    }
}
