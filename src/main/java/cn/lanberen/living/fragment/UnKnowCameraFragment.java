/*
 * Shows a fixed failure message for an unrecognized camera type, with optional left and right
 * arrows for switching devices. getInstance stores the two flags as fragment arguments, and
 * onCreateView reads them back, hiding each arrow unless its flag is true.
 */
package cn.lanberen.living.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.living.R;

/**
 * 未知摄像机类型Fragment
 * Use the {@link UnKnowCameraFragment#getInstance(boolean, boolean)} factory method to
 * create an instance of this fragment.
 * 提供是否显示左右切换设备的箭头标记。
 */
public class UnKnowCameraFragment extends BaseFragment {

    private static final String KEY_SHOW_LEFT = "showLeft";
    private static final String KEY_SHOW_RIGHT = "showRight";

    /**
     *
     * @param showLeft 是否需要显示左箭头
     * @param showRight 是否需要显示右箭头
     * @return 当前实例
     */
    public static BaseFragment getInstance(boolean showLeft, boolean showRight) {
        // Arguments in a Bundle are restored when Android recreates the fragment, unlike
        // constructor parameters.
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_LEFT,showLeft);
        bundle.putBoolean(KEY_SHOW_RIGHT, showRight);
        BaseFragment fragment = new UnKnowCameraFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so root layout parameters from the XML are not applied.
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.fragment_play_fail,null);
        TextView tvErrorMsg = (TextView) view.findViewById(R.id.tv_fail);

        // Both default to false, so an arrow stays hidden if its flag is absent; getArguments is
        // non-null only when the fragment is built through getInstance.
        boolean showLeft = getArguments().getBoolean(KEY_SHOW_LEFT, false);
        boolean showRight = getArguments().getBoolean(KEY_SHOW_RIGHT, false);
        view.findViewById(R.id.iv_left_arrow).setVisibility(showLeft ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_right_arrow).setVisibility(showRight ? View.VISIBLE : View.GONE);

        tvErrorMsg.setText("未知的摄像机类型");
        return view;
    }
}
