/*
 * Tries to register a gateway by its serial number, then leads the user to Wi-Fi setup, a success
 * screen or an error message. onCreate reads the launch extras; Wi-Fi-only mode then shows a fixed
 * hint, and otherwise getData calls GatewayController.addGateway. The callback's result sets the
 * hint text, the button label, mNextStep and the LoadView state. The next button acts on mNextStep
 * and the button label, and child screens report back through onActivityResult, which closes this
 * screen and passes RESULT_OK on. The loading flag stops getData from starting a second request
 * while one is pending.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ErrorCodes;
import cn.lanberen.living.controller.GatewayController;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

/**
 * 网关状态
 */
public class GatewayStatusActivity extends BaseActivity {
    /**
     * 添加设备
     */
    public final static int NEXT_STEP_ADD = 1;
    /**
     * 配置WIFI
     */
    public final static int NEXT_STEP_CONFIG_WIFI = 2;
    /**
     * Hint line whose text and color are rewritten for each outcome of getData.
     */
    @BindView(id = R.id.tv_hint)
    private TextView mTvHint;
    /**
     * Its label doubles as state: onViewClick compares it with "添加", which only getData's success
     * branch sets.
     */
    @BindView(id = R.id.btn_next)
    private Button mBtnNext;
    @BindView(id = R.id.tv_help)
    private TextView mTvHelp;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    /**
     * Action of the next button; it stays 0 until set to one of the NEXT_STEP constants, and then
     * only the label check in onViewClick applies.
     */
    private int mNextStep;
    /**
     * True from the addGateway call in getData until its callback runs; it blocks overlapping
     * requests from reload, the refresh icon or the delayed retry.
     */
    private boolean loading;
    private static final String KEY_SERIAL_NUMBER = "serial_number";
    private static final String KEY_NEED_RELOAD = "need_reload";
    private static final String KEY_ONLY_CONFIG_WIFI = "only_config_wifi";
    private String mSerialNumber;
    /**
     * When true, the first non-network failure starts one retry after 5000 ms; every callback
     * clears it, so at most one delayed retry happens.
     */
    private boolean mNeedReload;
    /**
     * only config wifi
     */
    private boolean mOnlyConfigWifi;

    /**
     * Launcher without the Wi-Fi-only flag; initData then reads that flag as false.
     */
    public static void startActivityForResult(Activity activity, String serialNumber, boolean needReLoad, int requestCode) {
        Intent intent = new Intent(activity, GatewayStatusActivity.class);
        intent.putExtra(KEY_SERIAL_NUMBER, serialNumber);
        intent.putExtra(KEY_NEED_RELOAD, needReLoad);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launcher that also passes the Wi-Fi-only flag, which skips the server call in onCreate.
     */
    public static void startActivityForResult(Activity activity, String serialNumber, boolean needReLoad, boolean onlyConfigWifi, int requestCode) {
        Intent intent = new Intent(activity, GatewayStatusActivity.class);
        intent.putExtra(KEY_SERIAL_NUMBER, serialNumber);
        intent.putExtra(KEY_NEED_RELOAD, needReLoad);
        intent.putExtra(KEY_ONLY_CONFIG_WIFI, onlyConfigWifi);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_status);
        initAppBarLayout();
        // initData must run before initView, because initView reads mOnlyConfigWifi to choose the
        // title.
        initData();
        initView();
        setEvent();
        // Wi-Fi-only mode makes no server call and goes straight to the Wi-Fi configuration step.
        if (mOnlyConfigWifi) {
            mTvHint.setText(Html.fromHtml(getString(R.string.hint_config_wifi)));
            mTvHint.setTextColor(getResources().getColor(R.color.gray_80));
            mNextStep = NEXT_STEP_CONFIG_WIFI;
            mLoadView.loadComplete(1, "");
        } else {
            getData();
        }
    }

    private void initView() {
        if (mOnlyConfigWifi) {
            setTitle("修改网络");
        } else {
            setTitle(R.string.add_smart_gateway);
        }
        // The toolbar icon is hidden, but onClick still restarts loading when a view with its id
        // is clicked.
        mIvPersonCenter.setVisibility(View.GONE);
        mIvPersonCenter.setImageResource(R.mipmap.icon_refresh);
        mTvHelp.setText(Html.fromHtml("<u>听不到嘀声？</u>"));
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent the fields keep their defaults, and the null serial number makes getData
        // show a toast and finish.
        if (intent != null) {
            mSerialNumber = intent.getStringExtra(KEY_SERIAL_NUMBER);
            mNeedReload = intent.getBooleanExtra(KEY_NEED_RELOAD, false);
            mOnlyConfigWifi = intent.getBooleanExtra(KEY_ONLY_CONFIG_WIFI, false);
        }
    }

    private void setEvent() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The LoadView shows loading before getData runs; if a request is already pending, getData
        // does nothing.
        if (v.getId() == R.id.iv_person_center) {
            mLoadView.startLoading();
            getData();
        }
    }

    @Override
    public boolean onViewClick(View v) {
        if (v == mBtnNext) {
            if (mNextStep == NEXT_STEP_CONFIG_WIFI) {
                //配置WIFI
                WifiConfigActivity.startActivityForResult(GatewayStatusActivity.this, mSerialNumber, mOnlyConfigWifi, NEXT_STEP_ADD);
            } else if (mNextStep == NEXT_STEP_ADD) {
                //添加设备
                if ("添加".equals(mBtnNext.getText().toString())) {
                    // The label "添加" means getData already added the gateway, so only the success
                    // screen is opened.
                    AddGatewaySuccessActivity.startActivity(getContext(), mSerialNumber);//配置成功
                    finish();
                } else {
                    //添加
                    new GatewayController().addGateway(mSerialNumber, new FunctionCallback<AVBaseInfo>() {
                        @Override
                        public void done(AVBaseInfo result, AVException e) {
                            // Success sets RESULT_OK and broadcasts HOME_CHANGE before opening the
                            // success screen; failure only shows a toast and keeps this screen
                            // open.
                            if (result != null && result.isSuccess()) {
                                setResult(RESULT_OK);
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                                AddGatewaySuccessActivity.startActivity(getContext(), mSerialNumber);//配置成功
                                finish();
                            } else {
                                LeanCloudUtils.showToast(getContext(), result, e);
                            }
                        }
                    });
                }
            } else if ("添加".equals(mBtnNext.getText().toString())) {
                AddGatewaySuccessActivity.startActivity(getContext(), mSerialNumber);//配置成功
                finish();
            }
        } else if (v == mTvHelp) {//帮助
            startActivity(new Intent(this, AddGateWayHelpActivity.class));
        }
        // The base class result is returned, so its own click handling still runs after these
        // branches.
        return super.onViewClick(v);
    }


    /**
     * 添加网关
     */
    public void getData() {
        // A null or empty serial number ends the screen at once, without a request.
        if (TextUtils.isEmpty(mSerialNumber)) {
            showToast("序列号不能为空");
            finish();
        } else if (!loading) {
            loading = true;
            new GatewayController().addGateway(mSerialNumber, new FunctionCallback<AVBaseInfo>() {
                @Override
                public void done(final AVBaseInfo result, AVException e) {
                    // Cleared before branching so that the delayed retry's getData call is not
                    // blocked.
                    loading = false;

                    // Retries only when a reload was requested, the server answered with a failure
                    // and the error is not a network one; a null result goes to the else branch
                    // instead.
                    if (mNeedReload && result != null && !result.isSuccess() && !LeanCloudUtils.isNetworkError(e)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData();
                            }
                        }, 5000);
                        // Cleared once the retry is scheduled, so a second failure is shown to the
                        // user instead of being retried again.
                        mNeedReload = false;
                    } else {
                        mNeedReload = false;
                        mLoadView.loadComplete(1, "");
                        int status = 1;
                        String message = "";
                        // A null result gives -1, which fails the errorCode > 0 test and reaches
                        // the generic branch unless it is a network error.
                        int errorCode = result == null ? -1 : result.getErrorCode();
                        if (result != null && result.isSuccess()) {
                            //添加成功
                            setResult(RESULT_OK);
                            // Two local broadcasts tell other screens that the home and device
                            // list changed; the "添加" label set below is what onViewClick checks.
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));

                            mTvHint.setText("\u6211\u7684\u5425\u5464");
                            mTvHint.setTextColor(getResources().getColor(R.color.color_a6bd41));
                            mBtnNext.setText("添加");
                            mTvHelp.setVisibility(View.GONE);
                        } else if (LeanCloudUtils.isNetworkError(e)) {
                            // Network errors swap in a NetworkErrorView and return early, so the
                            // final loadComplete call cannot overwrite it.
                            mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                            return;
                        } else if (errorCode == ErrorCodes.ERROR_DEVICE_IS_OFFLINE) {
                            //网关需要配网
                            mTvHint.setText(Html.fromHtml(getString(R.string.hint_config_wifi1)));
                            mTvHint.setTextColor(getResources().getColor(R.color.gray_80));
                            mNextStep = NEXT_STEP_CONFIG_WIFI;
                        } else if (errorCode == 20006) {
                            // Code 20006 and any other positive code disable the next button and
                            // show the error message in red on the hint line.
                            mBtnNext.setEnabled(false);
                            mTvHint.setTextColor(getResources().getColor(R.color.color_e94f4f));
                            mTvHint.setText(LeanCloudUtils.getErrorMessage(getContext(), result, e));
                        } else if (errorCode > 0) {
                            mBtnNext.setEnabled(false);
                            mTvHint.setTextColor(getResources().getColor(R.color.color_e94f4f));
                            mTvHint.setText(LeanCloudUtils.getErrorMessage(getContext(), result, e));
                        } else {
                            // Only here does status change from 1 to 2, and the message goes into
                            // the no-data view.
                            status = 2;
                            message = LeanCloudUtils.getErrorMessage(getContext(), result, e);
                        }
                        // Every outcome that is neither a retry nor a network error ends here.
                        mLoadView.loadComplete(status, getNoDataView(message), true);
                    }
                }
            });
        }
    }

    /**
     * 配置成功
     */
    private void configSuccess() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of RESULT_OK is passed up and closes this screen; RESULT_CANCELED also
        // closes it; other codes leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
