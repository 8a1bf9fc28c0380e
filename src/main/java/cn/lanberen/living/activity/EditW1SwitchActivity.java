/*
 * Shows the W1 gateway's switches for one area as a grouped list, lets the user rename or delete
 * them, and in add mode merges a new switch into the list before saving. onCreate reads the intent
 * extras, builds the views, wires the listeners, then loads the list from the server. Each rename,
 * delete or save sends a whole list back through DeviceController.addLivingW1Switch with the area
 * id and gateway number, not a single change. The fields state, mSwitch and isShowLoadView are
 * shared by the click handlers, the loader and the back handling. state decides whether the back
 * icon and back key exit or save, and isShowLoadView decides whether errors appear in the load
 * view or as toasts.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.EditW1SwitchAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.AddW1Entity;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.MsgEvent;
import cn.lanberen.living.entities.W1SwitchEntity;
import cn.lanberen.living.fragment.SimpleEditTextFragment2;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：W1开关编辑页面
 */
public class EditW1SwitchActivity extends BaseActivity implements View.OnClickListener {
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    /**
     * Its data list is both what the user sees and what submitW1Switch sends to the server.
     */
    private EditW1SwitchAdapter mEditAdapter;
    private AreaEntity areaEntity;
    /**
     * Gateway number taken from mCurrentDeviceInfo in initView; every server call in this page
     * uses it.
     */
    private String deviceNum;
    private W1SwitchEntity mSwitch;    //修改的开关信息
    private int state = 1;        //1：编辑（或查看）状态（默认）   2：添加状态
    private boolean isShowLoadView=false;//是否展示loading布局，默认不展示

    /**
     * 跳转到该页面的方法
     *
     * @param context         上下文
     * @param areaEntity      区域信息
     * @param mSwitch         开关信息实体
     * @param isShowLoadView  true：展示loadview   false：不展示
     * @param state           1：编辑（或查看）状态（默认）   2：添加状态
     * @param requestCode     请求码
     */
    public static void startActivityForResult(Activity context, AreaEntity areaEntity, W1SwitchEntity mSwitch, boolean isShowLoadView, int state, int requestCode) {
        // These keys must match the ones read in initData; a missing "type" falls back to 1 (edit
        // mode) there.
        Intent intent = new Intent(context, EditW1SwitchActivity.class);
        intent.putExtra("area_entity", areaEntity);
        intent.putExtra("switchENTITY", mSwitch);
        intent.putExtra(ParcelableKey.KEY_SHOW_LOAD,isShowLoadView);
        intent.putExtra("type", state);//1:编辑   2:添加
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_music);
        initAppBarLayout();
        initData();
        // finish() in initData does not stop onCreate, so this return keeps initView from
        // dereferencing a null areaEntity.
        if (areaEntity == null) {
            return;
        }
        // initView must run before setEvent and the first load, because it creates mEditAdapter
        // and sets deviceNum.
        initView();
        setEvent();
        getW1SwitchList();
    }

    /**
     * 接受intent传递的数据
     */
    private void initData() {
        if (getIntent() != null) {
            areaEntity = getIntent().getParcelableExtra("area_entity");
            mSwitch = getIntent().getParcelableExtra("switchENTITY");
            state = getIntent().getIntExtra("type", 1);
            isShowLoadView = getIntent().getBooleanExtra(ParcelableKey.KEY_SHOW_LOAD,false);
        }
        if (areaEntity == null) {
            showToast("获取区域信息失败");
            finish();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // mTextView1 and mIvBack are inherited from BaseActivity.
        setTitle(areaEntity.getAreaName());
        mTextView1.setVisibility(View.VISIBLE);
        // In add mode the back icon becomes an add icon and tapping it saves; in edit mode it
        // exits.
        if (state == 2) {
            mIvBack.setImageResource(R.mipmap.icon_add_green);
            mTextView1.setText("完成");
        } else {
            mIvBack.setImageResource(R.mipmap.icon_back);
            mTextView1.setText("编辑");
        }
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode returns isContinue=false to the caller and closes without saving.
                if (state == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("isContinue", false);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if(!isShowLoadView){
                    submitW1Switch(true, true);
                }
            }
        });
        mEditAdapter = new EditW1SwitchAdapter(this, new ArrayList<W1SwitchEntity>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mEditAdapter);

        deviceNum = mCurrentDeviceInfo == null ? "" : mCurrentDeviceInfo.getDeviceNum();
        if (deviceNum == null || TextUtils.isEmpty(deviceNum)) {
            showToast("网关序列号为空");
            finish();
        }
    }

    /**
     * 设置相关事件
     */
    private void setEvent() {
        mEditAdapter.setOnItemClickListener(new EditW1SwitchAdapter.OnItemClickListener() {
            @Override
            public void onUpdate(ViewHolder viewHolder, final int position) {
                // The rename dialog is prefilled with the row's current name.
                getDefaultDialog(position, mEditAdapter.getItem(position).getSwitchName());
            }

            @Override
            public void onDelete(ViewHolder viewHolder, int position) {
                // Checks the position against the current data size before reading the row.
                if (mEditAdapter.getData().size() > position) {
                    getSimpleDialog(position, mEditAdapter.getItem(position).getSwitchName());
                }
            }

            @Override
            public void onItemClick(ViewHolder viewHolder, int position) {

            }
        });

        // A pull in either direction reloads the whole list from the server.
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getW1SwitchList();
            }
        });

        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getW1SwitchList();
            }
        });
    }

    /**
     * 修改开关名称对话框
     */
    private void getDefaultDialog(final int position, String content) {
        final SimpleEditTextFragment2 fragment4 = new SimpleEditTextFragment2();
        fragment4.setText("修改名称", content, "请输入修改名称（12个字符以内）", "取消", "确定");
        fragment4.setOnClickListener(new SimpleEditTextFragment2.OnClickListener() {
            @Override
            public void onConfirmClick(String content) {
                // Blank or whitespace-only names are rejected and the dialog stays open.
                if (content == null || TextUtils.isEmpty(content.trim())) {
                    showToast("开关名称不能为空");
                } else {
                    fragment4.dismissAllowingStateLoss();
                    // The new name is written into the adapter's row first, so the following
                    // submit sends it along with every other switch.
                    mEditAdapter.getItem(position).setSwitchName(content);
                    submitW1Switch(false, false);
                }
            }

            @Override
            public void onCancelClick(String input) {
                fragment4.dismissAllowingStateLoss();
            }
        });
        fragment4.show(this, "SimpleEditTextFragment2");
    }

    private void getSimpleDialog(final int position, String content) {
        final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
        fragment.setText(getString(R.string.reminder), "确定要删除" + content + "开关?", "取消", "确定");
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismissAllowingStateLoss();
            }

            @Override
            public void onRightClick() {
                fragment.dismissAllowingStateLoss();
                // The dialog is closed before the delete request; the row leaves the list only
                // after the server confirms.
                deleteW1Switch(position);
            }
        });
        fragment.show(EditW1SwitchActivity.this, "DefaultConfirmFragment");
    }

    /**
     * 获取W1网关开关列表
     */
    private void getW1SwitchList() {
        AreaController controller = new AreaController();
        // The server returns a list of group entries, each holding its own switchs; initShowStatue
        // flattens them.
        controller.getW1AreaSwitchList(deviceNum, areaEntity.getAreaId(), new FunctionCallback<AVBaseInfo<ArrayList<W1SwitchEntity>>>() {

            @Override
            public void done(AVBaseInfo<ArrayList<W1SwitchEntity>> result, AVException e) {

                // The refresh spinner is stopped for every outcome.
                mRefreshLayout.setRefreshing(false);
                if (result != null && result.isSuccess()) {
                    mLoadView.loadComplete(1, "");
                    // Only a non-empty flattened list replaces the adapter contents; an empty one
                    // leaves the old rows in place and shows the no-data view only when
                    // isShowLoadView is set.
                    ArrayList<W1SwitchEntity> lsW1Switch=initShowStatue(result.getResult());
                    if (lsW1Switch != null && lsW1Switch.size() > 0) {
                        mEditAdapter.clear();
                        mEditAdapter.addAll(lsW1Switch);
                    } else {
                        if(isShowLoadView) {
                            mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                        }
                    }
                } else if (LeanCloudUtils.isNetworkError(e)) {
                    if(isShowLoadView) {
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    }else{
                        mLoadView.loadComplete(1, "");
                        showToast("网络不给力，请稍后重试");
                    }
                } else {
                    // Other failures show the server's error message in the load view, or nothing
                    // beyond hiding it.
                    if(isShowLoadView){
                        String errorMsg = LeanCloudUtils.getErrorMessage(getContext(), result, e);
                        mLoadView.loadComplete(2, getNoDataView(errorMsg), true);
                    }else{
                        mLoadView.loadComplete(1, "");
                    }
                }
            }
        });
    }

    /**
     * 将列表数据进行初始化显示，设置分组头
     * @param lsW1Switch    列表数据
     * @return 返回一个集合
     */
    private ArrayList<W1SwitchEntity> initShowStatue(ArrayList<W1SwitchEntity> lsW1Switch){
        // Flattens the groups into one list and marks the first switch of each group as a header
        // via setShowHead(j == 0). In add mode mSwitch joins the group whose getSwitchTypeByName
        // equals its switch type; if none matches, or the response is empty, it is appended last
        // as its own header. Example: groups A [a1, a2] and B [b1] with mSwitch of B's type give
        // a1(head), a2, b1(head), mSwitch; with a type matching neither, the result is a1(head),
        // a2, b1(head), mSwitch(head).
        boolean isAdd=false;
        ArrayList<W1SwitchEntity> switchEntities=new ArrayList<W1SwitchEntity>();
        if (lsW1Switch != null && lsW1Switch.size() > 0) {
            switchEntities.clear();
            for (int i = 0; i < lsW1Switch.size(); i++) {
                ArrayList<W1SwitchEntity> switchs = lsW1Switch.get(i).getSwitchs();
                if(state==2&&mSwitch!=null&&mSwitch.getSwitchType() == lsW1Switch.get(i).getSwitchTypeByName()){
                    isAdd = true;
                    // Adds into the group's own list from the response, so mSwitch is placed after
                    // that group's existing switches.
                    switchs.add(mSwitch);
                }
                if (switchs != null && switchs.size() > 0) {
                    for (int j = 0; j < switchs.size(); j++) {
                        switchs.get(j).setShowHead(j == 0);
                    }
                    switchEntities.addAll(switchs);
                }
            }
            if (mSwitch != null&&!isAdd&&state == 2) {//添加状态
                mSwitch.setShowHead(true);
                switchEntities.add(mSwitch);
            }
        } else {
            if (mSwitch != null &&state == 2) {//添加状态
                mSwitch.setShowHead(true);
                switchEntities.add(mSwitch);
            }
        }
        return switchEntities;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view1 ://完成
                // The mode is read from the label text, so the label and state must be changed
                // together as below.
                if (mTextView1.getText().toString().equals("完成")) {
                    if(!isShowLoadView) {
                        // Leaving add mode saves the whole list without finishing the page, unless
                        // the load view is enabled.
                        submitW1Switch(false, false);
                    }
                    mTextView1.setText("编辑");
                    mEditAdapter.setEdit(false);
                    mIvBack.setImageResource(R.mipmap.icon_back);
                    state = 1;
                } else {
                    mTextView1.setText("完成");
                    mEditAdapter.setEdit(true);
                    // The add icon is shown only without the load view, matching the back-tap
                    // handler, which only saves in that case.
                    if(!isShowLoadView) {
                        mIvBack.setImageResource(R.mipmap.icon_add_green);
                    }
                    state = 2;
                }
                break;
        }
    }

    /**
     * 删除W1列表中的开关
     * @param position  要删除开关的位置
     */
    private void deleteW1Switch(final int position) {
        // Works on a copy so the adapter is not changed before the server accepts the shortened
        // list.
        List<W1SwitchEntity> mW1SwitchList = new ArrayList<>();
        mW1SwitchList.addAll(mEditAdapter.getData());
        mW1SwitchList.remove(position);
        showDialog();
        DeviceController.addLivingW1Switch(areaEntity.getAreaId(), deviceNum, getW1Entity(mW1SwitchList), new FunctionCallback<AVBaseInfo<String>>() {
            @Override
            public void done(AVBaseInfo<String> info, AVException e) {
                dismissDialog();
                if (info != null && info.isSuccess()) {
                    showToast("操作成功");
                    // Removes the row only if the position is still inside the current data.
                    if (mEditAdapter.getData() != null && mEditAdapter.getData().size() > 0 && mEditAdapter.getData().size() > position) {
                        mEditAdapter.getData().remove(position);
                    }
                    mEditAdapter.notifyDataSetChanged();
                    // An emptied list shows the no-data view whatever isShowLoadView is.
                    if (mEditAdapter.getData() != null && mEditAdapter.getData().size() <= 0) {
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    }
                } else {
                    LeanCloudUtils.showToast(getContext(), info, e);
                }
            }
        });
    }

    /**
     * 上传并刷新W1开关数据
     *  @param isNeedFinish 是否需要结束该页面（true：结束  false：不结束）
     * @param isContinue     是否要继续添加开关（true：继续  false：不继续）
     */
    private void submitW1Switch(final boolean isNeedFinish, final boolean isContinue) {
        showDialog();
        // Sends the adapter's full list; in add mode this already includes mSwitch, placed there
        // by initShowStatue.
        DeviceController.addLivingW1Switch(areaEntity.getAreaId(), deviceNum, getW1Entity(mEditAdapter.getData()), new FunctionCallback<AVBaseInfo<String>>() {
            @Override
            public void done(AVBaseInfo<String> info, AVException e) {
                dismissDialog();
                if (info != null && info.isSuccess()) {
                    showToast("操作成功");
                    // Cleared after a successful save so a later reload does not insert the same
                    // new switch again.
                    if(mSwitch!=null){//已经加入列表，需要将监听变量至空
                        mSwitch=null;
                    }
                    mEditAdapter.notifyDataSetChanged();
                    if (isNeedFinish) {
                        Intent intent = new Intent();
                        intent.putExtra("isContinue", isContinue);
                        // The EventBus message is posted only when the page closes, together with
                        // the isContinue result.
                        EventBus.getDefault().post(new MsgEvent(2, "W1"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    if (mEditAdapter.getData() != null && mEditAdapter.getData().size() <= 0) {
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    }
                } else {
                    LeanCloudUtils.showToast(getContext(), info, e);
                }
            }
        });
    }

    /**
     * Maps each switch to its name, num and switch type; the header flag is not sent. An empty
     * input gives an empty list.
     */
    private List<AddW1Entity> getW1Entity(List<W1SwitchEntity> w1SwitchEntities) {
        List<AddW1Entity> w1Entities = new ArrayList<AddW1Entity>();
        AddW1Entity addW1Entity;
        for (W1SwitchEntity entity : w1SwitchEntities) {
            addW1Entity = new AddW1Entity();
            addW1Entity.setKeyName(entity.getSwitchName());
            addW1Entity.setNum(entity.getNum());
            addW1Entity.setSwitchType(entity.getSwitchType());
            w1Entities.add(addW1Entity);
        }
        return w1Entities;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result closes this page, whatever the request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In add mode without the load view, asks whether to save; otherwise returns
        // isContinue=false and posts the refresh event only when the load view is off.
        if(!isShowLoadView&&state == 2){
            showExitDialog();
        }else{
            Intent intent = new Intent();
            intent.putExtra("isContinue", false);
            setResult(RESULT_OK, intent);
            if(!isShowLoadView){
                EventBus.getDefault().post(new MsgEvent(2, "W1"));
            }
            super.onBackPressed();
        }
    }

    private void showExitDialog(){
        final DefaultConfirmFragment fragment = new DefaultConfirmFragment();
        fragment.setText(getString(R.string.reminder), "请确认是否需要保存配置信息？", "取消", "确定");
        fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                fragment.dismissAllowingStateLoss();
                // Leaves without saving and without setting a result, so the caller gets the
                // default RESULT_CANCELED.
                finish();
            }

            @Override
            public void onRightClick() {
                fragment.dismissAllowingStateLoss();
                // Saves and finishes with isContinue=true.
                submitW1Switch(true, true);
            }
        });
        fragment.show(getSupportFragmentManager(), "EditW1SwitchActivity");
    }
}
