/*
 * Lets the user pick which kind of device to add to the current gateway and sends each choice to
 * the matching setup screen. The intent's type extra decides whether the gateway row or the two
 * switch rows are shown. Clicks then open the gateway, quick-way or QR scanner screens. Before a
 * switch row opens its screen, it checks that the gateway's switch control type matches the row.
 * If it does not match, the screen offers to change the type on the server, store it locally and
 * broadcast the change. Results from the child screens are passed back to the caller before this
 * screen closes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.controller.MqttController;
import cn.lanberen.living.controller.NewDeviceController;
import cn.lanberen.living.databinding.ActivityAddDevice1Binding;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.MsgEvent;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import org.greenrobot.eventbus.EventBus;

public class AddDeviceActivity extends BaseActivity {
    private String TAG = AddDeviceActivity.class.getSimpleName();

    /**
     * Read once when the activity is constructed; if no device info is stored, initView closes the
     * screen straight away.
     */
    private DeviceInfo mCurrentDevice = CommonUtils.getDeviceInfo();
    /**
     * Intent extra key for the screen type; 0 (TYPE_GATEWAY) shows the gateway row and any other
     * value shows the switch rows.
     */
    public static final String TYPE_FLAG = "type_flag";
    private ActivityAddDevice1Binding mBinding;
    /**
     * Request code for the QR scanner; an OK result with this code is forwarded to the caller
     * together with its data.
     */
    public static final int REQUEST_ADD_CAMERA = 104;
    /**
     * Set when the receiver fires or a child screen returns OK, and cleared on every pause.
     */
    private boolean mIsUpdateData = false;
    private static final int TYPE_GATEWAY = 0;
    private static final int TYPE_TOGGLE = 1;
    private int type;
    private AreaEntity mAreaEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_add_device1);
        initAppBarLayout();
        initView();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsUpdateData = true;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including each return from a child screen, and uses the gateway
        // number read at construction.
        MqttController.reConnectMqtt(getContext(), mCurrentDevice.getDeviceNum(), null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsUpdateData = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private NewDeviceController mController;

    /**
     * Opens this screen for a result, passing the area as the parcelable "area_entity" extra and
     * the type under TYPE_FLAG; initView reads both keys back.
     */
    public static void startActivityForResult(Activity context, AreaEntity areaEntity, int requestCode, int type) {
        Intent intent = new Intent(context, AddDeviceActivity.class);
        intent.putExtra("area_entity", areaEntity);
        intent.putExtra(TYPE_FLAG, type);
        context.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        setTitle("添加设备");
        mController = new NewDeviceController();
        mAreaEntity = getIntent().getParcelableExtra("area_entity");
        // A missing extra defaults to 0, which is the gateway layout.
        type = getIntent().getIntExtra(TYPE_FLAG, 0);
        if (mCurrentDevice == null) {
            finish();
        } else {
            // Example: type 1 titles the screen "添加开关", hides the gateway row and shows the W1 and
            // W2 switch rows with their divider.
            if (type == TYPE_GATEWAY) {
                mBinding.tvAddCamera.setText("添加网关");
                mBinding.llAddGateway.setVisibility(View.VISIBLE);
                mBinding.llAddToggle.setVisibility(View.GONE);
                mBinding.llAddW2Toggle.setVisibility(View.GONE);
                mBinding.viewW2Line.setVisibility(View.GONE);
            } else {
                mBinding.tvAddCamera.setText("添加开关");
                mBinding.llAddGateway.setVisibility(View.GONE);
                mBinding.llAddToggle.setVisibility(View.VISIBLE);
                mBinding.llAddW2Toggle.setVisibility(View.VISIBLE);
                mBinding.viewW2Line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_add_gateway:
                startActivity(new Intent(this, AddGatewayActivity.class));

                break;
            case R.id.ll_add_w2_toggle:// W2 开关
                // A W2 switch needs the gateway's control type to be exactly "W2"; otherwise the
                // dialog offers to change the type and the add screen is not opened.
                if(!judeGatewayType("W2")){
                    showConfirmDialog("W2");
                    return;
                }
                AddQuickWayActivity.startActivityForResult(this, mAreaEntity, 0, 2);
                break;
            case R.id.ll_add_toggle:
                if(!judeGatewayType("W1")){
                    showConfirmDialog("W1");
                    return;
                }
                AddQuickWayActivity.startActivityForResult(this, mAreaEntity, 1, 2);
                break;
            case R.id.ll_add_yingsi:
                // Both camera rows build the same entity from the logged-in user's phone number
                // and the current gateway's serial number and id, differing only in the camera
                // type, then open the scanner with REQUEST_ADD_CAMERA.
                CameraEntity YScameraEntity = new CameraEntity();
                YScameraEntity.setMobilePhoneNumber(AVUser.getCurrentUser().getMobilePhoneNumber());
                YScameraEntity.setGatewaySerialNumber(mCurrentDevice.getDeviceNum());
                YScameraEntity.setGatewayId(mCurrentDevice.getId());
                YScameraEntity.setCameraType(4002);
                MyQRCodeScannerActivity.startActivityForResult(this, YScameraEntity, REQUEST_ADD_CAMERA);
                break;
            case R.id.ll_add_leorange:
                CameraEntity LCcameraEntity = new CameraEntity();
                LCcameraEntity.setMobilePhoneNumber(AVUser.getCurrentUser().getMobilePhoneNumber());
                LCcameraEntity.setGatewaySerialNumber(mCurrentDevice.getDeviceNum());
                LCcameraEntity.setGatewayId(mCurrentDevice.getId());
                LCcameraEntity.setCameraType(4004);
                MyQRCodeScannerActivity.startActivityForResult(this, LCcameraEntity, REQUEST_ADD_CAMERA);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                LogUtils.d(TAG, "onClick" + view.getTag());
                break;
        }
    }

    /**
     * 判断当前网关的开关控制类型
     */
    private boolean judeGatewayType(String type) {
        // Returns true only when the stored control type is non-null and equals the given string
        // exactly; a null type counts as no match, so both switch rows then show the dialog.
        if (mCurrentDeviceInfo.getCtrKg()!=null){
            return mCurrentDeviceInfo.getCtrKg().equals(type);
        }
      return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 forwards whatever result and data arrive, even a cancel, and closes this
        // screen.
        if (requestCode == 2) {
            setResult(resultCode, data);
            finish();
        } else {
            // Other OK results only set the update flag; only the camera request also returns the
            // data, tells the device list to reload through a local broadcast and closes.
            if (Activity.RESULT_OK == resultCode) {
                mIsUpdateData = true;
                if (requestCode == REQUEST_ADD_CAMERA) {
                    setResult(resultCode, data);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                            new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));
                    finish();
                    return;
                }
            }
        }

    }

    /**
     * 设置提示框
     */
    private void showConfirmDialog(final String gatewayType) {
        // The text comes from whether the type is currently "W1": if so it reads W1 then W2,
        // otherwise W2 then W1, so a gateway set to "W2" gets "W2" then "W1".
        boolean isCurrentType =judeGatewayType("W1");
        final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
        fragment.setText(getString(R.string.reminder), getString(R.string.current_type, isCurrentType ? "W1" : "W2",
                isCurrentType ? "W2" : "W1"), "取消", "确定");
        // Cancel only dismisses; confirm dismisses and sends the requested type to the server.
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismissAllowingStateLoss();
            }

            @Override
            public void onRightClick() {
                fragment.dismissAllowingStateLoss();
                setLivingCtrKg(gatewayType);
            }
        });
        fragment.show(this, "confirmDialog");
    }

    /**
     * 修改当前网关的开关控制类型
     *@param type
     *            操作类型
     */
    private void setLivingCtrKg(final String type) {
        // The progress dialog stays up until the server callback runs, which dismisses it first in
        // either branch.
        showDialog();
        GatewayController mController = new GatewayController();
        mController.setLivingCtrKg(mCurrentDeviceInfo.getDeviceNum(), type, new FunctionCallback<AVBaseInfo<String>>() {
            @Override
            public void done(AVBaseInfo<String> avObject, AVException e) {
                dismissDialog();
                // On success the new type is saved locally before the event and broadcasts go out,
                // so listeners read the updated device info; on failure the local type stays
                // unchanged and a toast shows the reason.
                if (null != avObject && avObject.isSuccess()) {
                   mCurrentDeviceInfo.setCtrKg(type);
                   CommonUtils.saveDeviceInfo(getContext(), mCurrentDeviceInfo);
                    EventBus.getDefault().post(new MsgEvent(2, type));
                    LocalBroadcastManager.getInstance(getContext())
                            .sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                            new Intent("cn.lanberen.living.android.intent.DEFAULT_GATEWAY_CHANGE"));
                } else {
                    LeanCloudUtils.showToast(getContext(), avObject, e);
                }
            }
        });
    }
}
