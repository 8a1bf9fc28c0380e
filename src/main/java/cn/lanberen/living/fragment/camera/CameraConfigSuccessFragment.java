/*
 * Shows the last screen of adding a camera. It reads the camera entity from the host activity's
 * intent and picks the picture to show from the entity's type code. The complete button then
 * either hands off to AddDeviceSuccessActivity or, when there is no entity, finishes the activity
 * with RESULT_OK. The back key always finishes with RESULT_OK.
 */
package cn.lanberen.living.fragment.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.AddDeviceSuccessActivity;

public class CameraConfigSuccessFragment extends BaseFragment {


    private ImageView mIvCamera;
    private TextView mTvComplete;
    private CameraEntity cameraEntity;
    private ImageView mIvCamera1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: findView must fill the view fields before initView and setEvent use
        // them.
        View view = inflater.inflate(R.layout.fragment_camera_config_success, container, false);
        initAppBarLayout(view);
        findView(view);
        initView();
        setEvent();
        return view;
    }

    private void findView(View view) {
        mTvComplete = (TextView) view.findViewById(R.id.tv_complete);
        mIvCamera = (ImageView) view.findViewById(R.id.iv_camera);
        mIvCamera1= (ImageView)view.findViewById(R.id.iv_camera1);
    }

    private void initView() {
        setTitle(R.string.add_camera);
        // The entity comes from the launching activity's intent under "camera_entity", not from
        // fragment arguments. The other screens create this fragment with no arguments.
        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            cameraEntity = intent.getParcelableExtra("camera_entity");
        }
        if (cameraEntity != null) {
            // Codes 4004, 4003 and 4005 each swap the picture in mIvCamera. Code 4007 hides
            // mIvCamera and shows mIvCamera1 instead. Any other code, or a null entity, leaves the
            // layout's default images.
            if (cameraEntity.getCameraType() == 4004) {
                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tc1);
            } else if (cameraEntity.getCameraType() == 4003) {
                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tp1);
            } else if (cameraEntity.getCameraType() == 4005) {
                ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_add_tk3_camera_success);
            } else if(cameraEntity.getCameraType()==4007){
                mIvCamera.setVisibility(View.GONE);
                mIvCamera1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onBackPressed(){

        // Returning true tells the caller the back press was consumed.
        mBaseActivity.setResult(Activity.RESULT_OK);
        mBaseActivity.finish();
        return true;
    }

    private void setEvent() {
        mTvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraEntity != null) {
                    // This passes the gateway serial number, the camera serial number and the
                    // literals 0 and 3.
                    AddDeviceSuccessActivity.startActivityForResult(mBaseActivity, cameraEntity.getGatewaySerialNumber
                            (), cameraEntity.getSerialNumber(), 0, 3);
                } else {
                    // Without an entity, this ends the same way as the back key.
                    mBaseActivity.setResult(Activity.RESULT_OK);
                    mBaseActivity.finish();
                }
            }
        });
    }
}
