/*
 * Shows the switches of one W1 device in a list by copying each W1 entry into a plain
 * SwitchEntity, then choosing a dimming, curtain or lighting adapter from the numeric type passed
 * in. The arguments set by getInstance are read once in onCreateView, and notifyDataSetChanged can
 * later replace the list and type, which rebuilds the adapter and the drag helper. Button and
 * touch callbacks from the adapters map the switch type to a W1 key type and push a control
 * command with an action code through MinaController. Sorting is handed to the adapter, and
 * saveSort sends the adapter's data to SwitchController, committing the new order only when the
 * call succeeds.
 */
package cn.lanberen.living.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.MyAreaCurtainsAdapter;
import cn.lanberen.living.adapter.MyAreaDimmingAdapter;
import cn.lanberen.living.adapter.MyAreaLightingAdapter;
import cn.lanberen.living.adapter.SimpleMoveCallback;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.base.BaseSaveSortCallback;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.controller.SwitchController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.entities.W1SwitchEntity;
import cn.lanberen.living.observer.CommandObservers;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * W1设备查看区域界面
 */

public class MyAreaW1Fragment extends BaseFragment{
    private static String TAG = MyAreaW1Fragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    /**W1开关列表*/
    public List<W1SwitchEntity> mW1SwitchList = new ArrayList<>();
    /**转换后的普通开关列表*/
    public List<SwitchEntity> mSwitchList = new ArrayList<>();
    /**
     * Rebuilt by setRecyclerView on every initView; it stays null when mType is not 0, 1, 2 or 3,
     * and then initView attaches nothing.
     */
    private BaseAdapter1 mBaseAdapter;
    /**
     * Kept so that a later initView can detach the previous helper from the RecyclerView before it
     * attaches a new one.
     */
    private ItemTouchHelper mItemTouchHelper;
    private String mDeviceNum;
    /**
     * -1 until initData reads it from the arguments; 2 and 3 select the lighting adapter, 0
     * selects dimming and 1 selects curtains.
     */
    private int mType = -1;
    /**
     * Created once in initData for mDeviceNum; every command from the adapters is pushed through
     * it.
     */
    private MinaController mMinaController;
    private int lightValue = 0;
    private DeviceInfo deviceInfo = CommonUtils.getDeviceInfo();




    /**
     * Stores the list, device number and type under the keys that initData reads back; the list is
     * an ArrayList so it can go into the bundle as parcelables.
     */
    public static MyAreaW1Fragment getInstance(int type, String deviceNum, ArrayList<W1SwitchEntity> w1SwitchEntities){
        MyAreaW1Fragment mFragment = new MyAreaW1Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("switch_list", w1SwitchEntities);
        bundle.putString("device_num",deviceNum);
        bundle.putInt("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the root is null, the layout parameters declared on the layout's root element
        // are not applied.
        View view = inflater.inflate(R.layout.fragment_my_area,null);
        // The order matters: findView must set mRecyclerView before initView uses it, and initData
        // must fill mSwitchList and mType before setRecyclerView picks an adapter.
        findView(view);
        initData();
        initView();
        return view;
    }

    private void initData(){
        Bundle mBundle = getArguments();
        mW1SwitchList = mBundle.getParcelableArrayList("switch_list");
        mDeviceNum = mBundle.getString("device_num");
        mType = mBundle.getInt("type");
        // The controller is bound to the device number from the arguments, so all commands from
        // this fragment target that device.
        mMinaController = new MinaController(getContext(),mDeviceNum);
        convertW1Switch();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findView(View view){
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    private void initView(){
        // setRecyclerView replaces mBaseAdapter, so each call here builds a fresh adapter around
        // mSwitchList.
        setRecyclerView();
        if (mBaseAdapter != null){
            mRecyclerView.setAdapter(mBaseAdapter);
            ItemTouchHelper.Callback callback = new SimpleMoveCallback(mBaseAdapter);
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            // Detaches the helper left by an earlier call, so only one drag helper listens to the
            // RecyclerView.
            if (mItemTouchHelper != null){
                mItemTouchHelper.attachToRecyclerView(null);
            }
            mItemTouchHelper = itemTouchHelper;
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
            // A drag starts only on a press while the adapter is in sort mode; returning false
            // lets the touch still reach the item's own handlers.
            mBaseAdapter.setOnItemTouchListener(new BaseAdapter1.OnItemTouchListener() {
                @Override
                public boolean onItemTouch(ViewHolder holder, int position, MotionEvent motionEvent) {
                    if (mBaseAdapter.isSorting() && motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        itemTouchHelper.startDrag(holder);
                    }
                    return false;
                }
            });
        }
    }

    /**刷新数据变换*/
    public void notifyDataSetChanged(List<W1SwitchEntity> w1SwitchEntities,int type){

        // Before onCreateView has run, mRecyclerView is null and the update is dropped, so the
        // arguments alone decide what is first shown.
        if (mRecyclerView != null){
            // The field now points at the caller's list, and convertW1Switch refills mSwitchList
            // from it.
            mW1SwitchList = w1SwitchEntities;
            mType = type;
            convertW1Switch();
            initView();
        }
    }
    /**
     * 排序拖动
     */
    public void enterSort() {
        mBaseAdapter.enterSort();
    }

    /**
     * 取消排序拖动
     */
    public void cancelSort() {
        mBaseAdapter.cancelSort();
    }

    /**
     * 是否正在拖动
     */
    public boolean isSort() {
        return mBaseAdapter.isSorting();
    }

    /**
     * 保存拖拽顺序
     */
    public void saveSort(final BaseSaveSortCallback saveSortCallback) {
        showDialog();
        // Sends the adapter's current order, which may have been changed by dragging; the dialog
        // is dismissed on every reply.
        new SwitchController().switchOrder(mBaseAdapter.getData(), new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                boolean result = false;
                // Success needs a non-null reply whose isSuccess is true; the exception is not
                // inspected.
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    result = true;
                }
                // The adapter commits the dragged order only on success; on failure
                // mBaseAdapter.saveSort is not called.
                if (result) {
                    mBaseAdapter.saveSort();
                }


                // The caller is told the outcome whether or not the save succeeded.
                saveSortCallback.saveSortComplete(result);
            }
        });
    }

    private void setRecyclerView(){
        // For a type outside 0 to 3, neither the layout manager nor mBaseAdapter is changed.
        if (mType == 2|| mType == 3){
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
            mBaseAdapter = getLightAdapter();
        }else if (mType == 0){
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
            mBaseAdapter = getDimmingAdapter();
        } else if (mType == 1){
            // A one-column grid lays the curtain items out in a single vertical column, the same
            // as a list.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity,1));
            mBaseAdapter = getCurtainAdapter();
        }
    }

    /**窗帘适配器*/
    private BaseAdapter1 getCurtainAdapter(){
        // Action codes for curtains: close sends 2, open sends 1 and stop sends 3.
        final MyAreaCurtainsAdapter adapter = new MyAreaCurtainsAdapter(mBaseActivity,mSwitchList,true);
        adapter.setOnItemClickListener(new MyAreaCurtainsAdapter.OnItemClickListener() {
            @Override
            public void onClickCloseView(ViewHolder holder, int position) {
                // getItem returns the SwitchEntity built by convertW1Switch, so getNum is the W1
                // switch number.
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);

                pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 2);
            }

            @Override
            public void onClickOpenView(ViewHolder holder, int position) {
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);

                pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 1);
            }

            @Override
            public void onClickStopView(ViewHolder holder, int position) {
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);

                pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 3);
            }
        });
        return adapter;
    }
    /**
     * 灯适配器
     */
    private BaseAdapter1 getLightAdapter() {
        // Action codes for lights: open sends 1 and close sends 2.
        final MyAreaLightingAdapter adapter = new MyAreaLightingAdapter(mBaseActivity, mSwitchList, true);
        adapter.setOnItemControlListener(new MyAreaLightingAdapter.OnItemControlListener() {
            @Override
            public void onOpenClick(ViewHolder holder, int position) {
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);

                pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 1);
            }

            @Override
            public void onCloseClick(ViewHolder holder, int position) {
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);

                pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 2);
            }
        });
        return adapter;
    }

    private BaseAdapter1 getDimmingAdapter() {
        final MyAreaDimmingAdapter adapter = new MyAreaDimmingAdapter(mBaseActivity, mSwitchList, true);
        // For dimmers, open sends 3 and close sends 4, while codes 1, 2, 5 and 6 are used by the
        // press-and-hold buttons below.
        adapter.setOnItemControlListener(new MyAreaDimmingAdapter.OnItemControlListener() {
            @Override
            public void onOpenClick(ViewHolder holder, int position) {
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);

                pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 3);

            }

            @Override
            public void onCloseClick(ViewHolder holder, int position) {
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);

                pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 4);
            }

        });
        adapter.setOnTouchControlListener(new MyAreaDimmingAdapter.OnTouchControlListener() {
            @Override
            public void onPlus(MotionEvent motionEvent, int position) {
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);
                // Press sends 1 and release or cancel sends 2. MOVE events send nothing.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 1);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 2);
                }
            }

            @Override
            public void onReduce(MotionEvent motionEvent, int position) {
                SwitchEntity switchEntity = (SwitchEntity) adapter.getItem(position);
                // Reduce works like plus but with its own pair of codes: press sends 5, and
                // release or cancel sends 6.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 5);

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    pushCommad(changeSwitchType(switchEntity.getSwitchType()), switchEntity.getNum(), 6);

                }
            }
        });
        return adapter;
    }

    /**将W1的数据转换成正常数据便于处理*/
    private void convertW1Switch(){
        // The same list object is always cleared, so a null or empty list leaves it empty.
        // Otherwise it is refilled with one SwitchEntity per W1
        // entry, copying only name, type, id, area id, device number and switch number.
        mSwitchList.clear();
        if (mW1SwitchList != null && mW1SwitchList.size() > 0){

            for (W1SwitchEntity w1SwitchEntity : mW1SwitchList){
                SwitchEntity switchE = new SwitchEntity();

                switchE.setSwitchName(w1SwitchEntity.getSwitchName());
                switchE.setSwitchType(w1SwitchEntity.getSwitchType());
                switchE.setId(w1SwitchEntity.getId());
                switchE.setAreaId(w1SwitchEntity.getAreaId());
                switchE.setDeviceNum(w1SwitchEntity.getDeviceNum());
                switchE.setNum(w1SwitchEntity.getNum());
                mSwitchList.add(switchE);
            }
        }
    }


    /**
     * 推送指令
     * @param num1 按键类型
     * @param num2 开关编号
     * @param num3 动作
     */
    private void pushCommad(int num1,int num2,int num3){
        // Each reply dismisses the dialog; when the reply is null or not successful, a toast built
        // from the reply and the exception is shown.
        mMinaController.pushControlCommand(num1, num2, num3, new CommandObservers.CommandObserver() {
            @Override
            public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                if (avBaseInfo == null || !avBaseInfo.isSuccess()) {
                    LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                }
            }
        });

    }

    /**
     * Maps the list type codes (0 dimmer, 1 curtain, 2 light, 3 scene) to W1 key-type constants;
     * any other value falls back to the light constant, so 7 gives TYPE_W1_LIGHT.
     */
    private int changeSwitchType(int switchType){
        if (switchType == 0){
            return W1SwitchEntity.TYPE_W1_DIMMER;
        }else if (switchType == 1){
            return W1SwitchEntity.TYPE_W1_CURTAIN;
        }else if (switchType == 2){
            return W1SwitchEntity.TYPE_W1_LIGHT;
        }else if (switchType == 3){
            return W1SwitchEntity.TYPE_W1_SENCE;
        }
        return W1SwitchEntity.TYPE_W1_LIGHT;
    }


}
