/*
 * Lists devices grouped by area for one device number, with the entities passed in by the caller
 * shown as already selected. When the "complete" toolbar text is tapped, it returns every checked
 * SwitchEntity. onCreate reads the intent extras first, then wires the reload and pull-to-refresh
 * handlers, then fetches the data through DeviceController. setData keeps the loaded areas and
 * hands them to the adapter, and onClick later walks those same areas to collect the checked
 * entities.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.AreaApter2;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.SwitchEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 选择定时任务
 */
public class ChooseDeviceActivity extends BaseActivity {
    private static final String TAG = ChooseSceneActivity.class.getSimpleName();
    private static final String KEY_DEVICE_NUM = "device_num";
    private static final String KEY_SWITCH_ENTITIES = "switch_entities";
    public static final String KEY_DEVICE_LIST = "device_list";
    private String mDeviceNum;
    private ArrayList<SwitchEntity> mSelectedEntities;
    @BindView(id = R.id.recycler_view) private RecyclerView mRecyclerView;
    @BindView(id = R.id.load_view) private LoadView mLoadView;
    @BindView(id = R.id.refresh_layout) private SwipyRefreshLayout mRefreshLayout;
    private ArrayList<AreaEntity> mAreaEntities;

    /**
     * selectedEntities may be null; initData turns that into an empty list.
     */
    public static void startActivityForResult(Activity activity, String deviceNum, ArrayList<SwitchEntity> selectedEntities, int requestCode) {
        Intent intent = new Intent(activity, ChooseDeviceActivity.class);
        intent.putExtra(KEY_DEVICE_NUM, deviceNum);
        intent.putParcelableArrayListExtra(KEY_SWITCH_ENTITIES, selectedEntities);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_device_list);
        initAppBarLayout();
        initView();
        // initData must run before getData, because the request uses mDeviceNum.
        initData();
        setEvent();
        getData();
    }

    private void initView() {
        setTitle(getString(R.string.choose_task));
        mTextView1.setText(R.string.complete);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceNum = intent.getStringExtra(KEY_DEVICE_NUM);
            mSelectedEntities = intent.getParcelableArrayListExtra(KEY_SWITCH_ENTITIES);
            // A missing extra becomes an empty list, so the adapter always receives a non-null
            // selection.
            mSelectedEntities = mSelectedEntities == null ? new ArrayList<SwitchEntity>(0) : mSelectedEntities;
        }
    }

    private void setEvent() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override public void onReloadData() {
                getData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A swipe refresh also puts the load view back into its loading state before
                // fetching again.
                mLoadView.startLoading();
                getData();
            }
        });
    }

    private void getData() {
        DeviceController controller = new DeviceController();
        controller.getAllDevice(mDeviceNum, new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
            @Override public void done(AVBaseInfo<ArrayList<AreaEntity>> baseInfo, AVException e) {
                // The refresh spinner is stopped on every outcome: success, empty result, or
                // error.
                mRefreshLayout.setRefreshing(false);
                if (baseInfo != null && baseInfo.isSuccess()) {
                    ArrayList<AreaEntity> result = baseInfo.getResult();
                    // A null or empty area list counts as "no data" and not as a failure; only a
                    // non-empty list reaches setData and state 1.
                    if (result == null || result.isEmpty()) {
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    } else {
                        setData(result);
                        mLoadView.loadComplete(1, "");
                    }
                } else {
                    // A network failure shows a retry view. Any other failure shows a toast, and
                    // the same message is reused as the no-data hint.
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        String message = LeanCloudUtils.showToast(getContext(), baseInfo, e);
                        mLoadView.loadComplete(2, getNoDataView(message), true);
                    }
                }
            }
        });
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.text_view1) {
            // A tap before any data has loaded does nothing and leaves the screen open.
            if (mAreaEntities == null) return;
            ArrayList<SwitchEntity> checkedEntities = new ArrayList<>();
            // Checked entities are gathered area by area in list order; e.g. two areas with 2 and
            // 1 checked entities give a result of 3, with the first area's two first.
            for (AreaEntity areaEntity : mAreaEntities) {
                ArrayList<SwitchEntity> entities = areaEntity.getEntities();
                if (entities == null) continue;
                for (SwitchEntity entity : entities) {
                    if (entity.isChecked()) {
                        checkedEntities.add(entity);
                    }
                }
            }
            LogUtils.d(TAG, "checkedEntities " + checkedEntities);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(KEY_DEVICE_LIST, checkedEntities);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * onClick reads the checked flags from the objects in this same list. mSelectedEntities is
     * passed along so the adapter can mark the earlier choices.
     */
    private void setData(ArrayList<AreaEntity> areaEntityList) {
        mAreaEntities = areaEntityList;
        AreaApter2 areaApter = new AreaApter2(this, areaEntityList, mSelectedEntities);
        mRecyclerView.setAdapter(areaApter);
    }
}
