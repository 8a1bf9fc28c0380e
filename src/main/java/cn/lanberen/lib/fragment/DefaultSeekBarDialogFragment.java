/*
 * Keeps its settings in the arguments Bundle that getInstance fills, which onCreateView reads to
 * set up the views and getProgress reads again on each click. The SeekBar itself holds an offset
 * from min, while the label and the listener see the real value; the label is redrawn on every
 * change. onCreateView and getProgress expect these arguments, so the fragment is made through
 * getInstance.
 */
package cn.lanberen.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanberen.lib.R;
import cn.lanberen.lib.base.BaseDialogFragment;

/**
 * Two-button dialog with a slider from min to max. Clicking a button does not dismiss the dialog;
 * the listener gets the value chosen and must do that.
 */
public class DefaultSeekBarDialogFragment extends BaseDialogFragment {
    private TextView mTvTitle, mTvValue;
    private SeekBar mSeekBar;
    private TextView mBtnLeft, mBtnRight;
    private OnClickListener mOnClickListener;

    /**
     * Callers pass min no greater than max, since the bar's maximum becomes max - min; progress
     * may fall outside the range and is clamped when the view is made.
     */
    public static DefaultSeekBarDialogFragment getInstance(String title, String leftButtonText, String rightButtonText,
                                                           int progress, int min, int max) {
        DefaultSeekBarDialogFragment fragment = new DefaultSeekBarDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("left", leftButtonText);
        args.putString("right", rightButtonText);
        args.putInt("progress", progress);
        args.putInt("min", min);
        args.putInt("max", max);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_default_seek_bar, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvValue = (TextView) view.findViewById(R.id.tv_value);
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        mBtnLeft = (TextView) view.findViewById(R.id.btn_left);
        mBtnRight = (TextView) view.findViewById(R.id.btn_right);
        Bundle args = getArguments();
        final int min = args.getInt("min");
        int max = args.getInt("max");
        // Clamps the start value into min..max: with min 10 and max 50, a progress of 70 becomes
        // 50 and a progress of 5 becomes 10.
        int progress = Math.max(min, Math.min(max, args.getInt("progress")));
        mTvTitle.setText(args.getString("title"));
        mBtnLeft.setText(args.getString("left"));
        mBtnRight.setText(args.getString("right"));
        // the bar counts from 0, the value from min
        mSeekBar.setMax(max - min);
        // With min 10, max 50 and progress 30 the bar sits at 20 of 40 and the label reads 30%.
        mSeekBar.setProgress(progress - min);
        mTvValue.setText(progress + "%");
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // value is the bar position; adding min gives the shown value, so position 0 reads
                // as min.
                mTvValue.setText((value + min) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onLeftClick(getProgress());
                }
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onRightClick(getProgress());
                }
            }
        });
        return view;
    }

    /**
     * Reads the live bar position, so a listener gets what is on screen at the click: bar 15 with
     * min 10 gives 25. The arguments keep the start value and are not updated while dragging.
     */
    private int getProgress() {
        return mSeekBar.getProgress() + getArguments().getInt("min");
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onLeftClick(int progress);

        void onRightClick(int progress);
    }
}
