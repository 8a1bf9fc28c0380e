package cn.lanberen.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.lib.R;
import cn.lanberen.lib.base.BaseDialogFragment;

/**
 * A dialog with a title, one input box and two buttons, which hand the text typed to the
 * listener. Setters may be called before the view exists. Clicking a button does not dismiss the
 * dialog; the listener must do that.
 */
public class DefaultInputDialogFragment extends BaseDialogFragment {
    private int mLayoutId = R.layout.fragment_default_input;
    private TextView mTvTitle;
    private EditText mEtContent;
    private TextView mBtnLeft, mBtnRight;
    private CharSequence mTitle, mHint, mLeftButtonText, mRightButtonText;
    private int mLines = 1;
    private String mContent;
    private int mInputType;
    private InputFilter[] mFilters;
    private OnClickListener mOnClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(mLayoutId, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mEtContent = (EditText) view.findViewById(R.id.et_content);
        mBtnLeft = (TextView) view.findViewById(R.id.btn_left);
        mBtnRight = (TextView) view.findViewById(R.id.btn_right);
        mTvTitle.setText(mTitle);
        mEtContent.setHint(mHint);
        mEtContent.setLines(mLines);
        if (mInputType != 0) {
            mEtContent.setInputType(mInputType);
        }
        if (mFilters != null) {
            mEtContent.setFilters(mFilters);
        }
        if (mContent != null) {
            mEtContent.setText(mContent);
            mEtContent.setSelection(mEtContent.getText().length());
        }
        mBtnLeft.setText(mLeftButtonText);
        mBtnRight.setText(mRightButtonText);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onLeftClick(mEtContent.getText().toString());
                }
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onRightClick(mEtContent.getText().toString());
                }
            }
        });
        return view;
    }

    /**
     * Another layout with the same ids (tv_title, et_content, btn_left, btn_right).
     */
    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * The title, the input box's hint and number of lines, and the two buttons' texts.
     */
    public void setText(CharSequence title, CharSequence hint, int lines, CharSequence leftButtonText, CharSequence rightButtonText) {
        mTitle = title;
        mHint = hint;
        mLines = lines;
        mLeftButtonText = leftButtonText;
        mRightButtonText = rightButtonText;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * The text in the box, its input type (an InputType class such as TYPE_CLASS_NUMBER) and
     * filters (null for none).
     */
    public void setContent(String content, int inputType, InputFilter[] filters) {
        mContent = content;
        mInputType = inputType;
        mFilters = filters;
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onLeftClick(String content);

        void onRightClick(String content);
    }
}
