/*
 * Holds only a TAG and integer message codes for playback, voice-talk and video-mode success,
 * failure and stop events, and adds no behaviour to BaseActivity.
 */
package cn.lanberen.living.activity;

import cn.lanberen.living.base.BaseActivity;

/**
 * 门口机页面
 *
 */
public class DoorCourtActivity extends BaseActivity {

	private static final String TAG = DoorCourtActivity.class.getSimpleName();

	public static final int MSG_REALPLAY_PLAY_SUCCESS = 1;
	public static final int MSG_REALPLAY_PLAY_FAIL = 2;
	public static final int MSG_REALPLAY_PLAY_STOP = 3;
	public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 4;
	public static final int MSG_REALPLAY_VOICETALK_STOP = 5;
	public static final int MSG_REALPLAY_VOICETALK_FAIL = 6;
	public static final int MSG_SET_VEDIOMODE_FAIL = 7;
	public static final int MSG_SET_VEDIOMODE_SUCCESS = 8;
}
