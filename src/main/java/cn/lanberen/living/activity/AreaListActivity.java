/*
 * Shows the areas of the current gateway device in a pull-to-refresh list, and lets the user add,
 * edit, delete and open them. getData fetches the list through AreaController and is the single
 * reload path. It is reached from creation, a pulled top refresh, the load view's reload action, a
 * RESULT_OK return from a child screen and a successful delete. A toolbar popup either starts
 * adding an area or switches the adapter into edit mode, where row taps stop navigating and the
 * row buttons act instead. Deletion asks for confirmation, then sends a local home-change
 * broadcast before reloading.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.AreaAdapter;
import cn.lanberen.living.adapter.OperationChoiceAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.widget.FullyLinearLayoutManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = AreaListActivity.class.getSimpleName();
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    /**
     * Created in initView and reused for every list fetch; deletes use their own new instance.
     */
    private AreaController mAreaController;
    /**
     * Starts empty and has its rows replaced after each successful fetch; its edit-pattern flag
     * decides what a row tap does.
     */
    private AreaAdapter mAreaAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);
        registerGatewayBroadcastReceiver();
        initAppBarLayout();
        // initView must run before setEvents, because setEvents attaches listeners to
        // mAreaAdapter, which initView creates; the other order would throw a
        // NullPointerException.
        initView();
        setEvents();
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from the add screen or the W1 switch
        // editor reloads the list, while a cancelled child screen leaves it as it is.
        if (RESULT_OK == resultCode) {
            getData();
        }
    }

    private void setEvents() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads; a pull from the bottom does not call getData.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData();
                }
            }
        });
        mAreaAdapter.setOnItemClickListener(new AreaAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(ViewHolder holder, int position) {
                // The area id is read from the adapter's item at the tapped position and passed on
                // to the confirmation flow.
                AreaEntity info = mAreaAdapter.getItem(position);
                deleteArea(info.getAreaId());
            }

            @Override
            public void onEditClick(ViewHolder holder, int position) {
                AddOrEditorAreaActivity.startActivity(AreaListActivity.this, mAreaAdapter.getItem(position));
            }

            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // In edit mode a tap on the row body does nothing, which leaves the delete and
                // edit buttons as the only row actions.
                if (!mAreaAdapter.getIsEditPattern()) {
                    // W1 gateways edit the switch directly instead of opening the screen list
                    if (mCurrentDeviceInfo.getCtrKg() != null && mCurrentDeviceInfo.getCtrKg().equals("W1")) {
                        EditW1SwitchActivity.startActivityForResult(AreaListActivity.this, mAreaAdapter.getItem(position), null, true, 1, 1);
                    } else {
                        Intent it = new Intent(AreaListActivity.this, AreaScreenListActivity.class);
                        AreaEntity item = mAreaAdapter.getItem(position);
                        // The owner flag is copied from the current device onto the entity before
                        // it goes into the intent, so the screen list receives it together with
                        // the area.
                        item.setIsOwner(mCurrentDeviceInfo.getIsOwner());
                        it.putExtra("area_entity", item);
                        startActivity(it);
                    }

                }

            }
        });
        // mTextView1 shows the "complete" label only in edit mode, and tapping it leaves edit
        // mode.
        mTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditArea(false);
            }
        });
    }


    private void initView() {
        setTitle(R.string.my_switch);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mAreaAdapter = new AreaAdapter(this, new ArrayList<AreaEntity>());
        mRecyclerView.setAdapter(mAreaAdapter);
        mAreaController = new AreaController();
        // The toolbar icon gets a menu image, and onClick opens the add/edit popup for its id.
        mIvPersonCenter.setImageResource(R.mipmap.icon_toolbar_menu);
        mTextView1.setVisibility(View.GONE);
        mTextView1.setText(R.string.complete);
        mTextView1.setTextColor(getResources().getColor(R.color.color_a6bd41));
        // Without a current device the activity finishes, but onCreate still goes on to getData,
        // which finds an empty serial, shows the add-gateway prompt and finishes again.
        if (mCurrentDeviceInfo == null) {
            finish();
        } else if (!mCurrentDeviceInfo.getIsOwner()) {
            mIvPersonCenter.setVisibility(View.GONE);
            mIvMessage.setVisibility(View.GONE);
        }
    }

    private void getData() {
        // Starting from empty means a missing device and a device with an empty number both end in
        // the same prompt-and-finish branch.
        String intelligentSn = "";
        if (mCurrentDeviceInfo != null) {
            intelligentSn = mCurrentDeviceInfo.getDeviceNum();
        }
        if (TextUtils.isEmpty(intelligentSn)) {
            showToast(R.string.please_add_gateway_prompt);
            finish();
        } else {
            mAreaController.getAreaList(intelligentSn, 1, 1000, new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
                @Override
                public void done(AVBaseInfo<ArrayList<AreaEntity>> info, AVException e) {
                    // The refresh spinner is stopped before any result check, so it stops on
                    // success and on failure alike.
                    mRefreshLayout.setRefreshing(false);
                    if (info != null && info.isSuccess()) {
                        List<AreaEntity> list = info.getResult();
                        // A null or empty result counts as no data and shows the placeholder view
                        // instead of rows.
                        if (list != null && list.size() > 0) {
                            mLoadView.loadComplete(1, "");
                            // clear before addAll replaces the rows, so repeated reloads never
                            // duplicate areas.
                            mAreaAdapter.clear();
                            mAreaAdapter.addAll(list);
                        } else {
                            mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                        }
                    } else {
                        // Network failures get a NetworkErrorView; any other failure puts the
                        // message from LeanCloudUtils into the no-data view.
                        if (LeanCloudUtils.isNetworkError(e)) {
                            mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                        } else {
                            String error = LeanCloudUtils.getErrorMessage(getContext(), info, e);
                            mLoadView.loadComplete(2, getNoDataView(error), true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the menu icon id is handled; clicks from any other view fall through and do
            // nothing.
            case R.id.iv_person_center:
                showOperationDialog();
                break;
        }
    }

    private void showOperationDialog() {
        // The order of this list fixes the positions checked below: position 0 adds an area and
        // position 1 enters edit mode.
        List<String> list = new ArrayList<>();
        list.add("添加区域");
        list.add("编辑区域");
        View v = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_operation, null);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        final PopupWindow popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        OperationChoiceAdapter adapter = new OperationChoiceAdapter(this, list);
        adapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                if (position == 0) {
                    // Started for result with request code 0, so a RESULT_OK return reloads the
                    // list in onActivityResult.
                    startActivityForResult(new Intent(AreaListActivity.this, AddOrEditorAreaActivity.class), 0);
                } else if (position == 1) {
                    isEditArea(true);
                }
                // The popup is dismissed after either choice, and also after a tap on any other
                // position.
                popupWindow.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
        // Giving the popup a background drawable lets a tap outside or the back key dismiss it on
        // older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(mAppBarLayout);
    }

    /**
     * The menu icon is made INVISIBLE rather than GONE, so it keeps its space while the complete
     * label shows; leaving edit mode reverses both.
     */
    private void isEditArea(boolean isEdit) {
        mAreaAdapter.setIsEditPattern(isEdit);
        if (isEdit) {
            mIvPersonCenter.setVisibility(View.INVISIBLE);
            mTextView1.setVisibility(View.VISIBLE);
        } else {
            mIvPersonCenter.setVisibility(View.VISIBLE);
            mTextView1.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is removed until the user confirms; the left button only closes the dialog.
     */
    public void deleteArea(final String id) {
        final DefaultConfirmFragment fragment = showDeleteDialog();
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismiss();
            }

            @Override
            public void onRightClick() {
                fragment.dismiss();
                // A progress dialog covers the request and is dismissed first in the callback,
                // whatever the result.
                showDialog();
                AreaController controller = new AreaController();
                controller.deleteArea(id, new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            showToast(R.string.delete_success);
                            // The home-change broadcast goes out first, then this list is fetched
                            // again so the removed area disappears.
                            updateHome();
                            getData();
                        } else {
                            // On failure the list is left unchanged, and LeanCloudUtils turns the
                            // response or exception into a toast.
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
            }
        });

    }

    private void updateHome() {
        // LocalBroadcastManager delivers this only to receivers in this app's process, and a
        // receiver must register for this exact action string to react.
        Intent updateHomeIntent = new Intent("cn.lanberen.living.android.intent.HOME_CHANGE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(updateHomeIntent);
    }
}
