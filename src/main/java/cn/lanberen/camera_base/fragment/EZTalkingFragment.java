/*
 * Hosts a hold-to-talk control for a camera's talk-back window and reports the gesture to an
 * OnTouchBackListener. The layout is inflated once in onCreate, so onCreateView only hands back
 * that root. Pressing the control button hides the mask view and calls onTalkingDownListener.
 * Lifting or cancelling calls onTalkingUpListener and then shows the mask again. The close button
 * calls onCloseListener.
 */
package cn.lanberen.camera_base.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.databinding.FragmentEzTalkingBinding;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;

public class EZTalkingFragment extends BaseFragment {

    private final String TAG = EZTalkingFragment.class.getSimpleName();
    private FragmentEzTalkingBinding mBinding;
    private OnTouchBackListener mOnTouchBackListener;

    /**
     * Create the fragment through this factory. Only this method sets the listener, so the click
     * and touch handlers skip it when it is null.
     */
    public static EZTalkingFragment getFragment(OnTouchBackListener onTouchBackListener) {
        EZTalkingFragment ezTalkingFragment = new EZTalkingFragment();
        ezTalkingFragment.mOnTouchBackListener = onTouchBackListener;
        return ezTalkingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and before any view is requested, so initView and setEvent can
        // already reach the bound views inside onCreate.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mBaseActivity), R.layout.fragment_ez_talking, null, false);
        initView();
        setEvent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mBinding.getRoot();
    }

    private void initView() {
        // Deferred with post because the close button has no height until it has been laid out;
        // read any earlier, getHeight would give 0 and so a radius of 0. The second value is 22dp
        // turned into pixels.
        mBinding.rvTalkBack.post(new Runnable() {
            @Override
            public void run() {
                // 最小半径取关闭按钮高度的一半
                mBinding.rvTalkBack.setMinRadiusAndDistance(mBinding.talkBackCloseBtn.getHeight() / 2f, DisplayUtil.dip2px(mBaseActivity, 22));
            }
        });
    }

    private void setEvent() {
        // Setting a click listener makes the parent clickable, so taps on the window area are
        // taken here and only logged.
        mBinding.rlyWindowParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG, "xxxxxx");
            }
        });

        mBinding.talkBackCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTouchBackListener != null) {
                    mOnTouchBackListener.onCloseListener();
                }
            }
        });

        mBinding.talkBackControlBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (view.getId() == R.id.talk_back_control_btn) {
                            LogUtils.d(TAG, "ACTION_DOWN");
                            // The mask stays hidden for the length of the press and is restored
                            // below only after onTalkingUpListener has run.
                            mBinding.viewMask.setVisibility(View.GONE);
                            if (mOnTouchBackListener != null) {
                                mOnTouchBackListener.onTalkingDownListener();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (view.getId() == R.id.talk_back_control_btn) {
                            LogUtils.d(TAG, "ACTION_UP");
                            if (mOnTouchBackListener != null) {
                                mOnTouchBackListener.onTalkingUpListener();
                            }
                            mBinding.viewMask.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Only DOWN, UP and CANCEL are handled. A cancelled gesture ends the same way
                    // as UP.
                    default:
                        break;
                }
                // Returning false leaves the event to the button's own touch handling; the later
                // UP or CANCEL reaches this listener only if that handling takes the DOWN.
                return false;
            }
        });
    }

    /**
     * Down and up bracket one press of the talk button; close comes from the close button.
     */
    public interface OnTouchBackListener {
        void onTalkingDownListener();

        void onTalkingUpListener();

        void onCloseListener();
    }
}
