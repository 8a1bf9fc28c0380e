/*
 * Shows a modal prompt dialog after a scan. The factory stores a type and a message, and
 * onCreateView uses the type to pick either the success panel or a failure panel with its icon and
 * text. onResume then sizes the window. Taps on the close button reach onClick, which either
 * reports a cancel to a listener set through setOnClickListener or, with no listener set,
 * dismisses the dialog itself.
 */
package cn.lanberen.living.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.databinding.FragmentScannerPromptBinding;

public class ScannerPromptFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Values other than 1, 2 or 3 match no branch in onCreateView, so the layout keeps its default
     * visibility and text.
     */
    private int type; // 1表示成功，2、3表示失败
    private String prompt;
    private FragmentScannerPromptBinding mBinding;

    private ScannerPromptFragment.OnClickListener mOnClickListener;

    /**
     * Writes type and prompt straight into the new instance's fields; onCreateView reads them
     * later, when the dialog view is built.
     */
    public static ScannerPromptFragment getInstance(int type, String prompt) {
        ScannerPromptFragment scannerPromptFragment = new ScannerPromptFragment();
        scannerPromptFragment.type = type;
        scannerPromptFragment.prompt = prompt;
        return scannerPromptFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        // Requesting no title has to happen before the dialog's content is installed, which is why
        // it runs here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_scanner_prompt, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.material_dialog_window);
        if (type == 1) { // 成功
            mBinding.llPromptFail.setVisibility(View.GONE);
            mBinding.llPromptSuccess.setVisibility(View.VISIBLE);
        } else if (type == 2) { // 提示文字为HTML
            mBinding.llPromptSuccess.setVisibility(View.GONE);
            mBinding.ivScannerPrompt.setImageResource(R.mipmap.icon_scanner_prompt2);
            mBinding.tvPrompt2.setText(Html.fromHtml(prompt));
        } else if (type == 3) { // 提示文字为纯文本
            mBinding.llPromptSuccess.setVisibility(View.GONE);
            mBinding.ivScannerPrompt.setImageResource(R.mipmap.icon_scanner_prompt1);
            mBinding.tvPrompt2.setText(prompt);
        }
        // Only this handler is attached to the close button. It passes the tap to the fragment's
        // onClick, which closes the dialog while no listener has been set.
        mBinding.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScannerPromptFragment.this.onClick(v);
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Multiplying before dividing keeps the integer result: a 1080-pixel-wide screen gives
        // 1080 * 8 / 10 = 864, while evaluating 8 / 10 first would give 0.
        params.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // With a listener set, the fragment does not dismiss itself; the listener decides what
        // happens and is told only about taps on the close button.
        if (mOnClickListener != null) {
            if (v == mBinding.ivClose) {
                mOnClickListener.onCancelClick();
            }
        } else {
            dismissAllowingStateLoss();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {

        void onCancelClick();
    }
}
