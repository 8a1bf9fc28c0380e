package cn.lanberen.camera_base.fragment;

import cn.lanberen.camera_base.base.BaseFragment;

/**
 * Description: 设置摄像头Wifi页
 */
public class LCWifiConfigFragment extends BaseFragment {
}
