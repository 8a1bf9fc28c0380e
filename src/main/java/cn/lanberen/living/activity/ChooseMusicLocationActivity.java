/*
 * Lets the user pick one area of the current gateway for a music device and saves that link.
 * Callers open it through startActivityForResult, passing model, name, a preselected area id, an
 * entity and an edit flag; initView reads these, and getData then fills the list with the
 * gateway's areas. checkAreaId is the shared selection: the intent extra sets it, the list load
 * can replace it and item taps overwrite it. The confirm button reads it in setMusicLocation,
 * which updates the given entity in edit mode or builds a new one, then sends it through
 * DeviceController.addLivingMusic.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ChooseLocationAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.databinding.ActivityMusicAreaChooseBinding;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.MsgEvent;
import cn.lanberen.living.entities.MusicEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseMusicLocationActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Intent extra key for the area id that should start out selected.
     */
    public static final String AREA_ID = "area_id";
    //网关编号
    private String mGateWayDeviceNum;
    private ActivityMusicAreaChooseBinding mBinding;
    private ChooseLocationAdapter mAdapter;
    /**
     * Area id saved on confirm. It starts from the intent extra, takes the first loaded area's id
     * when that extra is empty, and then follows item taps. setMusicLocation refuses a null or
     * empty value.
     */
    private String checkAreaId;
    private String mMusicModel, mMusicName;
    private MusicEntity mMusicEntity;
    /**
     * When true, the existing mMusicEntity is updated instead of a new entity being created; it
     * defaults to false when the extra is absent.
     */
    private boolean isEdit = false;

    /**
     * Packs all arguments as extras and starts this screen for a result. When isEdit is true,
     * mEntity must be non-null, or initView finishes the screen at once.
     */
    public static void startActivityForResult(Activity context, String musicModel, String musicName, String checkAreaId, MusicEntity mEntity, boolean isEdit, int requestCode) {
        Intent intent = new Intent(context, ChooseMusicLocationActivity.class);
        intent.putExtra(ParcelableKey.KEY_MUSIC_MODEL, musicModel);
        intent.putExtra(ParcelableKey.KEY_MUSIC_NAME, musicName);
        intent.putExtra(ParcelableKey.KEY_MUSIC_ENTITY, mEntity);
        intent.putExtra(ParcelableKey.KEY_MUSIC_EDIT, isEdit);
        intent.putExtra(AREA_ID, checkAreaId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_music_area_choose);
        initAppBarLayout();
        initView();
    }

    private void initView() {
        // The gateway number comes from the base class's current device. Every request here is
        // keyed by it, so a missing device or an empty number shows a toast and ends the screen
        // before any extra is read.
        mGateWayDeviceNum = mCurrentDeviceInfo == null ? "" : mCurrentDeviceInfo.getDeviceNum();
        if (mGateWayDeviceNum == null || TextUtils.isEmpty(mGateWayDeviceNum)){
            showToast("网关序列号为空");
            finish();
            return;
        }
        checkAreaId = getIntent().getStringExtra(AREA_ID);
        mMusicModel = getIntent().getStringExtra(ParcelableKey.KEY_MUSIC_MODEL);
        mMusicName = getIntent().getStringExtra(ParcelableKey.KEY_MUSIC_NAME);
        isEdit = getIntent().getBooleanExtra(ParcelableKey.KEY_MUSIC_EDIT, isEdit);
        mMusicEntity = getIntent().getParcelableExtra(ParcelableKey.KEY_MUSIC_ENTITY);
        setTitle("选择区域");
        mAdapter = new ChooseLocationAdapter(this, new ArrayList<>());
        mBinding.cameraRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.cameraRecyclerView.setNestedScrollingEnabled(false);
        mBinding.cameraRecyclerView.setAdapter(mAdapter);
        mAdapter.setOperationType(1);
        // Checked before the listeners are set and before getData runs, so a failing edit request
        // closes the screen without sending any network request.
        if (isEdit && mMusicEntity == null) {
            showToast("获取音乐信息失败");
            finish();
            return;
        }
        mAdapter.setOnCameraItemClickListener(new ChooseLocationAdapter.OnCameraItemClickListener() {
            @Override
            public void onCameraSelect(int position) {
                mAdapter.setCheckePosition(position);
                // A tap moves both the highlighted row and checkAreaId, so confirm saves the last
                // tapped area.
                checkAreaId = mAdapter.getItem(position).getAreaId();
            }
        });
        mBinding.refreshLayout.setOnRefreshListener(this);
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });
        mBinding.btnSure.setOnClickListener(this);
        getData();
    }


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                setMusicLocation();
                break;
        }
        super.onClick(view);
    }

    /**
     * 获取区域列表
     */
    private void getData() {
        mBinding.loadView.startLoading();
        // Asks for the gateway's areas with the fixed arguments 1 and 1000. Each call, including
        // refresh and reload, replaces the whole list.
        new AreaController().getAreaList(mGateWayDeviceNum, 1, 1000, new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<AreaEntity>> avBaseInfo, AVException e) {
                // The pull-to-refresh spinner stops on every outcome, success or failure.
                mBinding.refreshLayout.setRefreshing(false);
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    List<AreaEntity> datas = avBaseInfo.getResult();
                    if (datas != null && datas.size() > 0) {
                        mBinding.loadView.loadComplete(1, "");
                        // The adapter is cleared before the new data is added, so repeated
                        // refreshes do not duplicate rows.
                        mAdapter.clear();
                        mAdapter.addAll(avBaseInfo.getResult());
                        // The preselected id is matched against the loaded areas. For example,
                        // with checkAreaId "a2" and areas [a1, a2], row 1 is checked. If nothing
                        // matches, no row is checked, but checkAreaId keeps its value.
                        if (!TextUtils.isEmpty(checkAreaId)) {
                            for (int index = 0; index < mAdapter.getData().size(); index++) {
                                if (checkAreaId.equals(mAdapter.getData().get(index).getAreaId())) {
                                    mAdapter.setCheckePosition(index);
                                    break;
                                }
                            }
                        }else {
                            // With no preselected id, the first area becomes the selection.
                            // setCheckePosition is not called here, yet confirm will save this id.
                            checkAreaId = datas.get(0).getAreaId();
                        }

                    } else {
                        mBinding.loadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    }
                } else {
                    // Network errors show a NetworkErrorView. Any other failure shows the server
                    // or exception message in the no-data view.
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mBinding.loadView.loadComplete(2, new NetworkErrorView(getContext(), mBinding.loadView), false);
                    } else {
                        String msg = LeanCloudUtils.getErrorMessage(getContext(), avBaseInfo, e);
                        mBinding.loadView.loadComplete(2, getNoDataView(msg), true);
                    }
                }
            }
        });
    }

    /**
     * 关联到区域
     */
    private void setMusicLocation() {
        if (checkAreaId != null && !"".equals(checkAreaId)) {
            showDialog(true);
            MusicEntity mEntity;
            if (isEdit) {
                // Edit mode changes the caller's entity object in place; only its area id changes.
                mEntity = mMusicEntity;
                mEntity.setAreaId(checkAreaId);
            } else {
                // A new entity takes the gateway number plus the model and name passed in the
                // extras.
                mEntity = new MusicEntity();
                mEntity.setAreaId(checkAreaId);
                mEntity.setDeviceNum(mGateWayDeviceNum);
                mEntity.setModel(mMusicModel);
                mEntity.setName(mMusicName);
            }
            // The isEdit flag is passed along with the entity. The progress dialog shown above is
            // dismissed first in the callback.
            DeviceController.addLivingMusic(mEntity, isEdit, new FunctionCallback<AVBaseInfo<MusicEntity>>() {
                @Override
                public void done(AVBaseInfo<MusicEntity> avBaseInfo, AVException e) {
                    dismissDialog();
                    if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                        if (isEdit) {
                            Intent intent = new Intent();
                            intent.putExtra(ParcelableKey.KEY_MUSIC_ENTITY, avBaseInfo.getResult());
                            // Edit success posts MsgEvent(1) on the default EventBus. It then
                            // returns the server's entity to the caller under KEY_MUSIC_ENTITY.
                            EventBus.getDefault().post(new MsgEvent(1));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Add success opens the success screen with request code 1. When that
                            // screen returns RESULT_OK, onActivityResult closes this one as well.
                            AddDeviceSuccessActivity.startActivityForResult(ChooseMusicLocationActivity.this, mCurrentDeviceInfo.getDeviceNum(), "", 1, 1);
                        }
                    } else {
                        LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                    }
                }
            });

        } else {
            showToast("区域id为空");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. An OK result is passed on to this screen's caller, so the
        // whole add flow closes together.
        if (resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
