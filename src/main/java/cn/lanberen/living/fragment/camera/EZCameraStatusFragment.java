/*
 * Binds a camera to the EZ service and the app's cloud before Wi-Fi setup. On creation it reads
 * the entity from the intent. A Wi-Fi-only entity skips binding. Any other entity calls
 * bindCamera, which adds it through EZCameraController and, on success, calls addToPlatform. That
 * function runs the "addYSCamera" cloud function and, if it succeeds, replaces the container with
 * CameraConfigSuccessFragment. Failures are shown in mLoadView. Error 110011 opens
 * EZOpenServiceActivity with request code 1000, and an OK result from it retries binding. Any
 * other request result finishes the activity with RESULT_OK.
 */
package cn.lanberen.living.fragment.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.activities.ChooseWifiActivity;
import cn.lanberen.camera_base.activities.EZOpenServiceActivity;
import cn.lanberen.camera_base.activities.ResetCameraWifiActivity;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.controller.EZCameraController;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.videogo.errorlayer.ErrorInfo;

import java.util.HashMap;

public class EZCameraStatusFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = EZCameraStatusFragment.class.getSimpleName();

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    @BindView(id = R.id.tv_next)
    private TextView mTvNext;

    @BindView(id = R.id.tv_reset_camera)
    private TextView mTvResetCamera;

    @BindView(id = R.id.tv_tip_config_camera)
    private TextView mTvTip;

    @BindView(id=R.id.iv_ezc2c_camera)
    private ImageView mIvEzC2c;

    @BindView(id=R.id.iv_ezc6_camera)
    private ImageView mIvEzC6;


    private CameraEntity mCameraEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ez_camera_status, container, false);
        initAppBarLayout(view);
        // This fills the @BindView fields. It must run before the click wiring and initData, which
        // use them.
        ViewUtils.findView(this, view);
        // Clicks on both buttons are routed to onClick.
        ViewUtils.setOnClickListener(this, mTvResetCamera, mTvNext);


        // initData may start the asynchronous bind before initView sets the title and tip.
        initData();
        initView();
        setEvent();
        return view;
    }

    private void initData() {

        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }

        if(mCameraEntity!=null) {
            if(mCameraEntity.isOnlyWifi()){
                // A Wi-Fi-only camera skips binding and moves the load view straight to state 1.
                mLoadView.loadComplete(1,"");
            }else{
                bindCamera();
            }

            // Type 4007 swaps which camera picture is visible; every other type keeps the layout
            // default.
            if(mCameraEntity.getCameraType()== 4007){
                mIvEzC2c.setVisibility(View.GONE);
                mIvEzC6.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        setTitle(R.string.add_camera);
        // The tip string resource holds HTML markup, so it is parsed before display.
        mTvTip.setText(Html.fromHtml(getString(R.string.tip_equipment_is_start)));
    }

    private void setEvent() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                // A reload restarts the whole sequence from the EZ add, not just the cloud
                // registration.
                bindCamera();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_camera:
                // Both buttons pass mCameraEntity and request code 1.
                ResetCameraWifiActivity.startActivityForResult(mBaseActivity, mCameraEntity, 1);
                break;
            case R.id.tv_next:
                ChooseWifiActivity.startActivityForResult(mBaseActivity, mCameraEntity, 1);
                break;
        }
    }

    private void bindCamera() {
        EZCameraController.addCameraToEZ(getContext(), mCameraEntity, new FunctionCallback<ErrorInfo>() {
            @Override
            public void done(ErrorInfo baseInfo, AVException e) {
                // Codes 0 and 120020 both count as bound, so both continue to cloud registration.
                if(baseInfo.errorCode == 0 || baseInfo.errorCode == 120020){
                    addToPlatform();
                }else if(baseInfo.errorCode == 120023 || baseInfo.errorCode == 102000 || baseInfo
                        .errorCode==120029 || baseInfo.errorCode==120002){
                    // These four codes end in the same load view state 1 used for a Wi-Fi-only
                    // camera.
                    mLoadView.loadComplete(1,"");
                }else if(baseInfo.errorCode==110011){
                    // The callback is asynchronous, so the host's fragment manager may already be
                    // destroyed. In that case nothing is started.
                    if (!mBaseActivity.getSupportFragmentManager().isDestroyed()) {
                        Intent intent = new Intent(getContext(),EZOpenServiceActivity.class);
                        intent.putExtra("camera_entity",mCameraEntity);
                        // Request 1000 comes back to onActivityResult below.
                        startActivityForResult(intent, 1000);
                    }
                }else if(baseInfo.errorCode<=-100001&&baseInfo.errorCode>=-100005){
                    mLoadView.loadComplete(2,new NetworkErrorView(getContext(),mLoadView),
                            false);
                }else{
                    // Any other code shows a message that EZCommonUtils builds from the ErrorInfo.
                    mLoadView.loadComplete(2,getNoDataView(EZCommonUtils.getErrorMessage
                            (getContext(), baseInfo)),true);
                }
            }
        });
    }

    private void addToPlatform() {
        // The keys and values must match what the "addYSCamera" cloud function expects. "userId"
        // carries the AVUser object itself, not an id string.
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceNum",mCameraEntity.getSerialNumber());
        params.put("mobile", AVUser.getCurrentUser().getMobilePhoneNumber());
        params.put("ownerObjectId", mCameraEntity.getGatewayId());
        params.put("ownerDeviceNum", mCameraEntity.getGatewaySerialNumber());
        params.put("userId", AVUser.getCurrentUser());
        params.put("deviceCode",mCameraEntity.getVerifyCode());
        LeanCloudUtils.callFunctionInBackground("addYSCamera", params, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo baseInfo, AVException e) {
                // Success needs a non-null result that reports isSuccess. The replacement targets
                // the host's fly_container.
                if (baseInfo != null && baseInfo.isSuccess()) {
                    if (!mBaseActivity.getSupportFragmentManager().isDestroyed()) {
                        mBaseActivity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fly_container, new CameraConfigSuccessFragment())
                                .commitAllowingStateLoss();
                    }
                }else if(LeanCloudUtils.isNetworkError(e)){
                    mLoadView.loadComplete(2,new NetworkErrorView(getContext(),mLoadView),
                            false);
                }else{
                    mLoadView.loadComplete(2,getNoDataView(LeanCloudUtils.getErrorMessage
                            (getContext(), baseInfo, e)),true);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two codes are concatenated with no separator; for example, 1000 and -1 log as
        // "1000-1".
        LogUtils.d("dev","dev onActivityResult 1 " + requestCode+ resultCode);
        if(requestCode==1000){
            if(resultCode==Activity.RESULT_OK){
                bindCamera();
            }else{
                // Leaving the service screen without OK finishes the activity without setting a
                // result.
                mBaseActivity.finish();
            }
        }else {
            // Any other request code finishes the activity with RESULT_OK.
            mBaseActivity.setResult(Activity.RESULT_OK);
            mBaseActivity.finish();
        }
    }
}
