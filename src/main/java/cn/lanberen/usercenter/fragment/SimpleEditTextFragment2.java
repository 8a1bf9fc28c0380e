/*
 * A dialog with one text field, prefilled with the nickname given to getInstance, and confirm and
 * cancel buttons that pass the field's current text to the caller's OnClickListener. setLength
 * adds an optional limit: a TextWatcher keeps the last text that ViewUtils.checkContentLength
 * accepted and writes it back whenever a newer edit is rejected. setLength may be called before
 * the view exists; the value is stored, and setEvent applies it once the EditText has been found.
 * In onResume the dialog width is set to 80% of the screen.
 */
package cn.lanberen.usercenter.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.usercenter.R;

public class SimpleEditTextFragment2 extends BaseDialogFragment implements View.OnClickListener {
    private EditText mEditText;
    private String mNickName;
    private Button mBtnConfirm, mBtnCancel;
    private OnClickListener mOnClickListener;
    private FragmentActivity mActivity;
    private static final String TAG = SimpleEditTextFragment2.class.getSimpleName();
    private int mLength;

    /**
     * The nickname is kept in a field and used by init to prefill the EditText when the view is
     * created.
     */
    public static SimpleEditTextFragment2 getInstance(FragmentActivity activity, String nickName) {
        SimpleEditTextFragment2 f = new SimpleEditTextFragment2();
        f.mNickName = nickName;
        f.mActivity = activity;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_simple_edit_text2, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.material_dialog_window);
        findView(view);

        init();

        setEvent();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 8 / 10 = 864 px.
        params.width = getResources().getDisplayMetrics().widthPixels * 8 / 10;
        getDialog().getWindow().setAttributes(params);
    }

    private void findView(View view) {
        mEditText = (EditText) view.findViewById(R.id.et_content);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
    }

    private void init() {
        ViewUtils.setEditTextContent(mEditText, mNickName);
    }

    private void setEvent() {
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // Applies a limit stored by an earlier setLength call that ran while mEditText was still
        // null and so added no watcher.
        setLength(mLength);
        LogUtils.d(TAG, "mLength 3 " + mLength);
    }

    public void setLength(int length) {
        mLength = length;
        LogUtils.d(TAG, "mLength 1 " + mLength + ", " + length);
        // A length of zero or less means no limit. A null EditText means the view is not built
        // yet, so the value is only stored.
        if (mLength > 0 && mEditText != null) {
            LogUtils.d(TAG, "mLength 2 " + mLength);
            mEditText.addTextChangedListener(new TextWatcher() {
                // Holds the last trimmed text that passed the length check, starting from the
                // field's content when the watcher is added.
                public String mContent = mEditText.getText().toString().trim();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString().trim();
                    // An edit that passes the length check becomes the new accepted text, so later
                    // rejected edits fall back to it.
                    if (ViewUtils.checkContentLength(content, mLength)) {
                        mContent = content;
                    }
                    // Rejected text is replaced with mContent. If that call sets the text, the
                    // watcher fires again, the trimmed content now equals mContent, and no further
                    // write happens.
                    if (!content.equals(mContent)) ViewUtils.setEditTextContent(mEditText, mContent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener the buttons do nothing, and this method never dismisses the dialog, so
        // the listener has to close it.
        if (mOnClickListener != null) {
            String ctlData = mEditText.getText().toString();
            // Only the two buttons are registered, so any click that is not cancel is treated as
            // confirm.
            if (v == mBtnCancel) {
                mOnClickListener.onCancelClick(ctlData);
            } else {
                mOnClickListener.onConfirmClick(ctlData);
            }
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Returns without showing when the manager is already destroyed, instead of trying to
        // commit the dialog transaction on it.
        if (manager.isDestroyed()) return;
        super.show(manager, tag);
    }

    public interface OnClickListener {
        void onCancelClick(String ctlData);

        void onConfirmClick(String ctlData);
    }
}
