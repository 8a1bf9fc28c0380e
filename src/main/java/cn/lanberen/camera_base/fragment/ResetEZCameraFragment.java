/*
 * Shows reset instructions for a camera and moves on to ChooseWifiActivity with request code 1.
 * Camera type 4002 shows one picture and the tip_reset_camera text. Every other type shows the
 * other picture and tip_reset_camera1. Both texts are rendered as HTML.
 */
package cn.lanberen.camera_base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.activities.ChooseWifiActivity;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.entities.CameraEntity;

/**
 * EZ摄像机重设页
 */
public class ResetEZCameraFragment extends BaseFragment{

	/*---------------------------------------------------- UI对象 声明 start -------------------------------------------------*/

	private TextView mTvHint;
	private TextView mTvNext;
	private ImageView mIvEzC2C, mIvEzC6;
	/*---------------------------------------------------- UI对象 声明 end -------------------------------------------------*/

	private CameraEntity mCameraEntity;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reset_camera, container, false);
		initAppBarLayout(view);
		findView(view);
		// initData must come before initView, which reads the camera type.
		initData();
		initView();
		setEvent();
		return view;
	}

	private void findView(View view) {
		mTvHint = (TextView) view.findViewById(R.id.tv_tip_reset_camera);
		mTvNext = (TextView) view.findViewById(R.id.tv_next);

		mIvEzC2C = (ImageView) view.findViewById(R.id.iv_ezc2c_config2);
		mIvEzC6 = (ImageView) view.findViewById(R.id.iv_ezc6_config2);
	}

	private void initData() {
		Intent intent = mBaseActivity.getIntent();
		if (intent != null) {
			mCameraEntity = intent.getParcelableExtra("camera_entity");
		}
	}

	private void initView() {
		setTitle(getString(R.string.reset_camera));

		if (mCameraEntity.getCameraType() == 4002) {
			mIvEzC2C.setVisibility(View.VISIBLE);
			mIvEzC6.setVisibility(View.GONE);

			mTvHint.setText(Html.fromHtml(getString(R.string.tip_reset_camera)));
		} else {
			mIvEzC2C.setVisibility(View.GONE);
			mIvEzC6.setVisibility(View.VISIBLE);

			mTvHint.setText(Html.fromHtml(getString(R.string.tip_reset_camera1)));
		}
		// Hides mImageView1 and mImageView2, which are inherited from BaseFragment, on this page.
		mImageView1.setVisibility(View.GONE);
		mImageView2.setVisibility(View.GONE);

	}

	private void setEvent() {
		mTvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same camera entity is passed on unchanged. This fragment has no
				// onActivityResult of its own for this step.
				ChooseWifiActivity.startActivityForResult(mBaseActivity, mCameraEntity, 1);
			}
		});
	}
}
