/*
 * Builds its dialog from fragment_default_confirm: onCreateView inflates the layout, findView
 * looks up the title, content and two button views, initView copies the stored texts into them,
 * and setEvent wires the buttons to the listener. Keeping both the texts and the views in fields
 * lets each setter reach the screen whether or not the view exists yet.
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

/**
 * Two-button confirm dialog. Setters work before or after the view exists: values are stored and
 * applied in initView, or pushed to live views at once. Clicking a button does not dismiss the
 * dialog; the listener must do that.
 */
public class DefaultConfirmFragment extends BaseDialogFragment {
    /**
     * Null until onCreateView runs; each setter tests its view to decide whether to update the
     * screen as well.
     */
    private TextView mTvTitle, mTvContent;
    private TextView mBtnLeft, mBtnRight;
    private CharSequence mTitle, mContent, mLeftButtonText, mRightButtonText;
    private OnClickListener mOnClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature must be requested before content is added, so this comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_default_confirm, container, false);
        findView(view);
        // initView must follow findView, because it writes into the views findView has just looked
        // up.
        initView();
        setEvent();
        return view;
    }

    private void findView(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mBtnLeft = (TextView) view.findViewById(R.id.btn_left);
        mBtnRight = (TextView) view.findViewById(R.id.btn_right);
    }

    private void initView() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mBtnLeft.setText(mLeftButtonText);
        mBtnRight.setText(mRightButtonText);
    }

    private void setEvent() {
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnClickListener works before or after
                // the view exists; with none set, the click does nothing.
                if (mOnClickListener != null) {
                    mOnClickListener.onLeftClick();
                }
            }
        });
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onRightClick();
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        // The stored title is updated even when the view is live, so a later onCreateView on this
        // instance still shows the latest text.
        mTitle = title;
    }

    public void setContent(CharSequence content) {
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
        mContent = content;
    }

    public void setLeftButton(CharSequence text) {
        if (mBtnLeft != null) {
            mBtnLeft.setText(text);
        }
        mLeftButtonText = text;
    }

    public void setRightButton(CharSequence text) {
        if (mBtnRight != null) {
            mBtnRight.setText(text);
        }
        mRightButtonText = text;
    }

    /**
     * Goes through the four single setters, so every text follows the same live-or-stored rule.
     */
    public void setText(CharSequence title, CharSequence content, CharSequence leftButtonText, CharSequence rightButtonText) {
        setTitle(title);
        setContent(content);
        setLeftButton(leftButtonText);
        setRightButton(rightButtonText);
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Left and right refer to btn_left and btn_right in the layout; which one confirms is up to
     * the texts the caller gives them.
     */
    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
