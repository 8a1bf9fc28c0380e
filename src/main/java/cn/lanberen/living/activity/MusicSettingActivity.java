/*
 * Shows the settings of one music device taken from the launching intent and lets the user change
 * its area, change its room number or delete it. Area and room edits open other screens with
 * request code 1, and onActivityResult merges whatever MusicEntity they return into the labels and
 * into mMusicEntity. Deleting asks for confirmation, then calls DeviceController.removeLivingMusic
 * with the entity id and the device number from the intent. On success it returns RESULT_OK and
 * closes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.MusicEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 音乐设置
 */
public class MusicSettingActivity extends BaseActivity implements View.OnClickListener
{
	@BindView(id = R.id.iv_picture)
	private ImageView		mIvPicture;
	@BindView(id = R.id.tv_name)
	private TextView		mTvName;
	@BindView(id = R.id.tv_device_model)
	private TextView		mTvDeviceModel;
	@BindView(id = R.id.tv_device_rate)
	private TextView		mTvDevicRate;
	@BindView(id = R.id.rly_area_location)
	private RelativeLayout	mRlyAreaLocation;
	@BindView(id = R.id.rly_room_num)
	private RelativeLayout	mRlyRoomNum;
	@BindView(id = R.id.tv_location)
	private TextView		mTvLocation;
	@BindView(id = R.id.tv_room_num)
	private TextView		mTvRoom;
	private MusicEntity		mMusicEntity;
	/**
	 * Device number read from the intent and sent along with the entity id when deleting.
	 */
	private String			mDeviceNum;

	/**
	 * Packs the entity and device number into the intent, so the caller gets a result under the
	 * given request code.
	 */
	public static void startActivityForResult(Activity activity, MusicEntity musicEntity, String deviceNum, int request)
	{
		Intent intent = new Intent(activity, MusicSettingActivity.class);
		intent.putExtra(ParcelableKey.KEY_MUSIC_ENTITY, musicEntity);
		intent.putExtra("device_num", deviceNum);
		activity.startActivityForResult(intent, request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_setting);

		initAppBarLayout();
		initView();
		setEvent();
	}

	private void initView()
	{
		if (getIntent() != null)
		{
			mDeviceNum = getIntent().getStringExtra("device_num");
			mMusicEntity = getIntent().getParcelableExtra(ParcelableKey.KEY_MUSIC_ENTITY);
		}
		// Without the entity the screen cannot be filled, so it toasts and finishes; onCreate
		// still calls setEvent afterwards.
		if (mMusicEntity == null)
		{
			showToast("获取数据失败");
			finish();
		}
		else
		{
			setTitle("我的音乐");
			mIvPersonCenter.setVisibility(View.GONE);
			mTextView1.setText("删除");
			mTextView1.setTextColor(getResources().getColor(R.color.red_e94f4f));
			mIvPersonCenter.setImageResource(R.mipmap.icon_add_green);
			// Empty area or room values show placeholder text instead.
			mTvLocation.setText(TextUtils.isEmpty(mMusicEntity.getAreaName()) ? "暂无区域" : mMusicEntity.getAreaName());
			mTvRoom.setText(TextUtils.isEmpty(mMusicEntity.getRoomNo()) ? "未设置" : mMusicEntity.getRoomNo());
			mTvName.setText(mMusicEntity.getName());
			mTvDeviceModel.setText(mMusicEntity.getModel());

			mTvDevicRate.setText(mMusicEntity.getBaud());
			if (mMusicEntity.getIconDetail() != null && mMusicEntity.getIconDetail().startsWith("http://"))
			{
				ImageLoader.getInstance().displayImage(mMusicEntity.getIconDetail(), mIvPicture);
			}
		}
	}

	private void setEvent()
	{
		mRlyRoomNum.setOnClickListener(this);
		mRlyAreaLocation.setOnClickListener(this);
	}

	private void showConfimDialog()
	{
		final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
		fragment.setText(getString(R.string.reminder), "您确定是否要删除？", getString(R.string.cancel), getString(R.string.confirm));
		// The right button confirms and starts the delete, while the left button only dismisses.
		fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener()
		{

			@Override
			public void onRightClick()
			{
				fragment.dismissAllowingStateLoss();
				deleteMusic();
			}

			@Override
			public void onLeftClick()
			{
				fragment.dismissAllowingStateLoss();
			}
		});
		fragment.show(getSupportFragmentManager(), MusicSettingActivity.class.getSimpleName());
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.rly_area_location:
				// The chosen area comes back through onActivityResult under request code 1.
				ChooseMusicLocationActivity.startActivityForResult(this, mMusicEntity.getModel(), mMusicEntity.getName(), mMusicEntity.getAreaId(), mMusicEntity, true, 1);
				break;
			case R.id.rly_room_num:
				// 房间号
				ModifyDeviceNameActivity.startActivityForResult(this, mCurrentDeviceInfo.getDeviceNum(), null, mMusicEntity, 1, 1);
				break;
			case R.id.text_view1:
				// 删除按钮
				showConfimDialog();
				break;
		}
	}

	/**
	 * 删除音乐
	 */
	private void deleteMusic()
	{
		// The progress dialog is dismissed in the callback on both success and failure.
		showDialog();
		DeviceController.removeLivingMusic(mMusicEntity.getId(), mDeviceNum, new FunctionCallback<AVBaseInfo<String>>()
		{

			@Override
			public void done(AVBaseInfo<String> info, AVException e)
			{
				dismissDialog();
				if (info != null && info.isSuccess())
				{
					// RESULT_OK tells the caller that the music entry was removed.
					setResult(Activity.RESULT_OK);
					finish();
				}
				else
				{
					// The reply and the exception are both passed on so the error toast can be
					// built from them.
					LeanCloudUtils.showToast(getContext(), info, e);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens use request code 1, so the code is not checked; any OK result
		// carrying a MusicEntity is merged.
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			MusicEntity musicEntity = data.getParcelableExtra(ParcelableKey.KEY_MUSIC_ENTITY);
			if (musicEntity != null)
			{
				// 设备所属的分类
				if (!TextUtils.isEmpty(musicEntity.getAreaName()))
				{
					mTvLocation.setText(musicEntity.getAreaName());
				}
				// The area id goes into mMusicEntity while the area name above only updates the
				// label; empty fields leave current values untouched.
				if (!TextUtils.isEmpty(musicEntity.getAreaId()))
				{
					mMusicEntity.setAreaId(musicEntity.getAreaId());
				}
				if (!TextUtils.isEmpty(musicEntity.getRoomNo()))
				{
					// A room number updates both the label and the entity.
					mTvRoom.setText(musicEntity.getRoomNo());
					mMusicEntity.setRoomNo(musicEntity.getRoomNo());
				}

			}
		}
	}
}
