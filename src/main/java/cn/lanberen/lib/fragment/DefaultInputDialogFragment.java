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
 * Dialog with a title, one input field and two buttons; each button hands the typed text to the
 * listener, which dismisses the dialog when it is done. Setters may be called before or after the
 * view exists. The layout may be replaced (setLayoutId) by one with the same view ids.
 */
public class DefaultInputDialogFragment extends BaseDialogFragment {
    private int mLayoutId = R.layout.fragment_default_input;
    private TextView mTvTitle;
    private EditText mEtContent;
    private TextView mBtnLeft, mBtnRight;
    private CharSequence mTitle, mHint, mContent, mLeftButtonText, mRightButtonText;
    private int mMaxLines = 1;
    private int mInputType = -1;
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
        initView();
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

    private void initView() {
        if (mTvTitle == null) {
            return;
        }
        mTvTitle.setText(mTitle);
        mEtContent.setHint(mHint);
        mEtContent.setMaxLines(mMaxLines);
        if (mInputType != -1) {
            mEtContent.setInputType(mInputType);
        }
        if (mFilters != null) {
            mEtContent.setFilters(mFilters);
        }
        mEtContent.setText(mContent);
        if (mContent != null) {
            mEtContent.setSelection(mEtContent.getText().length());
        }
        mBtnLeft.setText(mLeftButtonText);
        mBtnRight.setText(mRightButtonText);
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * Title, hint of the field, its most lines, and the two buttons' words.
     */
    public void setText(CharSequence title, CharSequence hint, int maxLines, CharSequence leftButtonText, CharSequence rightButtonText) {
        mTitle = title;
        mHint = hint;
        mMaxLines = maxLines;
        mLeftButtonText = leftButtonText;
        mRightButtonText = rightButtonText;
        if (mTvTitle != null) {
            mTvTitle.setText(mTitle);
            mEtContent.setHint(mHint);
            mEtContent.setMaxLines(mMaxLines);
            mBtnLeft.setText(mLeftButtonText);
            mBtnRight.setText(mRightButtonText);
        }
    }

    /**
     * The text the field starts with.
     */
    public void setContent(CharSequence content) {
        mContent = content;
        initView();
    }

    /**
     * The text the field starts with, its input type (InputType, e.g. 2 numbers) and filters (or
     * null).
     */
    public void setContent(CharSequence content, int inputType, InputFilter[] filters) {
        mContent = content;
        mInputType = inputType;
        mFilters = filters;
        initView();
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public interface OnClickListener {
        void onLeftClick(String content);

        void onRightClick(String content);
    }
}
