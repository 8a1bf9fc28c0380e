/*
 * Shows the home screen for one gateway: a title with the gateway's nickname, a list of its areas,
 * and toolbar buttons for messages and for adding things. getDeviceData asks DeviceController for
 * all of the user's gateways. setRecyclerViewData then picks the current gateway, fills
 * HomeAdapter with its areas (or with one default area), saves it through CommonUtils and points
 * MqttManager at it. mCurrentDeviceInfo, mDeviceList and defaultDeviceNum are shared state, read
 * or changed by the local broadcast receiver, the gateway chooser popup, the area click handlers
 * and drag reordering. The receiver is registered in onCreateView and has to be unregistered in
 * onDestroyView.
 */
package cn.lanberen.living.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.AddDeviceActivity;
import cn.lanberen.living.activity.AddGatewayActivity;
import cn.lanberen.living.activity.AddOrEditorAreaActivity;
import cn.lanberen.living.activity.HomeMessagePhotoActivity;
import cn.lanberen.living.activity.MyAreaActivity;
import cn.lanberen.living.adapter.ChoiceDeviceAdapter;
import cn.lanberen.living.adapter.HomeAdapter;
import cn.lanberen.living.adapter.OperationChoiceAdapter;
import cn.lanberen.living.adapter.SimpleMoveCallback;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.living.utils.MqttManager;
import cn.lanberen.living.widget.FullyLinearLayoutManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    /**
     * toolbar上的箭头
     */
    @BindView(id = R.id.iv_arrow)
    private ImageView mIvArrow;
    /**
     * Created once in onCreate, so it outlives view recreation. setRecyclerViewData replaces its
     * data wholesale, and the receiver and the drag callback index into that same list.
     */
    private HomeAdapter mHomeAdapter;
    /**
     * 当前默认网关
     */
    private DeviceInfo mCurrentDeviceInfo = CommonUtils.getDeviceInfo();
    /**
     * 用户绑定的所有设备
     */
    private ArrayList<DeviceInfo> mDeviceList;
    /**
     * 是否有未读消息
     */
    private boolean mHasUnReadMessage;

    /**
     * 当前选中的用户网关
     */
    private String defaultDeviceNum = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty list; rows only appear after a fetch completes.
        mHomeAdapter = new HomeAdapter(getContext(), new ArrayList<AreaEntity>());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initAppBarLayout(view);
        // The annotated fields must be bound before initView and setEvent touch them. The listed
        // views report clicks to onClick, which forwards to onViewClick.
        ViewUtils.findView(this, view);
        ViewUtils.setOnClickListener(this, mIvMessage, mIvPersonCenter, mTvTitle);

        initView();
        setEvent();
        // An empty argument lets getDeviceData fall back to the current or the last requested
        // gateway.
        getDeviceData("");

        IntentFilter filter = new IntentFilter("cn.lanberen.living.android.intent.HOME_CHANGE");//首页刷新广播
        filter.addAction("cn.lanberen.living.android.intent.GATEWAY_NICK_NAME_CHANGE");//修改首页标题广播
        filter.addAction("cn.lanberen.living.android.intent.CHANGE_DEFAUT_DEVICE");//修改网关广播
        filter.addAction("cn.lanberen.living.android.intent.NOTIFY_HOME_AREA");//修改首页区域模板
        filter.addAction("cn.lanberen.living.android.intent.SWITCH_LIST_CHANGE");//修改首页区域的开关点亮
        // Registered with the activity's LocalBroadcastManager once per created view, and paired
        // with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(mUpdateReceiver, filter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the receiver would keep handling broadcasts and touch views that no longer
        // exist.
        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(mUpdateReceiver);
    }

    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action. HOME_CHANGE and SWITCH_LIST_CHANGE match none of the three
            // named branches, so they fall through to the last branch and only reload.
            if (TextUtils.equals(intent.getAction(), "cn.lanberen.living.android.intent.GATEWAY_NICK_NAME_CHANGE")) {
                //修改网关昵称
                String deviceNum = intent.getStringExtra("device_num");//需要修改的设备编号
                String nickName = intent.getStringExtra("nick_name");//修改后的网关昵称

                // With no current gateway, the literal "default" is compared instead, so the title
                // changes only when the renamed gateway is the one shown.
                String localDeviceNum = mCurrentDeviceInfo == null ? "default" : mCurrentDeviceInfo.getDeviceNum();
                //判断修改的网关是否是当前网关
                if (TextUtils.equals(localDeviceNum, deviceNum)) {
                    setTitle(nickName);
                }
                if (mDeviceList == null || mDeviceList.size() == 0) {
                    return;
                }
                //遍历所有网关, 修改昵称
                for (DeviceInfo deviceInfo : mDeviceList) {
                    if (TextUtils.equals(deviceInfo.getDeviceNum(), deviceNum)) {
                        deviceInfo.setNickName(nickName);
                        break;
                    }
                }

            } else if(TextUtils.equals(intent.getAction(), "cn.lanberen.living.android.intent.CHANGE_DEFAUT_DEVICE")){
                //修改当前网关
                String deviceNumStr = intent.getStringExtra("device_num");//需要修改的设备编号
                // The loop does not break, so with duplicate numbers the last match wins. If the
                // list is empty, the fragment reloads with the requested number and pos stays -1.
                // Example: with list [A, B] and a request for B, pos becomes 1, and B is made
                // current, saved, used as the title and reloaded. A number missing from a
                // non-empty list is ignored.
                int pos=-1;
                if(mDeviceList!=null&&mDeviceList.size()>0){//判断默认网关的范围
                    for(int i=0;i<mDeviceList.size();i++){
                        if(mDeviceList.get(i).getDeviceNum().equals(deviceNumStr)){
                            pos=i;
                        }
                    }
                }else{//重新加载默认网关数据
                    getDeviceData(deviceNumStr);
                }
                if(pos!=-1){//判断修改默认网关的范围
                    mCurrentDeviceInfo =  mDeviceList.get(pos);
                    //设置当前新的默认网关
                    CommonUtils.saveDeviceInfo(getContext(), mCurrentDeviceInfo);
                    setTitle(mCurrentDeviceInfo.getNickName());
                    // An empty argument makes the reload use the gateway that was just selected.
                    getDeviceData("");

                }
            }else if(TextUtils.equals(intent.getAction(), "cn.lanberen.living.android.intent.NOTIFY_HOME_AREA")){//删除首页摄像头区域模板
                if(intent ==null) return;
                String intentCamretaId = intent.getStringExtra("deviceCameraNum");
                String getWay = intent.getStringExtra("mGateWayDeviceNum");

                // Acts only when the broadcast names the shown gateway. The loop skips rows that
                // have no camera and keeps the last row whose camera number matches.
                if(mCurrentDeviceInfo!=null&&getWay.equals(mCurrentDeviceInfo.getDeviceNum())){
                    int order=-1;
                    for(int i=0;i<mHomeAdapter.getData().size();i++){
                        AreaEntity entity = mHomeAdapter.getData().get(i);
                        if(entity.getCameraId()==null) continue;
                        if(intentCamretaId.equals(entity.getCameraId().getDeviceNum())){
                            order =i ;
                        }
                    }
                    if(order!=-1){
                        //同时清除缓存网关和列表中该区域的摄像头
                        DeviceInfo saved = CommonUtils.getDeviceInfo();
                        if(saved!=null) {
                            saved.getAreaInfo().get(order).setCameraId(null);
                            CommonUtils.saveDeviceInfo(getContext(), saved);
                        }
                        mHomeAdapter.getData().get(order).setCameraId(null);
                        mHomeAdapter.notifyDataSetChanged();
                    }
                }
            }else {
                //刷新首页区域
                getDeviceData("");
            }

        }
    };

    /**
     * The person-center view is reused as the add button. The title shows the app name until a
     * fetch supplies a nickname.
     */
    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mHomeAdapter);

        mIvPersonCenter.setImageResource(R.mipmap.icon_add);
        mIvPersonCenter.setVisibility(View.VISIBLE);

        mAppBarLayout.setBackgroundResource(R.color.green_a6bd41);
        mToolbar.setBackgroundResource(R.color.green_a6bd41);
        mTvTitle.setTextColor(getResources().getColor(R.color.white));
        mIvBack.setVisibility(View.GONE);
        mIvMessage.setVisibility(View.VISIBLE);

        setTitle(R.string.app_name);

        // The flag is read only here, so a change in unread state shows only when the view is
        // created again.
        if (mHasUnReadMessage) {
            mIvMessage.setImageResource(R.mipmap.icon_home_new_msg);
        } else {
            mIvMessage.setImageResource(R.mipmap.icon_home_message);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Both swipe directions trigger the same full reload.
        getDeviceData("");
    }

    private void setEvent() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getDeviceData("");
            }
        });
        mRefreshLayout.setOnRefreshListener(this);
        mHomeAdapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
            @Override
            public void onSettings(ViewHolder holder, int position) {
                // The default area built when there is no gateway has an empty area id. With no
                // gateway, tapping its settings opens gateway setup instead of area editing.
                AreaEntity item = mHomeAdapter.getItem(position);
                //没有网关时点击默认区域,进入添加网关界面
                if(mCurrentDeviceInfo==null&&TextUtils.isEmpty(item.getAreaId())){
                    Intent intent = new Intent(getContext(), AddGatewayActivity.class);
                    startActivity(intent);
                    return;
                }
                //网关下没有区域
                if((mCurrentDeviceInfo != null&&mCurrentDeviceInfo.getAreaInfo()==null)||(mCurrentDeviceInfo != null&&mCurrentDeviceInfo.getAreaInfo()!=null&&mCurrentDeviceInfo.getAreaInfo().size()==0)){
                    item.setIsOwner(mCurrentDeviceInfo.getIsOwner());
                    AddOrEditorAreaActivity.startActivity((BaseActivity) mBaseActivity, null);//新增
                    return;
                }
                //点击的是实体的空间,需要修改
                if (mCurrentDeviceInfo != null&&!TextUtils.isEmpty(item.getAreaId())) {
                    item.setIsOwner(mCurrentDeviceInfo.getIsOwner());
                    AddOrEditorAreaActivity.startActivity((BaseActivity) mBaseActivity, item);//修改
                }
            }

            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // Checks the three cases in order: a gateway with areas, a gateway without areas,
                // and no gateway. A gateway with an empty area list never reaches MyAreaActivity.
                AreaEntity item = mHomeAdapter.getItem(position);
                //点击实体进入我的区域
                if(mCurrentDeviceInfo!=null&&mCurrentDeviceInfo.getAreaInfo()!=null&&mCurrentDeviceInfo.getAreaInfo().size()>0){
                    // The owner flag and the area's camera travel with the intent, so
                    // MyAreaActivity gets both without another lookup.
                    item.setIsOwner(mCurrentDeviceInfo.getIsOwner());
                    Intent it = new Intent(mBaseActivity, MyAreaActivity.class);
                    it.putExtra("area_entity", item);
                    it.putExtra("camera_entity", item.getCameraId());
                    startActivity(it);
                    return;
                }
                //添加空间
                if((mCurrentDeviceInfo !=null&&mCurrentDeviceInfo.getAreaInfo()==null)||(mCurrentDeviceInfo !=null&&mCurrentDeviceInfo.getAreaInfo()!=null&&mCurrentDeviceInfo.getAreaInfo().size()==0)){
                    AddOrEditorAreaActivity.startActivity((BaseActivity) mBaseActivity, null);//新增
                    return;
                }
                //没有网关，进入新增网关界面
                if(mCurrentDeviceInfo==null&&TextUtils.isEmpty(item.getAreaId())){
                    Intent intent = new Intent(getContext(), AddGatewayActivity.class);
                    startActivity(intent);
                    return;
                }
            }

        });

        //区域排序
        ItemTouchHelper.Callback callback = new SimpleMoveCallback(mHomeAdapter) {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // 0 is ItemTouchHelper.ACTION_STATE_IDLE, meaning the drag has ended.
                // Pull-to-refresh comes back and the adapter's new order is sent through
                // DeviceController.areaOrder.
                if (actionState == 0) {
                    mRefreshLayout.setEnabled(true);
                    DeviceController.areaOrder(getContext(), mHomeAdapter.getData());

                    if(viewHolder!=null) {
                        // Shrinks the released row back by the same 1.1 factor it was enlarged by
                        // when picked up.
                        viewHolder.itemView.setScaleX(1 / 1.1f);
                        viewHolder.itemView.setScaleY(1 / 1.1f);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                } else {
                    if(viewHolder!=null) {
                        viewHolder.itemView.setScaleX(1.1f);
                        viewHolder.itemView.setScaleY(1.1f);
                    }
                    // Pull-to-refresh is switched off during a drag so that moving a row
                    // vertically cannot start a reload mid-sort.
                    mRefreshLayout.setEnabled(false);
                }
            }
        };
        mHomeAdapter.enterSort();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void getDeviceData(String gateWayDeviceNum) {
        // Chooses which gateway to request. Example: with current gateway A, getDeviceData("")
        // requests A and getDeviceData("B") requests B. With no current gateway and "", the
        // previous defaultDeviceNum is kept.
        if (gateWayDeviceNum == null || "".equals(gateWayDeviceNum)) {
            defaultDeviceNum =   mCurrentDeviceInfo == null ? defaultDeviceNum  : mCurrentDeviceInfo.getDeviceNum();
        } else {
            defaultDeviceNum = gateWayDeviceNum;
        }
        DeviceController deviceController = new DeviceController();
        deviceController.getMyLiving(defaultDeviceNum, new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> avBaseInfo, AVException avException) {
                // The spinner is stopped first, so it ends on success and failure alike.
                mRefreshLayout.setRefreshing(false);
                if (avBaseInfo == null || !avBaseInfo.isSuccess()) {
                    // A network failure shows the generic network error view. Any other failure
                    // shows the message LeanCloudUtils builds from the result and the exception.
                    // Either way the list and current gateway stay as they were.
                    if (LeanCloudUtils.isNetworkError(avException)) {
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        String errorMsg = LeanCloudUtils.getErrorMessage(getContext(), avBaseInfo, avException);
                        mLoadView.loadComplete(2, getNoDataView(errorMsg), true);
                    }
                    return;
                }
                // The fresh list is published to CacheManager and its listeners are notified
                // before the screen is rebuilt from it.
                mDeviceList = avBaseInfo.getResult();

                CacheManager.getInstance().setMyDeviceInfo(mDeviceList);
                CacheManager.getInstance().notifyChange(CacheManager.MY_DEVICE_CHANGE);
                // defaultDeviceNum is passed so the requested gateway is chosen if it is still in
                // the list.
                setRecyclerViewData(defaultDeviceNum);

                // After setRecyclerViewData the adapter normally holds at least the default area,
                // so the no-data branch appears only if the adapter ends up empty.
                if (mHomeAdapter.getItemCount() == 0) {
                    String errorMsg = "暂无数据";
                    mLoadView.loadComplete(2, getNoDataView(errorMsg), true);
                } else {
                    mLoadView.loadComplete(1,"");
                }
            }
        });
    }

    private void setRecyclerViewData(String nextDefaultGatewayNum) {
        int deviceCount = mDeviceList == null ? 0 : mDeviceList.size();
        //设置标题上的箭头显示隐藏
        mIvArrow.setVisibility(deviceCount > 1 ? View.VISIBLE : View.GONE);
        DeviceInfo nextDeviceInfo = null;
        if (deviceCount > 0) {
            //如果默认网关索引在范围内，取默认网关索引
            if (!TextUtils.isEmpty(nextDefaultGatewayNum)) {
                for (DeviceInfo deviceInfo : mDeviceList) {
                    if (TextUtils.equals(deviceInfo.getDeviceNum(), nextDefaultGatewayNum)) {
                        nextDeviceInfo = deviceInfo;
                        break;
                    }
                }
            }
            //如果默认网关索引不在范围内，取第一个网关为默认网关
            if (nextDeviceInfo == null) {
                nextDeviceInfo = mDeviceList.get(0);
            }
            setTitle(nextDeviceInfo.getNickName());
            //设置当前网关下的区域
            if (nextDeviceInfo.getAreaInfo() != null && nextDeviceInfo.getAreaInfo().size() > 0) {
                mHomeAdapter.replaceAll(nextDeviceInfo.getAreaInfo());
            } else {
                //创建默认区域
                AreaEntity areaEntity = new AreaEntity();
                areaEntity.setAreaName("客厅");
                mHomeAdapter.clear();
                mHomeAdapter.add(areaEntity, 0);
            }
            //设置当前默认网关
            CommonUtils.saveDeviceInfo(getContext(), nextDeviceInfo);
            mCurrentDeviceInfo = nextDeviceInfo;
            mHomeAdapter.setOwner(  mCurrentDeviceInfo.getIsOwner());
        } else {
            //当前用户没有设备
            mCurrentDeviceInfo = null;
            CommonUtils.saveDeviceInfo(getContext(), null);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.DEFAULT_GATEWAY_CHANGE"));
            setTitle(R.string.app_name);

            //创建默认区域
            AreaEntity areaEntity = new AreaEntity();
            areaEntity.setAreaName("客厅");
            mHomeAdapter.clear();
            mHomeAdapter.add(areaEntity, 0);
        }
        // MqttManager is given the final current gateway number, or null when there is none.
        MqttManager.getInstance(getContext(), mCurrentDeviceInfo == null ? null : mCurrentDeviceInfo.getDeviceNum());
    }


    @Override
    public boolean onViewClick(View v) {
        int id = v.getId();
        // Returns true for the three handled views and defers everything else to the base class.
        if (id == R.id.tv_title) {
            showDeviceChooseDialog();
        } else if (id == R.id.iv_person_center) {
            if (mCurrentDeviceInfo != null) {
                mCurrentDeviceInfo.getDeviceNum();
            }
            // With no gateways, the add button goes straight to gateway setup instead of offering
            // to add an area or a device.
            if (mDeviceList == null || mDeviceList.size() == 0) {
                Intent intent = new Intent(getContext(), AddGatewayActivity.class);
                startActivity(intent);
            } else {
                showOperationDialog();
            }
        } else if (id == R.id.iv_message) {
            startActivity(new Intent(mBaseActivity, HomeMessagePhotoActivity.class));
        } else {
            return super.onViewClick(v);
        }
        return true;
    }

    /**
     * 添加区域与添加设备
     */
    private void showOperationDialog() {
        List<String> operationDatas = new ArrayList<>();
        operationDatas.add("添加区域");
        operationDatas.add("添加设备");
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_operation, null);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        // A focusable popup sized to its contents and anchored under the app bar. The empty
        // BitmapDrawable background lets touches outside it dismiss it on older platform versions.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        OperationChoiceAdapter choiceAdapter = new OperationChoiceAdapter(mBaseActivity, operationDatas);
        choiceAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // Positions match the order of operationDatas: 0 adds an area and 1 adds a device.
                // The popup closes after either choice.
                if (position == 0) {
                    goAddArea();
                } else if (position == 1) {
                    goAddDevice();
                }
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(choiceAdapter);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(mAppBarLayout);
    }

    /**
     * 选择网关
     */
    private void showDeviceChooseDialog() {
        String selectDeviceNum = mCurrentDeviceInfo == null ? "" : mCurrentDeviceInfo.getDeviceNum();
        // Switching needs at least two gateways. The adapter gets the current number so it can
        // mark the selected entry.
        if (mDeviceList == null || mDeviceList.size() <= 1) {
            return;
        }

        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_device, null);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ChoiceDeviceAdapter choiceDeviceAdapter = new ChoiceDeviceAdapter(mBaseActivity, mDeviceList, selectDeviceNum);
        choiceDeviceAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // Same steps as the CHANGE_DEFAUT_DEVICE broadcast: make the gateway current, save
                // it, set the title, then reload for it.
                mCurrentDeviceInfo = mDeviceList.get(position);

                //设置当前新的默认网关
                CommonUtils.saveDeviceInfo(getContext(), mCurrentDeviceInfo);
                setTitle(mCurrentDeviceInfo.getNickName());
                getDeviceData("");

                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(choiceDeviceAdapter);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(mAppBarLayout);
    }

    private void goAddArea() {
        // Areas belong to a gateway, so with none loaded a prompt is shown instead of opening the
        // editor.
        if (mDeviceList == null || mDeviceList.size() == 0) {
            showToast(R.string.please_add_gateway_prompt);
            return;
        }
        Intent intent = new Intent(mBaseActivity, AddOrEditorAreaActivity.class);
        startActivity(intent);
    }

    private void goAddDevice() {
        Intent intent = new Intent(mBaseActivity, AddDeviceActivity.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Every click registered in onCreateView ends up in onViewClick; its return value is not
        // used here.
        onViewClick(v);
    }
}
