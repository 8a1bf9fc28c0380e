/*
 * Share-target picker dialog with three share entries. The fragment itself listens to all three.
 * Each click calls the matching OnClickListener method and then closes the dialog unless
 * setAutoDismiss(false) was called.
 */
package cn.lanberen.lib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.lib.R;
import cn.lanberen.lib.base.BaseDialogFragment;

public class ShareFragment extends BaseDialogFragment implements View.OnClickListener {
    private OnClickListener mDialogClickListener;
    private LinearLayout mMessageLLy, mQQLLay, mWeChatLLay;
    /**
     * Defaults to true, so a click on any entry closes the dialog after notifying the listener.
     */
    private boolean mAutoDismiss = true;
    /**
     * Read only in findView while the view is built, so setTitle after show() does not change the
     * visible title; a null or empty title keeps the layout's text.
     */
    private String title;
    private TextView mTvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        findView(view);
        setEvent();
        setCanceledOnTouchOutside(true);
        return view;

    }

    public void setDialogClickListener(OnClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private void findView(View view) {
        mMessageLLy = (LinearLayout) view.findViewById(R.id.img_message);
        mQQLLay = (LinearLayout) view.findViewById(R.id.img_qq);
        mWeChatLLay = (LinearLayout) view.findViewById(R.id.img_wechat);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    private void setEvent() {
        mWeChatLLay.setOnClickListener(this);
        mQQLLay.setOnClickListener(this);
        mMessageLLy.setOnClickListener(this);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.mAutoDismiss = autoDismiss;
    }


    /**
     * One handler serves all three entries, telling them apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_message) {
            if (mDialogClickListener != null) {
                mDialogClickListener.onMessageClick();
            }
        } else if (v.getId() == R.id.img_qq) {
            if (mDialogClickListener != null) {
                mDialogClickListener.onQqClick();
            }
        } else if (v.getId() == R.id.img_wechat) {
            if (mDialogClickListener != null) {
                mDialogClickListener.onWeChatClick();
            }
        }

        // Dismissal runs after the listener call and also happens when no listener is set.
        if (mAutoDismiss) {
            dismiss();
        }
    }

    /**
     * Callbacks for the three share entries, one per entry.
     */
    public interface OnClickListener {
        void onMessageClick();

        void onQqClick();

        void onWeChatClick();
    }
}
