/*
 * Edits a camera's nickname. The device number and current nickname come from the intent. A text
 * watcher trims input and rolls back edits that fail the 32 length check, and the save action
 * sends the name through DeviceController. On success the new name is returned as the result,
 * three local broadcasts go out, and the page finishes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.DeviceController;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

/**
 * 摄像头名称设置
 */

public class CameraNickNameActivity extends BaseActivity {

    @BindView(id = R.id.et_name)
    private CustomEditText mEtName;

    private String mDeviceNum;

    private String mNickName;

    /**
     * Last accepted trimmed name, which the text watcher restores when an edit is rejected. It
     * starts as the trimmed incoming nickname, or null when none was passed.
     */
    private String mCameraNickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_camera_nick_name);
        initAppBarLayout();
        initData();
        initView();
        setEvent();
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            this.mDeviceNum = intent.getStringExtra("device_num");
            this.mNickName = intent.getStringExtra(ParcelableKey.KEY_NICK_NAME);
        }

        // Without a device number the page is closed.
        if (TextUtils.isEmpty(mDeviceNum)) {
            finish();
        }
    }

    private void initView() {
        mTextView1.setText(R.string.save);
        setTitle(R.string.camera_nick_name);
        ViewUtils.setEditTextContent(mEtName, mNickName);
        mCameraNickName = mNickName != null ? mNickName.trim() : null;

        mTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is empty or only whitespace is refused with a toast; otherwise the
                // untrimmed editor text is what gets sent.
                String text = mEtName.getText().toString();
                if(TextUtils.isEmpty(text) ||
                        TextUtils.isEmpty(text.trim())) {
                    showToast("名称不能为空");
                    return;
                }
                setName(text);
            }
        });
    }

    private void setEvent() {
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // An edit whose trimmed text passes checkContentLength with limit 32 becomes the
                // new accepted name.
                if (ViewUtils.checkContentLength(content, 32)) {
                    mCameraNickName = content;
                }

                // An accepted edit matches mCameraNickName here, so surrounding spaces stay in the
                // editor. A rejected edit leaves mCameraNickName unchanged, so the editor is
                // reset. For example, once "Cam" was accepted, a change the check rejects shows
                // "Cam" again.
                if (!TextUtils.equals(content, mCameraNickName)) {
                    ViewUtils.setEditTextContent(mEtName, mCameraNickName);
                }
            }
        });
    }


    private void setName(final String name) {
        // The progress dialog is closed first thing in the callback on both outcomes.
        showDialog();
        new DeviceController()
                .modifyDeviceName("", mDeviceNum, name, new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo info, AVException e) {
                        dismissDialog();
                        if(info != null && info.isSuccess()){
                            // One intent serves as both the activity result and a local broadcast.
                            // It has the action "update_nick_name" and carries the new name under
                            // "nickName".
                            Intent intent = new Intent("update_nick_name");
                            intent.putExtra("nickName", name);
                            setResult(Activity.RESULT_OK, intent);
                            showToast("设置成功");
                            LocalBroadcastManager.getInstance(CameraNickNameActivity.this).sendBroadcast(intent);

                            // Two further local broadcasts with no extras signal camera location
                            // and device list changes to receivers in this process.
                            LocalBroadcastManager.getInstance(CameraNickNameActivity.this)
                                    .sendBroadcast(new Intent("cn.lanberen.living.android.intent.CAMERA_LOCATION_CHANGE"));

                            LocalBroadcastManager.getInstance(CameraNickNameActivity.this)
                                    .sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));
                            finish();
                        }else{
                            // The failure toast is built from both the response and the exception.
                            LeanCloudUtils.showToast(CameraNickNameActivity.this, info, e);
                        }
                    }
                });

    }
}
