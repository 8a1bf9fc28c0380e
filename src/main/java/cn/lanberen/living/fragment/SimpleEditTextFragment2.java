/*
 * Dialog with a title, one text box and two buttons, which hands the box's text to a listener when
 * a button is tapped. The setters can be called before or after the view exists: each one stores
 * its value in a field and writes it to the view only if the view has already been found.
 * onCreateView then runs findView, init and setEvent in that order, so init copies the stored
 * values into the new views and setEvent applies the stored length limit. setLength adds a text
 * watcher that rolls the text back to the last value the length check accepted.
 */
package cn.lanberen.living.fragment;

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
import android.widget.TextView;

import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;

/**
 * 用于展示EditText简单操作的对话框
 */
public class SimpleEditTextFragment2 extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = SimpleEditTextFragment2.class.getSimpleName();
    private EditText mEditText;
    private TextView mTextView;
    private Button mBtnConfirm, mBtnCancel;
    private OnClickListener mOnClickListener;
    /**
     * Maximum text length; values of zero or below add no watcher, so the text is not limited.
     */
    private int mLength;
    /**
     * Values stored by getInstance and the setters, copied into the views by init.
     */
    private String mNickName, mTitle, mContentHint, mContent, mLeftButtonText, mRightButtonText;
    private FragmentActivity mActivity;

    /**
     * The nickname and activity are stored in fields directly, not in the arguments bundle.
     */
    public static SimpleEditTextFragment2 getInstance(FragmentActivity activity, String nickName) {
        SimpleEditTextFragment2 simpleEditTextFragment = new SimpleEditTextFragment2();
        simpleEditTextFragment.mNickName = nickName;
        simpleEditTextFragment.mActivity = activity;
        return simpleEditTextFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the layout is added, so the dialog is shown without a title bar.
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
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        // Dialog width is 80% of the screen, using integer arithmetic; e.g. 1080 px wide gives
        // 1080 * 8 / 10 = 864 px.
        params.width = windowWidth * 8 / 10;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * View 的寻找
     *
     * @param view 根View
     */
    private void findView(View view) {
        mTextView = (TextView) view.findViewById(R.id.tv_title);
        mEditText = (EditText) view.findViewById(R.id.et_content);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);

    }

    /**
     * 初始化
     */
    private void init() {
        // The nickname written here is replaced by mContent two lines below only when mContent is
        // not null.
        ViewUtils.setEditTextContent(mEditText, mNickName);
        // Copies the values stored by the setters, which could not reach the views if they were
        // called before onCreateView.
        mTextView.setText(mTitle);
        if (mContent != null) {
            mEditText.setText(mContent);
        }
        mEditText.setHint(mContentHint);
        mBtnCancel.setText(mLeftButtonText);
        mBtnConfirm.setText(mRightButtonText);
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // Applies the stored limit now that mEditText exists, because a setLength call made before
        // the view was created only stored the value.
        setLength(mLength);
        LogUtils.d(TAG, "mLength 3 " + mLength);
    }

    /**
     * 设置EditText可输入的长度
     */
    public void setLength(int length) {
        mLength = length;
        LogUtils.d(TAG, "mLength 1 " + mLength + ", " + length);
        // The watcher is added only for a positive limit and an existing text box; each call that
        // passes this check adds another watcher.
        if (mLength > 0 && mEditText != null) {
            LogUtils.d(TAG, "mLength 2 " + mLength);
            mEditText.addTextChangedListener(new TextWatcher() {
                // This field hides the dialog's own mContent. It holds the last text the watcher
                // accepted and starts out as the text already in the box.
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
                    // A trimmed text that passes the length check becomes the new accepted value.
                    if (ViewUtils.checkContentLength(content, mLength)) {
                        mContent = content;
                    }

                    // Rejected text is replaced by the last accepted value; e.g. with "abc"
                    // accepted and a too-long entry typed, the box is reset to "abc". If that
                    // write triggers the watcher again, the trimmed text equals mContent, so no
                    // further write happens.
                    if (!content.equals(mContent)) {
                        ViewUtils.setEditTextContent(mEditText, mContent);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, button taps do nothing.
        if (mOnClickListener == null) {
            return;
        }
        // The untrimmed text is passed on, even though the watcher compares trimmed text.
        String nickName = mEditText.getText().toString();
        // Only the two buttons are registered with this listener, so any view other than cancel
        // counts as confirm.
        if (v == mBtnCancel) {
            mOnClickListener.onCancelClick(nickName);
        } else {
            mOnClickListener.onConfirmClick(nickName);
        }
    }

    /**
     * 设置点击监听者
     *
     * @param onClickListener 监听者
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A manager that is already destroyed is skipped, so calling show after the host has gone
        // does nothing.
        if (manager.isDestroyed()) {
            return;
        }
        super.show(manager, tag);
    }

    /**
     * 可以设置标题、内框及按钮的文字
     * @param title 标题
     * @param content 内容
     * @param contentHint 提示文字
     * @param leftButtonText 左按钮文字
     * @param rightButtonText 右按钮文字
     */
    public void setText(String title, String content, String contentHint, String leftButtonText, String rightButtonText) {
        // Each value goes through its own setter, so this works both before and after the view is
        // created.
        setTitle(title);
        setContent(content);
        setContentHint(contentHint);
        setLeftButton(leftButtonText);
        setRightButton(rightButtonText);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // As with the other setters, the view is updated only if it already exists, and the field
        // is always stored so init can apply it later.
        if (mTextView != null) {
            mTextView.setText(title);
        }
        mTitle = title;
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        if (mEditText != null) {
            mEditText.setText(content);
        }
        // init writes this into the box only when it is not null; otherwise the nickname stays.
        mContent = content;
    }

    /**
     * 设置内容提示文字
     *
     * @param contentHint 内容提示文字
     */
    public void setContentHint(String contentHint) {
        if (mEditText != null) {
            mEditText.setHint(contentHint);
        }
        mContentHint = contentHint;
    }

    /**
     * 设置左侧按钮的文字
     */
    public void setLeftButton(String leftButton) {
        if (mBtnCancel != null) {
            mBtnCancel.setText(leftButton);
        }
        mLeftButtonText = leftButton;
    }

    /**
     * 设置右侧按钮的文字
     */
    public void setRightButton(String rightButton) {
        if (mBtnConfirm != null) {
            mBtnConfirm.setText(rightButton);
        }
        mRightButtonText = rightButton;
    }

    /**
     * 监听者
     */
    public interface OnClickListener {
        /**
         * Both methods receive the box's raw text; which one is called depends on the button that
         * was tapped.
         */
        void onCancelClick(String text);

        void onConfirmClick(String text);
    }
}
