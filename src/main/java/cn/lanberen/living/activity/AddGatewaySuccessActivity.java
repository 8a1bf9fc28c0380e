/*
 * Final step of adding a gateway, where the user names it and enters a communication channel. Each
 * input field has a verifier that records whether its latest content is valid in a boolean field.
 * The complete button checks those flags and sends the device number, nickname and channel through
 * GatewayController.setLivingNickName. On success it broadcasts the new nickname and finishes.
 * finish() sends the same device-list, home and default-device broadcasts as the confirm screen
 * and always sets RESULT_OK.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

public class AddGatewaySuccessActivity extends BaseActivity {

    private static final String KEY_DEVICE_NUM = "deviceNum";
    @BindView(id = R.id.et_nick_name)
    private CustomEditText mEtNickName;
    @BindView(id = R.id.et_channel)
    private CustomEditText mEtChannel;
    @BindView(id = R.id.btn_complete)
    private Button mBtnComplete;

    private String mDeviceNum;
    private String mNickName;
    /**
     * Both flags start false, so the complete button shows the empty-name toast until the name
     * verifier has accepted some content.
     */
    private boolean mNickNameVerify;
    private boolean mChannelVerify;

    public static void startActivity(Context context, String deviceNum) {
        Intent intent = new Intent(context, AddGatewaySuccessActivity.class);
        intent.putExtra(KEY_DEVICE_NUM, deviceNum);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, String deviceNum, int requestCode) {
        Intent intent = new Intent(context, AddGatewaySuccessActivity.class);
        intent.putExtra(KEY_DEVICE_NUM, deviceNum);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway_success);
        initAppBarLayout();
        initView();
        initData();
        setEvent();
    }

    private void initView() {
        setTitle(getString(R.string.add_success));
        mEtNickName.setContentLength(12);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceNum = intent.getStringExtra(KEY_DEVICE_NUM);
        }
    }

    private void setEvent() {
        mEtNickName.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String content) {
                // The raw content is stored untrimmed and sent as-is. The trim is used only for
                // the check, so "   " fails while " a " passes.
                mNickName = content;
                mNickNameVerify = !TextUtils.isEmpty(mNickName.trim());
                return mNickNameVerify;
            }
        });

        mEtChannel.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String content) {
                try {
                    // Accepts whole numbers from 1 to 255. For example, "0" and "256" fail, and
                    // "abc" or "3.5" throw NumberFormatException and are counted as invalid.
                    mChannelVerify = !TextUtils.isEmpty(content) && Integer.parseInt(content) >= 1 && Integer.parseInt(content) <= 255;
                } catch (NumberFormatException e) {
                    mChannelVerify = false;
                }
                return mChannelVerify;
            }
        });
    }

    @Override
    public boolean onViewClick(View v) {
        boolean handle = true;
        if (v == mBtnComplete) {
            if (!mNickNameVerify) {
                showToast(R.string.devicename_cannot_be_empty);
            } else if (!mChannelVerify) {
                showToast(R.string.error_communication_channel);
            } else {
                // The channel is parsed again from the field text. This cannot throw as long as
                // the text matches the content the channel verifier last accepted.
                new GatewayController().setLivingNickName(mDeviceNum, mNickName,Integer.parseInt(mEtChannel.getText().toString()) ,new
                        FunctionCallback<AVBaseInfo>() {
                            @Override
                            public void done(AVBaseInfo result, AVException avException) {
                                // Success needs both a non-null result and isSuccess(). Otherwise
                                // the result and exception go to LeanCloudUtils.showToast and the
                                // screen stays open so the user can retry.
                                if (result != null && result.isSuccess()) {
                                    Intent intent = new Intent();
                                    intent.setAction("cn.lanberen.living.android.intent.GATEWAY_NICK_NAME_CHANGE");
                                    intent.putExtra("device_num", mDeviceNum);
                                    intent.putExtra("nick_name", mNickName);
                                    // The nickname broadcast goes out before finish(), whose own
                                    // broadcasts follow.
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                    finish();
                                } else {
                                    LeanCloudUtils.showToast(getContext(), result, avException);
                                }
                            }
                        });
            }
        } else {
            handle = super.onViewClick(v);
        }


        return handle;
    }


    @Override
    public void finish() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));

        // The default-device broadcast takes the device number from CommonUtils.getDeviceInfo(),
        // not mDeviceNum. It uses an empty string when no device info is set.
        Intent data = new Intent();
        data.setAction("cn.lanberen.living.android.intent.CHANGE_DEFAUT_DEVICE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
        data.putExtra("device_num", CommonUtils.getDeviceInfo() == null ? "" : CommonUtils.getDeviceInfo().getDeviceNum());

        LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        // RESULT_OK is set on every finish, which is what makes AddGatewayConfirmActivity close as
        // well.
        setResult(RESULT_OK);
        super.finish();
    }
}
