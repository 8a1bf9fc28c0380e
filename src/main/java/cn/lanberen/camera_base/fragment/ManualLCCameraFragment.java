/*
 * Takes a serial number for a camera, fills in the device type if it is unknown, and hands the
 * camera entity to CameraStatusActivity with request code 1. A type of 0 opens a three-entry
 * choice dialog whose position sets type 4003, 4004 or 4005 before launching; any other type
 * launches at once. When an OK result comes back, the hosting activity passes it up and finishes.
 */
package cn.lanberen.camera_base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.lib.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 2 添加摄像头——手动添加乐橙Fragment
 * 通过输入框输入设备的序列号
 */
public class ManualLCCameraFragment extends BaseFragment {


    /*---------------------------------------------------- UI对象 声明 start -------------------------------------------------*/

    private CustomEditText mEtDeviceSN;

    /*---------------------------------------------------- UI对象 声明 end -------------------------------------------------*/

    private CameraEntity mCameraEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_lc_camera, container, false);
        initAppBarLayout(view);
        findView(view);
        initView();
        return view;
    }

    private void findView(View view) {
        mEtDeviceSN = (CustomEditText) view.findViewById(R.id.et_device_sn);
    }

    private void initView() {
        setTitle(R.string.add_camera);

        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }

        /* 设置输入框验证事件*/
        mEtDeviceSN.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String text) {
                return TextUtils.isEmpty(text);
            }
        });
    }

    @Override
    public boolean onViewClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // The text is stored in the entity before the empty check, so an empty entry still
            // overwrites any earlier serial number.
            mCameraEntity.setSerialNumber(mEtDeviceSN.getText().toString());

            if (TextUtils.isEmpty(mCameraEntity.getSerialNumber())) {
                showToast(R.string.please_input_device_serial_number);
            } else {
                //乐橙的设备类别为未知，需单独补填充
                if (mCameraEntity.getCameraType() == 0) openDialog();
                else
                    CameraStatusActivity.startActivityForResult(mBaseActivity, mCameraEntity, 1);
            }
            // Returns true for the confirm button even when the input is empty and only a toast is
            // shown.
            return true;
        }
        return false;
    }

    /*打开选择设备类别dialog*/
    private void openDialog() {
        final List<String> cameraTypes = new ArrayList<>();
        cameraTypes.add("乐橙 TP1");
        cameraTypes.add("乐橙 TC1");
        cameraTypes.add("乐橙 TK3");
        // The order of this list fixes the mapping in onConfirmClick below, so adding or
        // reordering entries needs both to change.
        final SimpleListChoiceFragment fragment = SimpleListChoiceFragment.getInstance(cameraTypes, 0);
        fragment.show(mBaseActivity.getSupportFragmentManager(), "choiceType");
        fragment.setOnClickListener(new SimpleListChoiceFragment.OnClickListener() {
            @Override
            public void onConfirmClick(int position) {
                // Position 0 gives 4003, position 1 gives 4004, and any other position, including
                // a fourth entry if one were added, gives 4005.
                if (position == 0)
                    mCameraEntity.setCameraType(4003);
                else if (position == 1)
                    mCameraEntity.setCameraType(4004);
                else
                    mCameraEntity.setCameraType(4005);
                CameraStatusActivity.startActivityForResult(mBaseActivity, mCameraEntity, 1);
                fragment.dismissAllowingStateLoss();
            }

            @Override
            public void onConfirmClick2(int position) {
                // Cancelling only closes the dialog. The type stays 0, so the next confirm opens
                // the dialog again.
                fragment.dismissAllowingStateLoss();
            }
        });
    }

    /*添加结果返回,成功时回传结果并关闭页面*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result is passed to the host activity, which
        // then closes. Other results leave this page open for another attempt.
        if (resultCode == Activity.RESULT_OK) {
            mBaseActivity.setResult(resultCode);
            mBaseActivity.finish();
        }
    }
}
