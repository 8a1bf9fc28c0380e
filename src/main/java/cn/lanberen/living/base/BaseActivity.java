/*
 * Extends the library activity with shared toolbar wiring, a delete dialog, empty-state views and
 * an optional gateway watcher. Subclasses call initAppBarLayout after setting their content view;
 * it binds the toolbar views that setTitle and the back button use. The device info is captured
 * when the activity is constructed. If a subclass calls registerGatewayBroadcastReceiver, a local
 * broadcast of a default gateway change closes the activity unless the device info read at that
 * moment equals the captured one.
 */
package cn.lanberen.living.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.utils.CommonUtils;

public class BaseActivity extends cn.lanberen.lib.base.BaseActivity {

    protected ImageView mIvBack;
    protected TextView mTvTitle;
    protected ImageView mIvPersonCenter;
    protected ImageView mIvMessage;
    protected Toolbar mToolbar;
    protected AppBarLayout mAppBarLayout;
    protected TextView mTextView1;
    protected TextView mTvCancel;
    protected View mDivider;

    /**
     * Read once as a field initializer, so it holds the device current when this activity was
     * created, not any later change.
     */
    protected DeviceInfo mCurrentDeviceInfo = CommonUtils.getDeviceInfo();

    protected void initAppBarLayout() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tap time in the inherited field before running the normal back
                // handling.
                mClickBackMills = System.currentTimeMillis();
                onBackPressed();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvPersonCenter = (ImageView) findViewById(R.id.iv_person_center);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mTextView1 = (TextView) findViewById(R.id.text_view1);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mDivider = findViewById(R.id.divider);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(int title) {
        mTvTitle.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister only when registered.
        if (mGatewayBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mGatewayBroadcastReceiver);
        }
    }

    private GatewayBroadcastReceiver mGatewayBroadcastReceiver;

    protected final void registerGatewayBroadcastReceiver() {
        // Registered through LocalBroadcastManager, so only in-app broadcasts with exactly this
        // action reach the receiver.
        IntentFilter intentFilter = new IntentFilter("cn.lanberen.living.android.intent.DEFAULT_GATEWAY_CHANGE");
        mGatewayBroadcastReceiver = new GatewayBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mGatewayBroadcastReceiver, intentFilter);
    }

    private class GatewayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceInfo deviceInfo = CommonUtils.getDeviceInfo();
            if(deviceInfo == null) {
                finish();
            } else if (mCurrentDeviceInfo == null) {
                finish();
            } else if (! deviceInfo.equals(mCurrentDeviceInfo)) {
                finish();
            }
        }
    }

    public DefaultConfirmFragment showDeleteDialog() {
        // Shows a reminder dialog with cancel and confirm buttons and returns the shown fragment,
        // leaving handling of the choice to the caller.
        DefaultConfirmFragment dialogFragment = new DefaultConfirmFragment();
        dialogFragment.setText(getString(R.string.reminder), "你确定要删除吗？", getString(R.string.cancel), getString(R.string.confirm));
        dialogFragment.show(getSupportFragmentManager(), "showDeleteDialog");
        return dialogFragment;
    }

    public View getNoDataView(String message, String btnText) {
        // Inflated without a parent, so the caller decides where the view goes. The no_data layout
        // holds a message and an add button.
        View view = LayoutInflater.from(this).inflate(R.layout.no_data, null);
        TextView tvErrorMessage = (TextView) view.findViewById(R.id.tv_error_message);
        tvErrorMessage.setText(message);
        TextView btnAdd = (TextView) view.findViewById(R.id.btn_add);
        btnAdd.setText(btnText);
        return view;
    }

    public View getNoDataView(String message) {
        View view = LayoutInflater.from(this).inflate(R.layout.no_data_2, null);
        TextView tvErrorMessage = (TextView) view.findViewById(R.id.tv_error_message);
        tvErrorMessage.setText(message);
        return view;
    }

    public View getNoData1View(String message, String btnText) {
        View view = LayoutInflater.from(this).inflate(R.layout.no_data_1, null);
        TextView tvErrorMessage = (TextView) view.findViewById(R.id.tv_error_message);
        tvErrorMessage.setText(message);
        TextView btnAdd = (TextView) view.findViewById(R.id.btn_add);
        btnAdd.setText(btnText);
        return view;
    }

    /**
     * Works like the two-argument no_data_1 variant, but sets the add button to GONE, taking no
     * space, when isVisiable is false.
     */
    public View getNoData1View(String message, String btnText, boolean isVisiable) {
        View view = LayoutInflater.from(this).inflate(R.layout.no_data_1, null);
        TextView tvErrorMessage = (TextView) view.findViewById(R.id.tv_error_message);
        tvErrorMessage.setText(message);
        TextView btnAdd = (TextView) view.findViewById(R.id.btn_add);
        btnAdd.setText(btnText);
        btnAdd.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        return view;
    }
}
