/*
 * Shows and changes whether a camera's picture is flipped, through LCController. The device number
 * comes from the intent; a missing one finishes the page. Otherwise onReloadData fetches the
 * current direction and marks either the normal or the reverse row as selected. Tapping a row
 * sends the new direction, updates the rows only after the server accepts it, and records the
 * direction as this activity's result. Replies arrive as Handler messages; success means what is 0
 * and obj is a non-null Business.RetObject.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.camera_base.controller.business.Business;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

import com.lechange.opensdk.api.bean.FrameReverseStatus;

/**
 * 摄像头画面状态
 */

public class CameraFrameStatusActivity extends BaseActivity implements LoadView.OnReloadListener {


    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    //正常
    @BindView(id = R.id.camera_status_normal)
    private RelativeLayout mLlyStatusNormal;

    //翻转
    @BindView(id = R.id.camera_status_select)
    private RelativeLayout mLlyStatusSelected;

    /**
     * Built in initView, which onCreate runs before initData, so the first onReloadData already
     * has a controller.
     */
    private LCController mCameraSettingController;
    private String mDeviceNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_camera_frame_status);
        initAppBarLayout();
        initView();
        initData();
        setEvents();
    }

    private void setEvents() {
        // The load view's retry action repeats onReloadData.
        mLoadView.setOnReloadListener(this);
    }



    /**
     * 重新加载画面状态
     */
    @Override
    public void onReloadData() {
        // The no-argument Handler binds to the looper of the thread that creates it, and
        // handleMessage runs there.
        mCameraSettingController.frameReverseStatus(mDeviceNum, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0
                        && retObject != null) {
                    // The page is marked loaded as soon as the call succeeds, even if the response
                    // carries no direction.
                    mLoadView.loadComplete(1, "");
                    final FrameReverseStatus.Response response =
                            (FrameReverseStatus.Response) retObject.resp;
                    if (response != null
                            && !TextUtils.isEmpty(response.data.direction)) {
                        // Only the exact strings "normal" and "reverse" change the rows; any other
                        // non-empty direction leaves the current selection as it is.
                        if (TextUtils.equals(response.data.direction, "normal")) {
                            mLlyStatusNormal.setSelected(true);
                            mLlyStatusSelected.setSelected(false);
                        } else if (TextUtils.equals(response.data.direction, "reverse")) {
                            mLlyStatusNormal.setSelected(false);
                            mLlyStatusSelected.setSelected(true);
                        }
                    }
                } else {

                    // Failures replace the content with a no-data view showing the message derived
                    // from the Handler message.
                    String error = LCMessageUtils.getErrorMessage(getContext(), msg);
                    mLoadView.loadComplete(2,
                            getNoDataView(error), true);

                }
            }
        });
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceNum = intent.getStringExtra("device_num");
        }
        // Without a device number there is nothing to query, so no request is made.
        if (TextUtils.isEmpty(mDeviceNum)) {
            finish();
        } else {
            onReloadData();
        }
    }

    private void initView() {
        setTitle(R.string.camera_frame);
        mCameraSettingController = new LCController();
    }


    @Override
    public void onClick(View v) {
        // Each row sends its own direction; the selection changes later, in the reply handler, not
        // here.
        switch (v.getId()) {
            //正常
            case R.id.camera_status_normal:
                modifyFrameReverseStatus("normal");
                break;
            //翻转
            case R.id.camera_status_select:
                modifyFrameReverseStatus("reverse");
                break;
        }
    }


    /**
     * 修改画面翻转状态
     *
     * @param direction normal 或 reverse
     */
    public void modifyFrameReverseStatus(final String direction) {
        showDialog(true);
        mCameraSettingController.modifyFrameReverseStatus(mDeviceNum,
                direction, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The dialog shown at the start is closed before the outcome is examined.
                        dismissDialog();
                        Business.RetObject retObject = (Business.RetObject) msg.obj;
                        if (msg.what == 0
                                && retObject != null) {
                            //修改状态成功
                            if (TextUtils.equals(direction, "normal")) {
                                mLlyStatusNormal.setSelected(true);
                                mLlyStatusSelected.setSelected(false);
                            } else if (TextUtils.equals(direction, "reverse")) {
                                mLlyStatusNormal.setSelected(false);
                                mLlyStatusSelected.setSelected(true);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("direction", direction);
                            // The result is set but the page stays open, and each later success
                            // overwrites it. After choosing normal and then reverse, the caller
                            // sees "reverse".
                            setResult(Activity.RESULT_OK, intent);
                        } else {
                            LCMessageUtils.showToast(getContext(), msg);
                        }
                    }
                });
    }

}
