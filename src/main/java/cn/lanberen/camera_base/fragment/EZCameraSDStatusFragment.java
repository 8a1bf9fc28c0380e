package cn.lanberen.camera_base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseFragment;

/**
 * 萤石摄像头SD卡状态页面
 */
public class EZCameraSDStatusFragment extends BaseFragment implements View.OnClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ez_camera_sd_status, container, false);
    }

    private void findView(View view) {

    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
