/*
 * Shows a title-less dialog with three selectable rows, SD, USB and AUX, and marks the row whose
 * index was passed to getInstance with a check image. onCreateView inflates the layout and then
 * calls findView, initView and setEvent in that order, because the later steps use the views the
 * first one looks up. A tap only forwards the row index (0 for SD, 1 for USB, 2 for AUX) to the
 * registered OnClickListener. The dialog neither moves its check mark nor dismisses itself.
 */
package cn.lanberen.living.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.living.R;

/**
 * 音量通道选择
 */

public class MusicSoundChooseFragment extends BaseDialogFragment {
    private OnClickListener mOnClickListener;
    /**
     * Index of the row shown as checked. It is 0 unless getInstance sets it, and getInstance
     * writes the field directly rather than storing it in the arguments bundle.
     */
    private int checkPosition = 0;
    private LinearLayout mLlySD, mLlyUsb, mLlyAux;
    private ImageView mIvSD, mIvUsb, mIvAux;

    public MusicSoundChooseFragment() {
        // Keeps the dialog open when the user touches outside it.
        this.setCanceledOnTouchOutside(false);
    }

    public static MusicSoundChooseFragment getInstance(int position) {
        MusicSoundChooseFragment musicSoundChooseFragment = new MusicSoundChooseFragment();
        musicSoundChooseFragment.checkPosition = position;
        return musicSoundChooseFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_show_sound_choose, container, false);
        findView(view);
        initView();
        setEvent();
        return view;
    }

    private void findView(View view) {
        mLlySD = (LinearLayout) view.findViewById(R.id.lly_sd);
        mLlyUsb = (LinearLayout) view.findViewById(R.id.lly_usb);
        mLlyAux = (LinearLayout) view.findViewById(R.id.lly_aux);
        mIvSD = (ImageView) view.findViewById(R.id.iv_choice_sd);
        mIvUsb = (ImageView) view.findViewById(R.id.iv_choice_usb);
        mIvAux = (ImageView) view.findViewById(R.id.iv_choice_aux);
    }

    private void initView() {
        // All three marks start hidden, so an index outside 0 to 2 leaves no row checked.
        mIvSD.setVisibility(View.GONE);
        mIvUsb.setVisibility(View.GONE);
        mIvAux.setVisibility(View.GONE);
        initItemView();
    }

    private void setEvent() {
        mLlySD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap made before setOnClickListener is called is silently ignored.
                if (null != mOnClickListener) {
                    mOnClickListener.onSelectClick(0);
                }
            }
        });

        mLlyUsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnClickListener) {
                    mOnClickListener.onSelectClick(1);
                }
            }
        });

        mLlyAux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnClickListener) {
                    mOnClickListener.onSelectClick(2);
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Shows one check image for checkPosition 0, 1 or 2; for example, 1 makes only the USB mark
     * visible.
     */
    private void initItemView() {
        switch (checkPosition) {
            case 0:
                mIvSD.setVisibility(View.VISIBLE);
                mIvUsb.setVisibility(View.GONE);
                mIvAux.setVisibility(View.GONE);
                break;
            case 1:
                mIvSD.setVisibility(View.GONE);
                mIvUsb.setVisibility(View.VISIBLE);
                mIvAux.setVisibility(View.GONE);
                break;
            case 2:
                mIvSD.setVisibility(View.GONE);
                mIvUsb.setVisibility(View.GONE);
                mIvAux.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Receives the tapped row index; the caller decides what follows, including closing the
     * dialog.
     */
    public interface OnClickListener {
        void onSelectClick(int position);
    }
}
