/*
 * Shows the reset picture that matches the camera type. On the next button, it opens
 * WifiConfigActivity from this fragment with request code 1. The type comes from the camera entity
 * in the intent. Types 4004, 4005, 4003 and 4006 each have a picture, and any other type falls
 * back to the 4004 picture. The result of the Wi-Fi step decides whether the hosting activity
 * closes and what result it reports.
 */
package cn.lanberen.camera_base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.activities.WifiConfigActivity;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.lib.utils.LogUtils;

/**
 * 添加摄像头——重设乐橙相机Fragment
 */
public class ResetLCCameraFragment extends BaseFragment {

    /*---------------------------------------------------- UI对象 声明 start -------------------------------------------------*/

    //重设提示图控件
    private ImageView mIvCameraPrompt;

    /*---------------------------------------------------- UI对象 声明 end -------------------------------------------------*/

    private CameraEntity mCameraEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_lc_camera, container, false);
        initAppBarLayout(view);
        findView(view);
        // initData sets the picture, so it needs findView to have run first.
        initData();
        initView();
        return view;
    }

    private void findView(View view) {
        mIvCameraPrompt = (ImageView) view.findViewById(R.id.iv_camera_setting_prompt);
    }

    private void initData() {
        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }

        /*摄像头重设页面预览图*/
        if (mCameraEntity.getCameraType() == 4004) {
            mIvCameraPrompt.setImageResource(R.mipmap.icon_reset_lc_tc1_camera);
        } else if (mCameraEntity.getCameraType() == 4005) {
            mIvCameraPrompt.setImageResource(R.mipmap.icon_reset_lc_tk3_camera);
        } else if (mCameraEntity.getCameraType() == 4003) {
            mIvCameraPrompt.setImageResource(R.mipmap.icon_reset_lc_camera);
        } else if (mCameraEntity.getCameraType() == 4006) {
            mIvCameraPrompt.setImageResource(R.mipmap.ic_tf1_config3);
        } else {
            // Unknown types, including 0, reuse the picture chosen for 4004.
            mIvCameraPrompt.setImageResource(R.mipmap.icon_reset_lc_tc1_camera);
        }
    }

    private void initView() {
        setTitle(getString(R.string.reset_camera));
        mImageView1.setVisibility(View.GONE);
        mImageView2.setVisibility(View.GONE);
    }

    @Override
    public boolean onViewClick(View view) {
        if (view.getId() == R.id.btn_next) {
            Intent intent = new Intent(getContext(), WifiConfigActivity.class);
            intent.putExtra("camera_entity", mCameraEntity);
            // Started from the fragment itself, so the result comes back to onActivityResult
            // below.
            startActivityForResult(intent, 1);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("ResetLCCameraFragment", "onActivityResult " + resultCode);
        // 1001 closes the page without setting a result, while RESULT_OK is passed up to the host
        // first. Any other code keeps this page open, and the request code is not checked.
        if (resultCode == 1001) {
            mBaseActivity.finish();
        } else if (resultCode == Activity.RESULT_OK) {
            mBaseActivity.setResult(resultCode);
            mBaseActivity.finish();
        }
    }
}
