/*
 * Shows why adding a camera failed and offers to give up or retry. getInstance stores the reason
 * text in the fragment arguments, and onCreateView shows it when it is non-empty. onViewClick
 * handles the two buttons: abandon closes the host activity, and retry reads the camera entity
 * from the activity's Intent and swaps in the Wi-Fi config screen that matches its type code.
 */
package cn.lanberen.camera_base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.controller.CameraFragmentManager;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * 摄像头配置失败页面
 */
public class CameraConfigFailFragment extends BaseFragment {

    private TextView mTvContent;
    /**
     * @param setReasonFailure 需要设置显示的内容
     * @return
     * @Title getInstance
     * @Description: 获取 CameraConfigFailFragment的实例对象
     */
    public static Fragment getInstance(String setReasonFailure) {
        // The reason goes into the arguments Bundle rather than a field, so it survives the system
        // recreating the fragment.
        Fragment fragment = new CameraConfigFailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("reason", setReasonFailure);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_config_fail, container, false);
        initAppBarLayout(view);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        if (getArguments() != null) {
            String reason = getArguments().getString("reason");
            // A missing or empty reason leaves whatever text the layout defines.
            if (!TextUtils.isEmpty(reason)) {
                //显示失败原因
                mTvContent.setText(reason);
            }
        }
        setTitle(R.string.add_camera);
        return view;
    }

    @Override
    public boolean onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_abandoned) {
            //点击放弃
            mBaseActivity.finish();
        } else if (id == R.id.btn_retry) {
            //点击重试
            CameraEntity entity = null;
            Intent intent = mBaseActivity.getIntent();
            if (intent != null) {
                entity = intent.getParcelableExtra("camera_entity");
            }
            Fragment mFragment = null;
            // Without an entity there is nothing to retry with, so the activity closes instead.
            if (entity == null) {
                mBaseActivity.finish();
            } else {
                // Accepts both category and model codes. The values 1, 4002 and 4007 map to the EZ
                // screen key, and 2 plus the six LC model codes map to the LC key. Any other value
                // leaves mFragment null, so nothing is replaced, yet the click is still reported
                // as handled.
                switch (entity.getCameraType()) {
                    case CameraEntity.TYPE_CAMERA_EZ:
                    case CameraEntity.TYPE_EZ_C2C:
                    case CameraEntity.TYPE_EZ_C6:
                        mFragment = CameraFragmentManager.getInstance(mBaseActivity).getFragment("ez_wifi_config");
                        break;
                    case CameraEntity.TYPE_CAMERA_LC:
                    case CameraEntity.TYPE_LC_TC1:
                    case CameraEntity.TYPE_LC_TF1:
                    case CameraEntity.TYPE_LC_TK3:
                    case CameraEntity.TYPE_LC_TP1:
                    case CameraEntity.TYPE_LC_TC6C:
                    case CameraEntity.TYPE_LC_TC7C:
                        mFragment = CameraFragmentManager.getInstance(mBaseActivity).getFragment("lc_wifi_config");
                }
            }
            // replace swaps this failure screen out of the container for the config screen; no
            // back-stack entry is added, so back does not return here.
            if (mFragment != null) {
                FragmentManager fm = mBaseActivity.getSupportFragmentManager();
                fm.beginTransaction()
                        .replace(R.id.fly_container, mFragment)
                        .commit();
            }
        } else {
            return super.onViewClick(view);
        }
        return true;
    }
}
