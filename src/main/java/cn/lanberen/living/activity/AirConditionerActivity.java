/*
 * Drives an air conditioner through learned infrared codes sent through a gateway. getData reads
 * the current gateway's device number, fetches the learned buttons and sorts them into
 * per-function lists for mode, wind speed, direction, swing and temperature. A click picks the
 * next entry in one list, based on a stored index, and passes it to execute. execute sends the key
 * value and, only on success, updates that index and the on-screen label. The network receiver and
 * MQTT reconnect are set up only when a device number exists; a successful return from the
 * learning screen fetches the buttons again.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.broadcast.MinaNetworkReceiver;
import cn.lanberen.living.controller.AirConditionerController;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.controller.MqttController;
import cn.lanberen.living.entities.InfraredEntity;
import cn.lanberen.living.observer.CommandObservers;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.TreeSet;

public class AirConditionerActivity extends BaseActivity implements LoadView.OnReloadListener {
	@BindView(id = R.id.tv_air_model)
	private TextView mTvAirModel;
	@BindView(id = R.id.tv_wind_speed)
	private TextView mTvWindSpeed;
	@BindView(id = R.id.tv_temperature)
	private TextView mTemperatureView;
	@BindView(id = R.id.iv_wind_direction_1)
	private ImageView mIvWindDirection1;
	@BindView(id = R.id.iv_wind_direction)
	private ImageView mIvWindDirection;
	@BindView(id = R.id.rly_power)
	private RelativeLayout mRlyPower;
	@BindView(id = R.id.tv_power)
	private TextView mTvPower;
	@BindView(id = R.id.load_view)
	private LoadView mLoadView;

	/**
	 * Full list of learned buttons from the server; the five lists below hold entries from it and
	 * are rebuilt by initInfraredEntity after each successful fetch.
	 */
	private ArrayList<InfraredEntity> mEntities;
	private ArrayList<InfraredEntity> mModelEntities;
	private ArrayList<InfraredEntity> mTempEntities;
	private ArrayList<InfraredEntity> mWindSpeedEntities;
	private ArrayList<InfraredEntity> mWindDirEntities;
	private ArrayList<InfraredEntity> mWindPTWEntities;
	private MinaNetworkReceiver mBroadcastReceiver;
	private String mDeviceNum;
	private static final int REQUEST_LEARN_INFRARED = 1;
	/**
	 * Each index field holds the list position last sent successfully, and clicks step from it, so
	 * a failed send leaves it unchanged.
	 */
	private int mWindSpeed = 0;
	private int mWindDir;
	private int mModel = 0;
	private int mTemp = 0;
	private int mWindPtw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_conditioner);
		registerGatewayBroadcastReceiver();
		initAppBarLayout();
		initView();
		// getData must run before the check below because it is what sets mDeviceNum.
		getData();
		setEvent();

		if (!TextUtils.isEmpty(mDeviceNum)) {
			mBroadcastReceiver = new MinaNetworkReceiver(this, mDeviceNum);
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mBroadcastReceiver, filter);
			MqttController.reConnectMqtt(getContext(), mDeviceNum, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if a device number was present during onCreate, hence the null
		// check.
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);
	}

	private void setEvent() {
		mLoadView.setOnReloadListener(this);
	}

	@Override
	public void onReloadData() {
		// Reload goes through getData again, so the device number is re-read as well as the button
		// list.
		getData();
	}

	private void getData() {
		// Missing device info gives an empty number, which shows the add-gateway prompt and hides
		// the more button used for learning.
		mDeviceNum = mCurrentDeviceInfo == null ? "" : mCurrentDeviceInfo.getDeviceNum();
		if (TextUtils.isEmpty(mDeviceNum)) {
			mLoadView.loadComplete(2, getNoDataView("请先添加智能网关"), true);
			mIvPersonCenter.setVisibility(View.GONE);
		} else {
			new AirConditionerController().getLivingButton(mDeviceNum,
					new FunctionCallback<AVBaseInfo<ArrayList<InfraredEntity>>>() {

						@Override
						public void done(AVBaseInfo<ArrayList<InfraredEntity>> o, AVException e) {
							// On failure mEntities and the derived lists keep whatever an earlier
							// fetch left in them.
							if (o != null && o.isSuccess()) {
								mLoadView.loadComplete(1, "");
								mEntities = o.getResult();
								initInfraredEntity();
								mIvPersonCenter.setVisibility(View.VISIBLE);
							} else {
								String errorMessage = LeanCloudUtils.getErrorMessage(getContext(), o, e);
								mLoadView.loadComplete(2, errorMessage);
							}

						}
					});

		}
	}

	/**
	 * List order follows the addInfrared calls, not server order, and unlearned keys are skipped.
	 * If only cooling and heating are learned, mModelEntities has two entries and index 1 is
	 * heating.
	 */
	private void initInfraredEntity() {
		mModelEntities = new ArrayList<InfraredEntity>();
		mWindSpeedEntities = new ArrayList<InfraredEntity>();
		mWindDirEntities = new ArrayList<InfraredEntity>();
		mTempEntities = new ArrayList<InfraredEntity>();
		mWindPTWEntities = new ArrayList<InfraredEntity>();

		addInfrared(mModelEntities, "模式-自动");
		addInfrared(mModelEntities, "模式-制冷");
		addInfrared(mModelEntities, "模式-制热");
		addInfrared(mModelEntities, "模式-除湿");

		addInfrared(mWindSpeedEntities, "风速-自动");
		addInfrared(mWindSpeedEntities, "风速-低速");
		addInfrared(mWindSpeedEntities, "风速-中速");
		addInfrared(mWindSpeedEntities, "风速-高速");

		addInfrared(mWindDirEntities, "风向-上");
		addInfrared(mWindDirEntities, "风向-中");
		addInfrared(mWindDirEntities, "风向-下");

		addInfrared(mWindPTWEntities, "上下摆风");
		addInfrared(mWindPTWEntities, "左右摆风");

		// The TreeSet orders temperature buttons by InfraredEntity's natural ordering and drops
		// entries that compare equal. The add and subtract buttons then step through this order by
		// index.
		TreeSet<InfraredEntity> set = new TreeSet<InfraredEntity>();
		for (InfraredEntity ie : mEntities) { // 迭代添加符合条件的按钮
			if (ie.getKeyCode().contains("摄氏度") && !TextUtils.isEmpty(ie.getKeyValue())) {
				set.add(ie);
			}
		}
		mTempEntities.addAll(set);
	}

	private void initView() {
		setTitle("我的空调");
		mToolbar.setBackgroundColor(Color.parseColor("#1ec675"));
		mDivider.setBackgroundColor(Color.parseColor("#1ec675"));
		mIvPersonCenter.setImageResource(R.mipmap.icon_more_normal);
		mTemperatureView.setText("--°");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_person_center:
			// The full list goes to the learning screen; its result comes back through
			// onActivityResult.
			InfraredLearnActivity.startActivityForResult(this, 2, mEntities, REQUEST_LEARN_INFRARED);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onViewClick(View v) {
		InfraredEntity entity = null;
		switch (v.getId()) {

		case R.id.iv_add:// 增加温度
			if (mTempEntities.isEmpty()) {
				showToast("当前按键还未学习，请先学习再使用");
				return false;
			}
			// Example: with five temperatures and mTemp at 0, add sends index 1; once mTemp is 4,
			// val is 5 and the highest-temperature toast shows instead.
			int val = mTemp + 1;
			if (val >= mTempEntities.size()) {
				showToast("当前已经是最高温度");
			} else {
				entity = mTempEntities.get(val);
				execute(entity, val);
			}
			break;
		case R.id.iv_subtract:// 减少温度
			if (mTempEntities.isEmpty()) {
				showToast("当前按键还未学习，请先学习再使用");
				break;
			}
			val = mTemp - 1;
			if (val < 0) {
				showToast("当前已经是最低温度");
			} else {
				entity = mTempEntities.get(val);
				execute(entity, val);
			}
			break;
		case R.id.lly_air_model:
			if (mModelEntities.isEmpty()) {
				showToast("当前按键还未学习，请先学习再使用");
				break;
			}
			int size = mModelEntities.size();
			// The modulo keeps the pick in range, but the stored value is not wrapped. With four
			// modes and mModel 3, index 0 is sent and 4 is stored, so the next press picks 5 % 4 =
			// 1.
			entity = mModelEntities.get((mModel + 1) % size);
			execute(entity, (mModel + 1));
			break;
		case R.id.lly_wind_speed:
			if (mWindSpeedEntities.isEmpty()) {
				showToast("当前按键还未学习，请先学习再使用");
				break;
			}
			int size1 = mWindSpeedEntities.size();
			entity = mWindSpeedEntities.get((mWindSpeed + 1) % size1);
			execute(entity, (mWindSpeed + 1));
			break;
		case R.id.lly_wind_direction:
			if (mWindDirEntities.isEmpty()) {
				showToast("当前按键还未学习，请先学习再使用");
				break;
			}
			int size2 = mWindDirEntities.size();
			entity = mWindDirEntities.get((mWindDir + 1) % size2);
			execute(entity, (mWindDir + 1));
			break;
		case R.id.lly_ptw_wind:
			if (mWindPTWEntities.isEmpty()) {
				showToast("当前按键还未学习，请先学习再使用");
				break;
			}
			int size3 = mWindPTWEntities.size();
			entity = mWindPTWEntities.get((mWindPtw + 1) % size3);
			execute(entity, (mWindPtw + 1));
			break;
		
		case R.id.rly_power:
			if (v.isSelected()) {// 关闭
				// The selected state of the power layout marks the unit as on, and it flips only
				// after a successful send. getInfrared may return null here, which execute reports
				// as an invalid key. The index 1 is not used for power key codes.
				execute(getInfrared("电源-关"), 1);
			} else {// 开启
				execute(getInfrared("电源-开"), 1);
			}
			break;

		default:
			break;
		}
		return super.onViewClick(v);
	}

	/**
	 * Returns the first entity whose key code matches exactly, or null. Unlike addInfrared it does
	 * not require a learned value; execute checks that.
	 */
	private InfraredEntity getInfrared(String keyCode) {
		InfraredEntity entity = null;
		for (InfraredEntity infr : mEntities) {
			if (keyCode.equals(infr.getKeyCode())) {
				entity = infr;
				break;
			}
		}
		return entity;
	}

	/**
	 * Adds at most one entity: the first with this key code and a non-empty key value.
	 */
	private void addInfrared(ArrayList<InfraredEntity> ins, String keyCode) {
		for (InfraredEntity infr : mEntities) {
			if (keyCode.equals(infr.getKeyCode()) && !TextUtils.isEmpty(infr.getKeyValue())) {
				ins.add(infr);
				break;
			}
		}
	}

	private void execute(final InfraredEntity entity, final int i) {// 执行命令方法

		if (entity == null) {
			showToast("无效按键");
			return;
		}

		String keyValue = entity.getKeyValue();
		if (TextUtils.isEmpty(keyValue)) {
			showToast("当前按键还未学习，请先学习再使用");
			return;
		}

		// The dialog is dismissed in the callback on both success and failure.
		showDialog();

		new MinaController(getContext(), mDeviceNum).infraredControl(keyValue, new CommandObservers.CommandObserver() {

			@Override
			public void onPushComplete(AVBaseInfo o, AVException e) {
				dismissDialog();
				if (o != null && o.isSuccess()) {
					String keyCode = entity.getKeyCode();

					// Power buttons are matched before the category checks below; power key codes
					// match none of those categories, so power sends change no index.
					if ("电源-关".equals(keyCode)) { // 处理电源键
						mRlyPower.setSelected(false);
						mTvPower.setText("开启");
					} else if ("电源-开".equals(keyCode)) {
						mRlyPower.setSelected(true);
						mTvPower.setText("关闭");
					}

					if (keyCode.contains("模式")) {
						mModel = i;
						// substring(3) drops the three-character prefix such as 模式-, leaving the
						// label, for example 制冷.
						mTvAirModel.setText(keyCode.substring(3));
					} else if (keyCode.contains("风速")) {
						mWindSpeed = i;
						mTvWindSpeed.setText(keyCode.substring(3));
					} else if (keyCode.contains("风向")) {
						mWindDir = i;
						if ("风向-上".equals(keyCode)) {
							mIvWindDirection.setImageResource(R.mipmap.icon_wind_up);
						} else if ("风向-中".equals(keyCode)) {
							mIvWindDirection.setImageResource(R.mipmap.icon_wind_middle);
						} else if ("风向-下".equals(keyCode)) {
							mIvWindDirection.setImageResource(R.mipmap.icon_wind_down);
						}
						// Direction and swing share one display spot, so showing one image hides
						// the other.
						mIvWindDirection.setVisibility(View.VISIBLE);
						mIvWindDirection1.setVisibility(View.GONE);
					} else if (keyCode.contains("摆风")) {
						mWindPtw = i;
						if ("上下摆风".equals(keyCode)) {
							mIvWindDirection1.setImageResource(R.mipmap.icon_ptw_up_down);
						} else if ("左右摆风".equals(keyCode)) {
							mIvWindDirection1.setImageResource(R.mipmap.icon_ptw_left_right);
						}
						mIvWindDirection.setVisibility(View.GONE);
						mIvWindDirection1.setVisibility(View.VISIBLE);
					} else if (keyCode.contains("摄氏度")) {
						mTemp = i;
						// The first two characters of the key code are taken as the temperature,
						// so a code beginning 26 shows 26°.
						mTemperatureView.setText(keyCode.substring(0, 2) + "°");
					}

				} else {
					LeanCloudUtils.showToast(getContext(), o, e);
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful learning result triggers a reload, which refetches the buttons and
		// rebuilds every list.
		if (resultCode == RESULT_OK) {
			mLoadView.startLoading();
			getData();
		}
	}

}
