/*
 * Confirmation dialog with a title, a content text and one confirm Button. Each setter stores its
 * value in a field and, once the view exists, also applies it to the widget, so setters work both
 * before show() and while the dialog is open. When onCreateView builds the layout, initView copies
 * the stored values onto the new views. A click on the button is forwarded to the listener if one
 * is set; nothing in this class closes the dialog on click.
 */
package cn.lanberen.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.lanberen.lib.R;
import cn.lanberen.lib.base.BaseDialogFragment;

public class DefaultConfirmFragment1 extends BaseDialogFragment {
    private TextView mTvTitle, mTvContent;
    private Button mBtnRight;
    private CharSequence mTitle, mContent, mConfirmButtonText;
    /**
     * -1 marks the background resource and the text colour as unset, so initView keeps the
     * layout's own values for them; visibility starts as VISIBLE.
     */
    private int mBtnVisibility = View.VISIBLE, mBtnBackgroundResource = -1, mBtnColor = -1;
    private OnClickListener mOnClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed here because DialogFragment sets the dialog's content only
        // after onCreateView returns, and window features must be requested before that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_default_confirm1, container, false);
        // Order matters: the views are found first, initView then applies values stored by earlier
        // setter calls, and setEvent wires the click last.
        findView(view);
        initView();
        setEvent();
        return view;
    }

    private void findView(View view) {
        mBtnRight = (Button) view.findViewById(R.id.btn_confirm);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
    }

    private void initView() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);

        mBtnRight.setText(mConfirmButtonText);
        mBtnRight.setVisibility(mBtnVisibility);
        if (mBtnBackgroundResource != -1) {
            mBtnRight.setBackgroundResource(mBtnBackgroundResource);
        }
        if (mBtnColor != -1) {
            mBtnRight.setTextColor(mBtnColor);
        }
    }


    private void setEvent() {
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after the view is built.
                if (mOnClickListener != null) {
                    mOnClickListener.onConfirmClick();
                }
            }
        });
    }

    /**
     * The null check covers calls made before onCreateView; the stored value is applied by
     * initView once the view exists.
     */
    public void setTitle(CharSequence title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        mTitle = title;
    }

    public void setContent(CharSequence content) {
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
        mContent = content;
    }

    public void setConfirmButtonText(CharSequence text) {
        if (mBtnRight != null) {
            mBtnRight.setText(text);
        }
        mConfirmButtonText = text;
    }

    public void setButtonVisibility(int visibility) {
        if (mBtnRight != null) {
            mBtnRight.setVisibility(visibility);
        }
        mBtnVisibility = visibility;
    }

    public void setButtonBackgroundResource(int resId) {
        if (mBtnRight != null) {
            mBtnRight.setBackgroundResource(resId);
        }
        mBtnBackgroundResource = resId;
    }

    public void setButtonTextColor(int color) {
        if (mBtnRight != null) {
            mBtnRight.setTextColor(color);
        }
        mBtnColor = color;
    }

    /**
     * Sets all three texts in one call, each through its own setter, so each follows the same
     * store-and-apply rule.
     */
    public void setText(CharSequence title, CharSequence content, CharSequence confirmButtonText) {
        setTitle(title);
        setContent(content);
        setConfirmButtonText(confirmButtonText);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Implemented by the caller to react to the single confirm button.
     */
    public interface OnClickListener {
        void onConfirmClick();
    }
}
