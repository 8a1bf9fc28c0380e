/*
 * A dialog for choosing a gender with two radio buttons. getInstance sets the value to preselect,
 * and setOnClickListener attaches the receiver. onCreateView builds the views and checks the
 * button for 0 or 1. onResume sizes the window to four fifths of the screen width. onClick maps
 * the checked button back to 0, 1 or -1 and hands that value to the listener.
 */
package cn.lanberen.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.usercenter.R;

/**
 * 选择性别的对话框：0 男，1 女，-1 未选择
 */
public class SimpleEditTextFragment3 extends BaseDialogFragment implements View.OnClickListener {
    private RadioGroup mRgGender;
    private RadioButton mRbMale, mRbFemale;
    private Button mBtnConfirm, mBtnCancel;
    private OnClickListener mOnClickListener;
    /**
     * -1 means nothing is preselected. getInstance sets this value and onCreateView reads it once.
     * Later choices are read from the radio group, not from this field.
     */
    private int mGender = -1;

    /**
     * The given gender (0 or 1) is checked when the dialog opens; any other value checks nothing.
     */
    public static SimpleEditTextFragment3 getInstance(int gender) {
        SimpleEditTextFragment3 f = new SimpleEditTextFragment3();
        f.mGender = gender;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before the layout is inflated, because a window
        // feature must be requested before content is added to the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_simple_edit_text3, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.material_dialog_window);
        mRgGender = (RadioGroup) view.findViewById(R.id.rg_gender);
        mRbMale = (RadioButton) view.findViewById(R.id.rb_male);
        mRbFemale = (RadioButton) view.findViewById(R.id.rb_female);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        if (mGender == 0) {
            mRbMale.setChecked(true);
        } else if (mGender == 1) {
            mRbFemale.setChecked(true);
        }
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Multiplying before dividing keeps the result whole; a 1080-pixel-wide screen gives 1080
        // * 8 / 10 = 864 pixels. This runs on each resume, when the dialog's window exists.
        params.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Both buttons pass the checked gender and leave the dialog open.
     */
    @Override
    public void onClick(View v) {
        // Without a listener, both buttons do nothing.
        if (mOnClickListener != null) {
            int checkedId = mRgGender.getCheckedRadioButtonId();
            // When no button is checked, getCheckedRadioButtonId returns -1, so both callbacks can
            // receive -1.
            int type = checkedId == R.id.rb_male ? 0 : checkedId == R.id.rb_female ? 1 : -1;
            // Only the two buttons have this click listener, so any view other than cancel counts
            // as confirm.
            if (v == mBtnCancel) {
                mOnClickListener.onCancelClick(type);
            } else {
                mOnClickListener.onConfirmClick(type);
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onConfirmClick(int type);

        void onCancelClick(int type);
    }
}
