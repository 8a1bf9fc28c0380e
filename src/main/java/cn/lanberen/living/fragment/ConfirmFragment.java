/*
 * Dialog that inflates the layout passed to getInstance and forwards clicks on its optional
 * btn_left and btn_right views to a listener set by the caller. onCreateView builds and wires the
 * view, and onResume sizes the window to 90% of the screen width.
 */
package cn.lanberen.living.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.living.R;

public class ConfirmFragment extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Callback interface the caller sets through setOnClickListener; onClick forwards each button
     * press to one of its two methods.
     */
    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Not assigned anywhere here; the layout id is read from the arguments in onCreateView.
     */
    private int mLayoutId;

    public static ConfirmFragment getInstance(int layoutId) {
        ConfirmFragment fragment = new ConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layout_id", layoutId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int layoutId = bundle.getInt("layout_id");
            // A missing or zero layout id makes the method return null, so the dialog has no
            // content view.
            if (layoutId != 0) {
                View view = inflater.inflate(layoutId, container, false);
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
                getDialog().setCanceledOnTouchOutside(false);
                findView(view);
                return view;
            }
        }
        return null;
    }

    private void findView(View view) {
        View leftView = view.findViewById(R.id.btn_left);
        View rightView = view.findViewById(R.id.btn_right);
        // Either button may be absent from the supplied layout; only the ones present get the
        // click handler.
        if (leftView != null) {
            leftView.setOnClickListener(this);
        }
        if (rightView != null) {
            rightView.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Integer math on the screen width in pixels: 1080 × 9 / 10 gives a dialog 972 pixels
        // wide.
        attributes.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
        getDialog().getWindow().setAttributes(attributes);

    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored, not queued.
        if (mOnClickListener != null) {
            int id = v.getId();
            if (id == R.id.btn_left) {
                mOnClickListener.onLeftClick();
            } else if (id == R.id.btn_right) {
                mOnClickListener.onRightClick();
            }
        }
    }
}
