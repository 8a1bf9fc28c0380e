/*
 * A dialog that offers five share rows; tapping any row calls the matching method on the caller's
 * OnClickListener and then dismisses the dialog. The title and the temp tag are read only once,
 * inside onCreateView, so they must be set before the dialog is shown. When the temp tag is true,
 * the lly_message, lly_qq and lly_wechat rows and three of the spacers are hidden. This leaves the
 * lly_qq_zone and lly_friends rows, with lly_qz_space between them.
 */
package cn.lanberen.usercenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.usercenter.R;

public class ShareFriendsFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView mTvTitle;
    private LinearLayout mMessageLLy;
    private LinearLayout mQQLLy;
    private LinearLayout mQQZoneLLy;
    private LinearLayout mWeChatLLy;
    private LinearLayout mWeChatFriendsLLy;
    private CharSequence title;
    private OnClickListener mDialogClickListener;
    private boolean mTempChangeTag;
    private boolean mHideFriendsLayout;
    private boolean mHideQQLayout;
    private boolean mHideWeChatLayout;
    private boolean mHideMessageLayout;
    private boolean mHideQQZoneLayout;

    private Space mLlyQXSpace;
    private Space mLlyQQSpace;
    private Space mLlyFiendsSpace;
    private Space mLlyMessageSpace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's window content is set up,
        // which happens after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_share_friends, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.material_dialog_window);
        // findView must run first because initData and setEvent both dereference the fields it
        // fills, and would throw on null views otherwise.
        findView(view);
        initData();
        setEvent();
        setCanceledOnTouchOutside(true);
        return view;
    }

    public void setDialogClickListener(OnClickListener listener) {
        mDialogClickListener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTempTag(boolean change) {
        mTempChangeTag = change;
    }

    /**
     * The argument order is friends, QQ, message, QQ zone, WeChat, which is not the order the
     * fields are assigned in, so check positions when calling.
     */
    public void setHideLayout(boolean hideFriendsLayout, boolean hideQQLayout, boolean hideMessageLayout, boolean hideQQZoneLayout, boolean hideWeChatLayout){
        mHideFriendsLayout = hideFriendsLayout;
        mHideQQLayout = hideQQLayout;
        mHideWeChatLayout = hideWeChatLayout;
        mHideMessageLayout = hideMessageLayout;
        mHideQQZoneLayout = hideQQZoneLayout;
    }

    private void findView(View view) {
        mMessageLLy = (LinearLayout) view.findViewById(R.id.lly_message);
        mQQLLy = (LinearLayout) view.findViewById(R.id.lly_qq);
        mQQZoneLLy = (LinearLayout) view.findViewById(R.id.lly_qq_zone);
        mWeChatLLy = (LinearLayout) view.findViewById(R.id.lly_wechat);
        mWeChatFriendsLLy = (LinearLayout) view.findViewById(R.id.lly_friends);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);


        mLlyQXSpace = (Space) view.findViewById(R.id.lly_qz_space);
        mLlyQQSpace = (Space) view.findViewById(R.id.lly_qq_space);
        mLlyFiendsSpace = (Space) view.findViewById(R.id.lly_friends_space);
        mLlyMessageSpace = (Space) view.findViewById(R.id.lly_message_space);

        // TextUtils.isEmpty is true for both null and "", so the title from the layout stays
        // unless a non-empty title was set before the view was created.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    private void initData() {
        // Only lly_qz_space is left among the spacers, so the two remaining rows keep one gap
        // between them.
        if (mTempChangeTag) {
            mMessageLLy.setVisibility(View.GONE);
            mQQLLy.setVisibility(View.GONE);
            mWeChatLLy.setVisibility(View.GONE);

            mLlyMessageSpace.setVisibility(View.GONE);
            mLlyQQSpace.setVisibility(View.GONE);
            mLlyFiendsSpace.setVisibility(View.GONE);
        }
    }

    /**
     * All five rows share this fragment as their listener, and onClick tells them apart by view
     * id.
     */
    private void setEvent() {
        mWeChatLLy.setOnClickListener(this);
        mQQLLy.setOnClickListener(this);
        mMessageLLy.setOnClickListener(this);
        mWeChatFriendsLLy.setOnClickListener(this);
        mQQZoneLLy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each branch checks the listener for null on its own, so a click with no listener set
        // still reaches dismiss below.
        if (v.getId() == R.id.lly_message) {
            if (mDialogClickListener != null) {
                mDialogClickListener.onMessageClick();
            }
        } else if (v.getId() == R.id.lly_qq) {
            if (mDialogClickListener != null) {
                mDialogClickListener.onQqClick();
            }
        } else if (v.getId() == R.id.lly_wechat) {
            if (mDialogClickListener != null) {
                mDialogClickListener.onWeChatClick();
            }
        } else if (v.getId() == R.id.lly_qq_zone) {
            if (mDialogClickListener != null) {
                mDialogClickListener.onQZoneClick();
            }
        } else if (v.getId() == R.id.lly_friends) {
            if (mDialogClickListener != null) {
                mDialogClickListener.onWeChatFriendsClick();
            }
        }

        // Runs after every click, whether or not a listener was notified, so each share choice
        // closes the dialog.
        dismiss();
    }

    /**
     * Row clicks are delivered by the view system on the UI thread, so these callbacks run there
     * too.
     */
    public interface OnClickListener {
        void onQqClick();

        void onWeChatClick();

        void onWeChatFriendsClick();

        void onMessageClick();

        void onQZoneClick();
    }
}
