/*
 * One-button confirmation dialog whose button is a TextView and whose title line can be hidden.
 * Each setter keeps its value in a field and, when the views already exist, also pushes it to
 * them. Values set before show() are therefore applied by initView during onCreateView, and later
 * calls update the dialog while it is open. Clicking the button only calls the listener's
 * onConfirmClick when a listener is present.
 */
package cn.lanberen.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.lanberen.lib.R;
import cn.lanberen.lib.base.BaseDialogFragment;

public class DefaultOneBtnConfirmFragment extends BaseDialogFragment {
    private TextView mTvTitle, mTvContent;
    private TextView mBtnRight;
    private CharSequence mTitle, mContent, mConfirmButtonText;
    /**
     * -1 means no background resource or text colour was given, so initView keeps the layout
     * defaults; visibility defaults to VISIBLE.
     */
    private int mBtnVisibility = View.VISIBLE, mBtnBackgroundResource = -1, mBtnColor = -1;
    private OnClickListener mOnClickListener;
    /**
     * Defaults to false, so the title shows unless setHideTitle(true) is called.
     */
    private boolean isHideTitleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the dialog's content is set, which happens after onCreateView returns;
        // this drops the window's own title in favour of tv_title.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_default_one_btn_confirm, container, false);
        // Views must be found before initView reads them, and initView applies values stored by
        // setters called before the dialog was shown.
        findView(view);
        initView();
        setEvent();
        return view;
    }

    private void findView(View view) {
        mBtnRight = (TextView) view.findViewById(R.id.btn_confirm);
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
        // GONE rather than INVISIBLE, so a hidden title also gives up its space in the layout.
        mTvTitle.setVisibility(isHideTitleView ? View.GONE : View.VISIBLE);
    }

    /**
     * Works before or after the view exists: the flag is stored for initView and applied straight
     * away when the title view is already present.
     */
    public void setHideTitle(boolean isHideTitleView) {
        if (mTvTitle != null) {
            mTvTitle.setVisibility(isHideTitleView ? View.GONE : View.VISIBLE);
        }
        this.isHideTitleView = isHideTitleView;
    }

    private void setEvent() {
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener set after
                // showing still receives it.
                if (mOnClickListener != null) {
                    mOnClickListener.onConfirmClick();
                }
            }
        });
    }

    /**
     * Before onCreateView the TextView is null, so only the field is set and initView shows it
     * later.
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
     * Shortcut that routes each text through its own setter, so each is stored and, when the views
     * exist, applied.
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
     * Callback for the single button; the caller decides what a confirm does.
     */
    public interface OnClickListener {
        void onConfirmClick();
    }
}
