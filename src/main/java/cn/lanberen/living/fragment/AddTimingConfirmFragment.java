/*
 * A dialog that collects a delay and reports it in seconds through its own callback. The left
 * button only dismisses. The right one adds minutes times 60 to the seconds, refuses a total of 0
 * or less with a toast, otherwise calls onRightClick if a listener is set, and then dismisses. If
 * no listener was set, the value is dropped.
 */
package cn.lanberen.living.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.living.R;

/**
 * Asks for a delay in minutes and seconds; the right button hands the total seconds to the
 * listener and closes the dialog.
 */
public class AddTimingConfirmFragment extends BaseDialogFragment {
    private EditText mEtMinute, mEtSecond;
    private OnClickListener mOnClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog's title bar; it runs here because this is where the dialog's view is
        // built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_add_timing_confirm, container, false);
        mEtMinute = (EditText) view.findViewById(R.id.et_minute);
        mEtSecond = (EditText) view.findViewById(R.id.et_second);
        view.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: minutes "2" and seconds "5" give 125; two empty fields give 0 and the
                // toast. Text that parseInt cannot read throws NumberFormatException.
                int seconds = number(mEtMinute) * 60 + number(mEtSecond);
                // Negative totals, such as minutes "-1" with empty seconds, are refused the same
                // way as zero.
                if (seconds <= 0) {
                    ToastUtils.show(getContext(), "请输入延时时间");
                    return;
                }
                if (mOnClickListener != null) {
                    mOnClickListener.onRightClick(seconds);
                }
                dismiss();
            }
        });
        return view;
    }

    /**
     * An empty or whitespace-only field counts as 0.
     */
    private static int number(EditText editText) {
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onRightClick(int seconds);
    }
}
