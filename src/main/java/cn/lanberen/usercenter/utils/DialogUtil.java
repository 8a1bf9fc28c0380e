/*
 * One shared instance wraps ShareFriendsFragment. Each call to showShareDialog builds a new
 * fragment, whose five click callbacks forward to the listener stored by setmDialogClickListener.
 * That listener is read when a click happens, not when the dialog opens. Because there is one
 * instance, a listener set by one screen replaces any set earlier by another.
 */
package cn.lanberen.usercenter.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import cn.lanberen.usercenter.fragment.ShareFriendsFragment;

/**
 * Shows the five-way share dialog (QQ, QQ zone, WeChat, WeChat moments, SMS) and passes the chosen
 * row to the listener set last.
 */
public class DialogUtil {
    /**
     * The instance is created when the class loads, so getInstance needs no locking or null check.
     */
    private static DialogUtil mInstance = new DialogUtil();

    private OnClickListener mDialogClickListener;

    public static DialogUtil getInstance() {
        return mInstance;
    }

    /**
     * The activity must be a FragmentActivity. With cancelable, back and a touch outside close the
     * dialog.
     */
    public void showShareDialog(Activity activity, boolean cancelable) {
        ShareFriendsFragment fragment = new ShareFriendsFragment();
        fragment.setCancelable(cancelable);
        // Each forwarding method checks for null at click time. A listener set or cleared while
        // the dialog is open takes effect at once, and with no listener, clicks are ignored.
        fragment.setDialogClickListener(new ShareFriendsFragment.OnClickListener() {
            @Override
            public void onQqClick() {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onQqClick();
                }
            }

            @Override
            public void onWeChatClick() {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onWeChatClick();
                }
            }

            @Override
            public void onWeChatFriendsClick() {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onWeChatFriendsClick();
                }
            }

            @Override
            public void onMessageClick() {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onMessageClick();
                }
            }

            @Override
            public void onQZoneClick() {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onQZoneClick();
                }
            }
        });
        // The cast throws ClassCastException for an activity that is not a FragmentActivity.
        // "shareDialog" is the fragment's tag in that activity's fragment manager.
        fragment.show((FragmentActivity) activity, "shareDialog");
    }

    public void setmDialogClickListener(OnClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    public interface OnClickListener {
        void onQqClick();

        void onWeChatClick();

        void onQZoneClick();

        void onWeChatFriendsClick();

        void onMessageClick();
    }
}
