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
 * Two-button dialog with one input box. Setters work before or after the view exists. Clicking a
 * button does not dismiss the dialog; the listener gets the text typed and must do that.
 */
public class DefaultInputDialogFragment extends BaseDialogFragment {
    private int mLayoutId = R.layout.fragment_default_input;
    private TextView mTvTitle;
    private EditText mEtContent;
    private TextView mBtnLeft, mBtnRight;
    private CharSequence mTitle, mHint, mContent, mLeftButtonText, mRightButtonText;
    private int mMaxLines = 1;
    /**
     * 0 keeps the layout's input type.
     */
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
        mEtContent.setMaxLines(mMaxLines);
        applyContent();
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
     * A layout of the caller's with the same ids (tv_title, et_content, btn_left, btn_right).
     */
    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * The title, the input's hint, how many lines it shows and the button texts.
     */
    public void setText(CharSequence title, CharSequence hint, int maxLines, CharSequence leftButtonText, CharSequence rightButtonText) {
        mTitle = title;
        mHint = hint;
        mMaxLines = maxLines;
        mLeftButtonText = leftButtonText;
        mRightButtonText = rightButtonText;
        if (mTvTitle != null) {
            mTvTitle.setText(title);
            mEtContent.setHint(hint);
            mEtContent.setMaxLines(maxLines);
            mBtnLeft.setText(leftButtonText);
            mBtnRight.setText(rightButtonText);
        }
    }

    public void setContent(CharSequence content) {
        mContent = content;
        if (mEtContent != null) {
            applyContent();
        }
    }

    /**
     * The text to start from, the input type (InputType) and filters, or null for none.
     */
    public void setContent(CharSequence content, int inputType, InputFilter[] filters) {
        mInputType = inputType;
        mFilters = filters;
        setContent(content);
    }

    private void applyContent() {
        if (mInputType != 0) {
            mEtContent.setInputType(mInputType);
        }
        if (mFilters != null) {
            mEtContent.setFilters(mFilters);
        }
        mEtContent.setText(mContent);
        if (mContent != null) {
            mEtContent.setSelection(mEtContent.length());
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onLeftClick(String content);

        void onRightClick(String content);
    }
}
