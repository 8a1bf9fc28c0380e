/*
 * Edits a lock's unlock command. The current command arrives under KEY_COMMAND and is shown in an
 * edit field, and tapping the app-bar save text sends the trimmed value to the cloud for the
 * device in the inherited mCurrentDeviceInfo. On success it broadcasts a local HOME_CHANGE intent,
 * returns the command with RESULT_OK and finishes; on failure it toasts the error and stays open.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.DeviceController;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

public class ModifyLockCommandActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText customEditText;
    private String mLockCommad;

    /**
     * The caller gets the saved command back in onActivityResult for requestCode, under
     * ParcelableKey.KEY_COMMAND.
     */
    public static void startActivityForResult(Activity context, String commad, int requestCode) {
        Intent intent = new Intent(context, ModifyLockCommandActivity.class);
        intent.putExtra(ParcelableKey.KEY_COMMAND, commad);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_lock_command);
        initAppBarLayout();
        findView();
        initView();
    }

    private void findView() {
        customEditText = (CustomEditText) findViewById(R.id.et_modify_name);
    }

    /**
     * The intent is read here, in the same pass that wires the save text, so findView must already
     * have run for customEditText to be set.
     */
    protected void initView() {
        setTitle("开锁指令修改");

        mIvPersonCenter.setVisibility(View.GONE);
        mIvMessage.setVisibility(View.GONE);
        mTextView1.setText(R.string.save);
        mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
        mTextView1.setOnClickListener(this);

        if (null != getIntent()) {
            mLockCommad = getIntent().getStringExtra(ParcelableKey.KEY_COMMAND);
        }
        // mLockCommad is null when the extra is absent, and it is passed to ViewUtils as it is.
        ViewUtils.setEditTextContent(customEditText, mLockCommad);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view1:
                // 修改开锁指令
                modifyLockCommad();
                break;
        }
    }

    private void modifyLockCommad() {
        // Because of the trim, a command made only of spaces counts as empty and is refused with a
        // toast before any request is made.
        final String commad = customEditText.getText().toString().trim();
        if (TextUtils.isEmpty(commad)) {
            showToast("开锁指令不可为空");
        } else {
            showDialog();
            new DeviceController();
            //指令用字符串
            DeviceController.editLivingLockCommand(mCurrentDeviceInfo.getDeviceNum(), commad, new FunctionCallback<AVBaseInfo<String>>() {
                @Override
                public void done(AVBaseInfo<String> stringAVBaseInfo, AVException e) {
                    // The dialog is dismissed before the outcome is checked, so it closes on both
                    // success and failure.
                    dismissDialog();
                    if (null != stringAVBaseInfo && stringAVBaseInfo.isSuccess()) {
                        showToast("操作成功");
                        LocalBroadcastManager.getInstance(ModifyLockCommandActivity.this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                        Intent intent = new Intent();
                        // The trimmed text is returned, not the command that came in with the
                        // intent.
                        intent.putExtra(ParcelableKey.KEY_COMMAND, commad);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        LeanCloudUtils.showToast(getContext(), stringAVBaseInfo, e);
                    }
                }
            });
        }
    }
}
