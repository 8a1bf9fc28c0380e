/*
 * Shows who the current device is shared with and lets the user open or add shares. The device
 * comes from mCurrentDeviceInfo, held by BaseActivity. onCreate builds the views, and getData
 * loads the share list through ShareController into ShareAdapter. Pull-to-refresh, the load view's
 * reload action and any child activity returning RESULT_OK all call getData again, so the list is
 * refetched rather than patched locally. Device owners get an add button that opens
 * AddShareActivity. Tapping a row after the first opens ShareInfoActivity with a copy of that
 * share, when the user is allowed to see it.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ShareAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.ShareController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.ShareDeviceEntity;
import cn.lanberen.living.entities.ShareInfo;
import cn.lanberen.living.entities.ShareInfoEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享管理
 */

public class ShareListActivity extends BaseActivity {

    private final String TAG = ShareListActivity.class.getSimpleName();

    /**
     * Request code for AddShareActivity; onActivityResult does not check it, so a RESULT_OK from
     * any child refreshes the list.
     */
    private static final int REQUEST_ADD_SHARE = 1;
    private RecyclerView mRecyclerView;

    private SwipyRefreshLayout mRefreshLayout;
    private LoadView mLoadView;

    private ShareAdapter shareAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);

        registerGatewayBroadcastReceiver();

        initAppBarLayout();
        findView();
        initData();
        // initView creates shareAdapter, so it has to run before setEvent attaches the item click
        // listener to it.
        initView();
        setEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh_layout);
        mLoadView = (LoadView) findViewById(R.id.load_view);
    }

    private void initData(){
        // Without a current device there is nothing to list, so the screen is finished instead of
        // loading.
        if(mCurrentDeviceInfo==null){
            finish();
        }else {
            getData();
        }

    }


    private void initView(){
        setTitle(R.string.share_manager);
        mIvMessage.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shareAdapter = new ShareAdapter(this);
        mRecyclerView.setAdapter(shareAdapter);

        // Only the owner gets the add button, which reuses the top-right person-center icon with a
        // green add image; the adapter is told about ownership too.
        if(mCurrentDeviceInfo!=null){
            if(mCurrentDeviceInfo.getIsOwner()){
                shareAdapter.setIsDeviceOwner(true);
                mIvPersonCenter.setVisibility(View.VISIBLE);
                mIvPersonCenter.setImageResource(R.mipmap.icon_add_green);

            }else{
                mIvPersonCenter.setVisibility(View.GONE);
            }
        }


    }


    private void setEvent(){
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getData();
            }
        });

        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });

        shareAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // Row 0 is read as the owner's own entry: it is never opened, and its user's phone
                // decides whether the current user owns the device.
                if(position!=0){
                    ShareInfo info = shareAdapter.getItem(position);
                    // A share with no linked user falls back to the mobile number stored on the
                    // share itself.
                    String phone = info.getUserId() == null ? info.getMobile() : info.getUserId().getMobilePhoneNumber();
                    String phone2 = AVUser.getCurrentUser().getMobilePhoneNumber();
                    ShareInfo info2 = shareAdapter.getItem(0);
                    boolean isOwner = TextUtils.equals(phone2, info2.getUserId().getMobilePhoneNumber());
                    // Details open only for the owner or for the user whose own share was tapped;
                    // for example, a non-owner tapping someone else's row gets no response.
                    if(isOwner || TextUtils.equals(phone, phone2)){
                        Intent intent = new Intent(ShareListActivity.this , ShareInfoActivity.class);
                        // The share is copied field by field into ShareInfoEntity, and its devices
                        // into ShareDeviceEntity items, then sent as the "data" extra with the
                        // phone and owner flag beside it.
                        ShareInfoEntity entity = new ShareInfoEntity();
                        entity.setNickName(info.getNickName());
                        entity.setBindTime(info.getBindTime());
                        entity.setEndTime(info.getEndTime());
                        entity.setId(info.getId());
                        entity.setMobile(info.getMobile());
                        entity.setOwner(info.getOwner());

                        List<ShareDeviceEntity> mList = new ArrayList<>();
                        // A null or empty device list still sends an empty list, not null.
                        if(info.getDevices()!=null && info.getDevices().size() > 0){
                            ShareDeviceEntity entity1 = null;
                            for(DeviceInfo info1 : info.getDevices()){
                                entity1 = new ShareDeviceEntity();
                                entity1.setId(info1.getId());
                                entity1.setDeviceName(info1.getDeviceName());
                                entity1.setDeviceNum(info1.getDeviceNum());
                                mList.add(entity1);
                            }
                        }
                        entity.setDevices(mList);
                        intent.putExtra("data", entity);
                        intent.putExtra("phone", phone);
                        intent.putExtra("isOwner", isOwner);
                        // Request code 0; a RESULT_OK from the detail screen refreshes the list
                        // through onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
    }

    private ArrayList<ShareDeviceEntity> getAllDevice(List<DeviceInfo> ds){
        ArrayList<ShareDeviceEntity> allDevices = new ArrayList<>();
        if(ds!=null){
            for(DeviceInfo info: ds){
                ShareDeviceEntity entity = new ShareDeviceEntity();
                entity.setId(info.getId());
                entity.setDeviceNum(info.getDeviceNum());
                entity.setDeviceName(info.getDeviceName());
                allDevices.add(entity);
            }
        }
        return allDevices;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The add button carries the person-center icon's id, so its click is routed here.
            case R.id.iv_person_center:
                goAddShare();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either child refreshes the list; result code 1000 closes this screen as
        // well.
        if(resultCode == RESULT_OK){//刷新列表

            getData();

        }else if(resultCode == 1000){
            finish();
        }
    }

    public void getData(){
        // Fetches the shares for the current device number; the callback both stops the refresh
        // spinner and switches the load view.
        ShareController.getShareList(mCurrentDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo<List<ShareInfo>>>() {
            @Override
            public void done(AVBaseInfo<List<ShareInfo>> avBaseInfo, AVException e) {
                // The spinner is stopped before branching so it ends on success and failure alike.
                mRefreshLayout.setRefreshing(false);
                if(avBaseInfo != null && avBaseInfo.isSuccess()){

                    // loadComplete(1, ...) is the success state here; the failure branches below
                    // use 2 with an error view.
                    mLoadView.loadComplete(1, "");

                    LogUtils.d(TAG,"list长度："+avBaseInfo.getResult().size());

                    // The adapter's list is replaced with the result each time, which is why every
                    // refresh path simply calls getData.
                    shareAdapter.setList(avBaseInfo.getResult());
                }else {
                    // Network failures get a NetworkErrorView; other failures get a no-data view
                    // with the message from LeanCloudUtils, and the last argument differs between
                    // the two (false and true).
                    if(LeanCloudUtils.isNetworkError(e)){
                        mLoadView.loadComplete(2, new NetworkErrorView(ShareListActivity.this.getContext(), mLoadView), false);
                    }else{
                        String msg = LeanCloudUtils.getErrorMessage(ShareListActivity.this, avBaseInfo, e);
                        mLoadView.loadComplete(2, getNoDataView(msg), true);
                    }
                }
            }
        });
    }

    private void goAddShare(){
        Intent intent = new Intent(this, AddShareActivity.class);
        startActivityForResult(intent, REQUEST_ADD_SHARE);
    }


}
