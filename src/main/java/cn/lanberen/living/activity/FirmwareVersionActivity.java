/*
 * Shows a device's current and newest firmware versions and the upgrade notes, and offers online
 * or manual upgrade. After the launcher stores the device number, onCreate runs initView, then
 * initData, then setEvent. initData closes the screen when there is no device number; otherwise it
 * asks FirmwareVersionController for version info. The fetched FirmwareVersionEntity is kept in
 * mFirmwareEntity, and both upgrade buttons in onClick read it. An online upgrade pushes a control
 * command with the package size and md5 through AVLockCommandController. A manual upgrade hands
 * the entity to GatewayUpdateMainActivity.
 */
package cn.lanberen.living.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.fragment.DefaultConfirmFragment1;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.AVLockCommandController;
import cn.lanberen.living.controller.FirmwareVersionController;
import cn.lanberen.living.controller.PushCommandListener;
import cn.lanberen.living.entities.FirmwareVersionEntity;
import cn.lanberen.living.entities.LockCommandEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

public class FirmwareVersionActivity extends BaseActivity {

	private static final String TAG = FirmwareVersionActivity.class.getSimpleName();
	private static final String KEY_VERSION_NAME = "version_name";
	private static final String KEY_DEVICE_NUM = "deviceNum";

	@BindView(id = R.id.load_view)
	private LoadView mLoadView;
	@BindView(id = R.id.lly_update)
	private LinearLayout mLlyUpdate;
	@BindView(id = R.id.tv_current_version)
	private TextView mTvCurrentVersion;
	@BindView(id = R.id.tv_newest_version)
	private TextView mTvNewestVersion;
	@BindView(id = R.id.tv_upgrade_content)
	private TextView mTvUpgradeContent;
	@BindView(id = R.id.btn_online_update)
	private TextView mBtnOnlineUpdate;
	@BindView(id = R.id.btn_manual_update)
	private TextView mBtnManualUpdate;

	private String mDeviceNum;
	private FirmwareVersionEntity mFirmwareEntity;

	/**
	 * 固件设置
	 */
	public static void startActivity(Context context, String deviceNum, String versionName) {
		Intent intent = new Intent(context, FirmwareVersionActivity.class);
		intent.putExtra(KEY_DEVICE_NUM, deviceNum);
		intent.putExtra(KEY_VERSION_NAME, versionName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_firmware_version);

		initAppBarLayout();
		initView();
		// initData may call finish, but setEvent still runs afterwards in the same onCreate.
		initData();
		setEvent();
	}

	protected void initView() {
		setTitle(R.string.firmware_version);
		mIvMessage.setVisibility(View.GONE);
		mIvPersonCenter.setVisibility(View.GONE);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mDeviceNum = intent.getStringExtra(KEY_DEVICE_NUM);
		}
		// A missing or empty device number closes the screen without any request being made.
		if (TextUtils.isEmpty(mDeviceNum)) {
			finish();
		} else {
			getData();
		}
	}

	private void setEvent() {
		mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {

			@Override
			public void onReloadData() {
				// A retry from the load view repeats the same request with the same device number.
				getData();
			}
		});
	}

	private void getData() {
		// The callback has three outcomes. A success shows the data, or placeholders when the
		// result is null. A network error swaps in NetworkErrorView. Any other failure shows a
		// toast and the placeholders.
		new FirmwareVersionController().getVersionInfo(mDeviceNum, new FunctionCallback<AVBaseInfo<FirmwareVersionEntity>>() {

			@Override
			public void done(AVBaseInfo<FirmwareVersionEntity> avBaseInfo, AVException e) {
				if (avBaseInfo != null && avBaseInfo.isSuccess()) {
					mLoadView.loadComplete(1, "");
					// Stored for onClick, which compares its version codes and reads its online
					// state, package size and md5.
					mFirmwareEntity = avBaseInfo.getResult();
					if (mFirmwareEntity != null) {
						mTvCurrentVersion.setText(mFirmwareEntity.getCurrentVersionName());
						mTvNewestVersion.setText(mFirmwareEntity.getVerName());
						mTvUpgradeContent.setText(mFirmwareEntity.getVerDesc());
						mLlyUpdate.setVisibility(View.VISIBLE);
					} else {
						noDataView();
					}
				} else if (LeanCloudUtils.isNetworkError(e)) {
					// The earlier text is left as it was; only the load view changes, so a retry
					// can refill it.
					mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
				} else {
					LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
					mLoadView.loadComplete(1, "");
					noDataView();
				}
			}
		});
	}

	private void noDataView() {
		// The update area is hidden and every field shows the placeholder text.
		mLlyUpdate.setVisibility(View.GONE);
		mTvCurrentVersion.setText("暂无数据");
		mTvNewestVersion.setText("暂无数据");
		mTvUpgradeContent.setText("暂无数据");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_online_update) { // 在线升级
			// Online upgrade needs a newer server version and an online device. With verCode 5
			// against current 4 while online, the confirm dialog appears. The same version while
			// online gives the "already newest" message. A device that is offline gets the offline
			// message whatever its version.
			if (mFirmwareEntity.getVerCode() > mFirmwareEntity.getCurrentVersionCode() && mFirmwareEntity.isOnline()) {
				final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
				fragment.show(getSupportFragmentManager(), "ShowUpgradeReminder");
				fragment.setText("升级提示",
					"版本升级可能需要2～3分钟时间，升级成功后网关会自动重启,确认现在升级吗？",
					"取消", "确定");
				fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {

					@Override
					public void onRightClick() {
						// The command is sent before the dialog is dismissed.
						upgrade();
						fragment.dismiss();
					}

					@Override
					public void onLeftClick() {
						fragment.dismiss();
					}

				});
			} else {
				final DefaultConfirmFragment1 defaultConfirmFragment1 = new DefaultConfirmFragment1();
				defaultConfirmFragment1.setText("温馨提示", mFirmwareEntity.isOnline() ? "当前版本已是最新版本" : "当前设备处于离线状态", "确定");
				defaultConfirmFragment1.show(getSupportFragmentManager(), "ShowUpgradeReminder1");
				defaultConfirmFragment1.setOnClickListener(new DefaultConfirmFragment1.OnClickListener() {

					@Override
					public void onConfirmClick() {
						defaultConfirmFragment1.dismiss();
					}
				});
			}
		} else if (view.getId() == R.id.btn_manual_update) { // 手动升级
			// Manual upgrade checks only the version codes, not the online state, and starts the
			// update screen with request code 2.
			if (mFirmwareEntity.getVerCode() > mFirmwareEntity.getCurrentVersionCode()) {
				GatewayUpdateMainActivity.startActivityForResult(this, mDeviceNum, mFirmwareEntity, 2);
			} else {
				ToastUtils.show(getContext(), "当前版本已是最新版本");
			}
		}
	}

	/**
	 * 升级
	 */
	private void upgrade() {
		// The command carries a control type, the target device number and the JSON payload below.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ctlType", 777);
		params.put("deviceNum", mDeviceNum);
		// JSON text. For example, a pack size of 1024 and an md5 of "ab" give
		// {"packSize":1024,"md5":"ab"}.
		params.put("ctlData", "{\"packSize\":" + mFirmwareEntity.getPackSize() + ",\"md5\":\"" + mFirmwareEntity.getMd5() + "\"}");
		// The listener toasts an in-progress message on success; otherwise it reports the base
		// info and exception through LeanCloudUtils.
		AVLockCommandController.getInstance().pushCommand(params, new PushCommandListener() {

			@Override
			public void onComplete(LockCommandEntity lockCommandEntity) {
				dismissDialog();
				AVBaseInfo baseInfo = lockCommandEntity.getAVBaseInfo();
				if (baseInfo != null && baseInfo.isSuccess()) {
					showToast("正在升级，请过两分钟再进行操作!");
				} else {
					LeanCloudUtils.showToast(getContext(), baseInfo, lockCommandEntity.getAVBException());
				}
			}
		});
	}
}
