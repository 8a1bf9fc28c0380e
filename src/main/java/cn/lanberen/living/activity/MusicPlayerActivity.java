/*
 * Drives a remote music player screen: it reads a MusicEntity from the launching intent, fetches
 * the device's button list in the background, and on each button press looks up the matching key
 * value by button type and pushes it through MinaController. Until the button list arrives, or
 * when a type has no entry, a press finds no key value and a toast is shown instead of a command.
 * Toggle-style buttons flip their selected state first and pick the on or off type from the new
 * state. The play button also runs a hand swing animation, and the disc spin follows when the
 * swing ends. Input source and play mode are tracked locally in soundPosition and currentMode.
 */
package cn.lanberen.living.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.MusicButtonEntity;
import cn.lanberen.living.entities.MusicEntity;
import cn.lanberen.living.fragment.MusicSoundChooseFragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;

/**
 * 音乐播放器
 */
public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener
{

	@BindView(id = R.id.iv_toggle)
	private ImageView		mIvToggle;
	@BindView(id = R.id.iv_silent)
	private ImageView		mIvSilent;
	@BindView(id = R.id.iv_sound_reduce)
	private ImageView		mIvSoundReduce;
	@BindView(id = R.id.iv_sound_add)
	private ImageView		mIvSoundAdd;
	@BindView(id = R.id.iv_play_pan)
	private ImageView		mIvPlayPan;
	@BindView(id = R.id.iv_player_hand)
	private ImageView		mIvPlayHand;
	@BindView(id = R.id.iv_play_mode)
	private ImageView		mIvPlayMode;
	@BindView(id = R.id.iv_play_resource)
	private ImageView		mIvPlayRes;
	@BindView(id = R.id.iv_front)
	private ImageView		mIvFront;
	@BindView(id = R.id.iv_play_state)
	private ImageView		mIvPlayState;
	@BindView(id = R.id.iv_next)
	private ImageView		mIvNext;

	private MusicEntity		mMusicEntiy;

	private ObjectAnimator	objectAnimator;
	private ObjectAnimator	panAnimator;

	/**
	 * Index of the last chosen input source, 0 to 2 as mapped in soundType; it is handed to the
	 * chooser dialog each time the dialog opens.
	 */
	private int				soundPosition	= 0;
	/**
	 * Play mode shown on the mode button: 0 sequential (REPEAT_LIST), 1 random (RANDOM_PLAY), 2
	 * single (SINGLE); getSoundPlayMode advances it one step per press.
	 */
	private int				currentMode		= 0;

	/**
	 * Button definitions for this device, null until getLivingMusicButton's callback succeeds;
	 * getKeyValue searches it by key code.
	 */
	private ArrayList<MusicButtonEntity> mListMusicButton;

	/**
	 * Packs the entity and device number into the intent, so the caller gets a result under the
	 * given request code.
	 */
	public static void startActivityForResult(Activity activity, MusicEntity musicEntity, String deviceNum, int request)
	{
		Intent intent = new Intent(activity, MusicPlayerActivity.class);
		intent.putExtra(ParcelableKey.KEY_MUSIC_ENTITY, musicEntity);
		intent.putExtra("device_num", deviceNum);
		activity.startActivityForResult(intent, request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);

		initAppBarLayout();
		initView();
		if (mMusicEntiy == null)
		{
			return;
		}
		setEvent();
		getLivingMusicButton();
	}

	private void initView()
	{
		if (getIntent() != null)
		{
			mMusicEntiy = getIntent().getParcelableExtra(ParcelableKey.KEY_MUSIC_ENTITY);
		}
		// Nothing can be shown without the entity, so the screen closes at once; onCreate then
		// skips setEvent and getLivingMusicButton after this returns.
		if (mMusicEntiy == null)
		{
			finish();
			return;
		}
		else
		{
			setTitle(mMusicEntiy.getAreaName());
			// A baud rate other than 9600 prompts the user to edit the device; an empty baud shows
			// no prompt.
			if (mMusicEntiy != null && !TextUtils.isEmpty(mMusicEntiy.getBaud()) && !mMusicEntiy.getBaud().equals("9600"))
			{
				showRateDialog();
			}
		}
	}

	private void setEvent()
	{
	}

	/**
	 * 获取设备的按键码
	 */
	private void getLivingMusicButton()
	{
		DeviceController deviceController = new DeviceController();
		deviceController.getLivingMusicButton(mMusicEntiy.getId(), new FunctionCallback<AVBaseInfo<ArrayList<MusicButtonEntity>>>()
		{
			@Override
			public void done(AVBaseInfo<ArrayList<MusicButtonEntity>> info, AVException e)
			{
				// On failure or a null reply the list keeps its previous value, so button presses
				// keep producing the missing-key toast.
				if (info != null && info.isSuccess())
				{
					mListMusicButton = info.getResult();
				}
			}
		});
	}

	@Override
	public void onClick(View view)
	{
		// Back and input-source presses clear this flag because they send no command here; any
		// other id that ends with no key value, including ids not listed below, shows the toast.
		boolean isShowToast = true;
		String keyValue = null;
		switch (view.getId())
		{
			case R.id.iv_back:
				isShowToast = false;
				finish();
				break;
			case R.id.iv_toggle:
				// The new selected state decides the command: selecting sends POWER_ON,
				// deselecting sends POWER_OFF. The state flips even when no key value is found.
				mIvToggle.setSelected(mIvToggle.isSelected() ? false : true);
				keyValue = getKeyValue(mIvToggle.isSelected() ? "POWER_ON" : "POWER_OFF");
				break;
			case R.id.iv_silent:
				mIvSilent.setSelected(mIvSilent.isSelected() ? false : true);
				keyValue = getKeyValue(mIvSilent.isSelected() ? "MUTE" : "UNMUTE");
				break;
			case R.id.iv_sound_reduce:
				keyValue = getKeyValue("PARAM-");
				break;
			case R.id.iv_sound_add:
				keyValue = getKeyValue("PARAM+");
				break;
			case R.id.iv_play_mode:
				// The mode advances before the lookup, so the sent type is for the new mode: from
				// 0, the icon becomes random, currentMode becomes 1 and RANDOM_PLAY is looked up.
				keyValue = getKeyValue(getKeyTypeByMode(getSoundPlayMode(currentMode)));
				break;
			case R.id.iv_front:
				keyValue = getKeyValue("PREV");
				break;
			case R.id.iv_play_state:
				mIvPlayState.setSelected(mIvPlayState.isSelected() ? false : true);
				keyValue = getKeyValue(mIvPlayState.isSelected() ? "PLAY" : "PAUSE");
				// Animates to match the new state whether or not a command is sent.
				playAnimator(mIvPlayState.isSelected());
				break;
			case R.id.iv_next:
				keyValue = getKeyValue("NEXT");
				break;
			case R.id.iv_play_resource:
				isShowToast = false;
				showSoundDialog();
				break;
		}
		if (keyValue != null)
		{
			pushMusicCommand(keyValue);
		}
		else if (isShowToast)
		{
			showToast("未能获取到当前按键码值");
		}
	}

	private void showRateDialog()
	{
		final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
		// The baud value is formatted into the HTML message string.
		fragment.setText(getString(R.string.reminder), Html.fromHtml(getString(R.string.update_content, mMusicEntiy.getBaud())), getString(R.string.cancel), getString(R.string.update_right));
		fragment.show(getSupportFragmentManager(), AddDeviceSuccessActivity.class.getSimpleName());
		fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener()
		{

			@Override
			public void onRightClick()
			{
				fragment.dismissAllowingStateLoss();
				Intent intent = new Intent(MusicPlayerActivity.this, DeviceEditActivity.class);
				// The edit screen gets a DeviceEntity built from mCurrentDeviceInfo, not from the
				// music entity.
				intent.putExtra("data", changeToDeviceEntity());
				startActivity(intent);
			}

			@Override
			public void onLeftClick()
			{
				fragment.dismissAllowingStateLoss();
			}
		});
	}

	/**
	 * 获取按键码值
	 */
	private String getKeyValue(String buttonType)
	{
		String value = null;
		// 按键码尚未加载时返回空
		if (mListMusicButton == null)
		{
			return value;
		}
		// Linear search: the first entry whose key code equals the type wins, and no match returns
		// null.
		for (MusicButtonEntity buttonEntity : mListMusicButton)
		{
			if (buttonEntity.getKeyCode().equals(buttonType))
			{
				value = buttonEntity.getKeyValue();
				break;
			}
		}
		return value;
	}

	// 选择输入源
	private void showSoundDialog()
	{
		// The current position goes to the chooser so it can reflect the last choice.
		final MusicSoundChooseFragment soundChooseFragment = MusicSoundChooseFragment.getInstance(soundPosition);
		soundChooseFragment.setOnClickListener(new MusicSoundChooseFragment.OnClickListener()
		{

			public void onSelectClick(int position)
			{
				// Stored before the lookup, so the choice is kept even when no key value is found
				// and only a toast follows.
				soundPosition = position;
				soundChooseFragment.dismissAllowingStateLoss();
				String type = soundType(position);
				String keyValue = getKeyValue(type);
				if (keyValue != null)
				{
					pushMusicCommand(keyValue);
				}
				else
				{
					showToast("未能获取到当前按键码值");
				}
			}
		});
		soundChooseFragment.show(getSupportFragmentManager(), "MusicSoundChooseFragment");
	}

	/**
	 * 获取输入源类型
	 */
	private String soundType(int position)
	{
		// Maps chooser positions 0 SD, 1 USB and 2 AUX to an icon and a button type; any other
		// position returns LOCAL_SOURCE and leaves the icon unchanged.
		String value = "LOCAL_SOURCE";
		switch (position)
		{
			case 0:
				mIvPlayRes.setImageResource(R.mipmap.ic_sd);
				value = "LOCAL_SOURCE";
				break;
			case 1:
				mIvPlayRes.setImageResource(R.mipmap.ic_usb);
				value = "SWITCH_DISK";
				break;
			case 2:
				mIvPlayRes.setImageResource(R.mipmap.ic_aux);
				value = "AUX_SOURCE";
				break;
		}
		return value;
	}

	// 播放模式被点击
	private int getSoundPlayMode(int currentMode)
	{
		// Takes the current mode, sets the icon and this.currentMode to the next mode in the cycle
		// 0 to 1 to 2 to 0, and returns that next mode; a value outside 0 to 2 returns 0 and
		// changes nothing.
		int type = 0;
		if (currentMode == 0)
		{
			mIvPlayMode.setImageResource(R.mipmap.ic_random_normal);
			this.currentMode = 1;
			type = 1;
			return type;
		}
		else if (currentMode == 1)
		{
			mIvPlayMode.setImageResource(R.mipmap.ic_single_normal);
			this.currentMode = 2;
			type = 2;
			return type;
		}
		else if (currentMode == 2)
		{
			mIvPlayMode.setImageResource(R.mipmap.ic_sequential);
			this.currentMode = 0;
			type = 0;
			return type;
		}
		return type;
	}

	private String getKeyTypeByMode(int mode)
	{
		// Unknown modes fall back to REPEAT_LIST, the same type as mode 0.
		return mode == 0 ? "REPEAT_LIST" : mode == 1 ? "RANDOM_PLAY" : mode == 2 ? "SINGLE" : "REPEAT_LIST";
	}

	/**
	 * 推送音乐命令
	 */
	private void pushMusicCommand(String keyValue)
	{
		// The target device number comes from mCurrentDeviceInfo; a new controller is made for
		// each command and no callback is passed.
		MinaController minaController = new MinaController(getContext(), mCurrentDeviceInfo.getDeviceNum());
		minaController.pushMusicCommad(keyValue, null);
	}

	// 指针动画
	private void playAnimator(boolean start)
	{
		float startAngle = 0;
		float endAngle = 0;
		// Playing swings the hand from 0 to 30 degrees, and pausing swings it back from 30 to 0.
		if (start)
		{
			startAngle = 0;
			endAngle = 30;
		}
		else
		{
			startAngle = 30;
			endAngle = 0;
		}
		objectAnimator = ObjectAnimator.ofFloat(mIvPlayHand, "rotation", new float[]{ startAngle, endAngle });
		// The pivot is two thirds of 48 dp across and a tenth of 200 dp down, in pixels; if dip2px
		// returns 96 and 400, the pivot is (64, 40).
		float pivotX = DisplayUtil.dip2px(getContext(), 43 + 5) * 2 / 3;
		float pivotY = DisplayUtil.dip2px(getContext(), 200) / 10;
		mIvPlayHand.setPivotX(pivotX);
		mIvPlayHand.setPivotY(pivotY);
		objectAnimator.setDuration(500);
		// Copied to a final local so the listener knows which way the hand moved.
		final boolean showPanAnimation = start;
		objectAnimator.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationStart(Animator animator)
			{

			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
				// The disc only starts or stops once the 500 ms hand swing has finished.
				startAnimator(showPanAnimation);
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{

			}
		});
		objectAnimator.start();

	}

	private void startAnimator(boolean showPanAnimation)
	{
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.progress_anim_player_pan);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Fill-after keeps the disc at its last transform when the animation ends.
		operatingAnim.setFillAfter(true);
		if (showPanAnimation)
		{
			if (operatingAnim != null)
			{
				mIvPlayPan.startAnimation(operatingAnim);
			}
			else
			{
				mIvPlayPan.setAnimation(operatingAnim);
				mIvPlayPan.startAnimation(operatingAnim);
			}
		}
		else
		{
			// Pausing clears the animation, which stops the disc spin.
			mIvPlayPan.clearAnimation();
		}
	}

	private DeviceEntity changeToDeviceEntity()
	{
		DeviceEntity mDeviceEntity = new DeviceEntity();
		// With no current device info the entity is returned empty.
		if (mCurrentDeviceInfo != null)
		{
			mDeviceEntity.setDeviceNum(mCurrentDeviceInfo.getDeviceNum());
			mDeviceEntity.setNickName(mCurrentDeviceInfo.getNickName());
			mDeviceEntity.setBaud(mCurrentDeviceInfo.getBaud());
			int channel = 0;
			try
			{
				// A channel that is not a number is logged and left as 0.
				channel = Integer.parseInt(mCurrentDeviceInfo.getChannel());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mDeviceEntity.setChannel(channel);
			mDeviceEntity.setDeviceModel(mCurrentDeviceInfo.getDeviceModel());
			mDeviceEntity.setOwner(mCurrentDeviceInfo.getIsOwner());
			mDeviceEntity.setVersionName(mCurrentDeviceInfo.getVersionName());
		}
		return mDeviceEntity;
	}
}
