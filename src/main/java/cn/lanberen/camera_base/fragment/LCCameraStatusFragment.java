package cn.lanberen.camera_base.fragment;

import android.support.v4.app.Fragment;

/**
 * Description: 状态页
 */
public class LCCameraStatusFragment extends Fragment {
}
