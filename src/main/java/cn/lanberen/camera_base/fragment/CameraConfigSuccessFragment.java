/*
 * Final screen after a camera is added. It shows a picture of the camera and closes the host
 * activity with RESULT_OK, either when the complete text is tapped or when back is pressed.
 * onCreateView binds the views, then initView picks the picture from the camera entity in the
 * activity's Intent, then setEvent wires the click.
 */
package cn.lanberen.camera_base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.IconEntity;
import cn.lanberen.lib.utils.ViewUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 摄像头配置成功界面
 */
public class CameraConfigSuccessFragment extends BaseFragment {
    /**
     * 点击完成
     */
    private TextView mTvComplete;
    /**
     * 展示添加摄像头成功的摄像头
     */
    private ImageView mIvCamera;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_config_success, container, false);
        initAppBarLayout(view);
        findView(view);
        initView();
        setEvent();
        return view;
    }

    /**
     * @param view
     * @Title findView
     * @Description: 初始化控件
     */
    private void findView(View view) {
        mTvComplete = (TextView) view.findViewById(R.id.tv_complete);
        mIvCamera = (ImageView) view.findViewById(R.id.iv_camera);
    }

    /**
     * 初始化
     */
    private void initView() {
        setTitle(R.string.add_camera);
        Intent intent = mBaseActivity.getIntent();
        CameraEntity entity = null;
        if (intent != null) {
            entity = intent.getParcelableExtra("camera_entity");
        }
        //有图标信息时优先使用图标地址
        if (entity != null && entity.getmIconEntity() != null) {
            IconEntity iconEntity = entity.getmIconEntity();
            if (iconEntity.getStatus() != null && !TextUtils.isEmpty(iconEntity.getStatus())) {
                //只加载http/https地址的图标
                if (iconEntity.getStatus().startsWith("http://") || iconEntity.getStatus().startsWith("https://")) {
                    ImageLoader.getInstance().displayImage(iconEntity.getStatus(), mIvCamera);
                }
            }
        } else {
            // With no icon, only TC1, TP1 and TK3 get a bundled image; any other type, or no
            // entity at all, keeps the layout's image.
            if (entity != null)
                if (entity.getCameraType() == CameraEntity.TYPE_LC_TC1) {
                    ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tc1);
                } else if (entity.getCameraType() == CameraEntity.TYPE_LC_TP1) {
                    ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_camera_tp1);
                } else if (entity.getCameraType() == CameraEntity.TYPE_LC_TK3) {
                    ViewUtils.setImageResource(mIvCamera, R.mipmap.icon_add_tk3_camera_success);
                }
        }
    }

    /**
     * 按返回键时设置成功结果并关闭页面
     */
    @Override
    public boolean onBackPressed() {
        // Back counts as completion too, so the caller receives RESULT_OK whichever way the screen
        // is left; returning true marks the press as consumed.
        mBaseActivity.setResult(Activity.RESULT_OK);
        mBaseActivity.finish();
        return true;
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        mTvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the same result as pressing back, so the caller cannot tell which way the
                // user left.
                mBaseActivity.setResult(Activity.RESULT_OK);
                mBaseActivity.finish();
            }
        });
    }
}
