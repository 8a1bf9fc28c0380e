/*
 * Lets the user create a new scene or edit an existing one. A scene has a name, an icon index, an
 * ordered list of switch and delay steps, and a screen backlight level with a list of screen
 * addresses; SceneController saves, loads or deletes it. Passing a scene ID puts the page in edit
 * mode: onReloadData fills the fields from the server and the action button starts as a delete
 * button. The isDelete flag, the button text and the button colour change together, and most edits
 * switch them to save. Results from the icon picker, the device chooser and the backlight screen
 * come back through onActivityResult, matched by request code.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.AddSceneAdapter;
import cn.lanberen.living.adapter.SlideMenuTouchHelperCallback;
import cn.lanberen.living.adapter.helper.ItemTouchHelper;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.SceneController;
import cn.lanberen.living.entities.SceneEntity;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.fragment.AddTimingConfirmFragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加情景/编辑情景页面
 **/
public class AddSceneActivity extends BaseActivity implements BaseAdapter1.OnItemRemoveCallback, LoadView.OnReloadListener {
    /**
     * Extra key under which save() returns a SceneEntity holding only the ID and name to the
     * caller's onActivityResult.
     */
    public static final String KEY_SCENE_ENTITY = "scene_entity";
    private static final String TAG = AddSceneActivity.class.getSimpleName();
    /**
     * Required extra: initData ends the activity when it is missing or empty.
     */
    private static final String KEY_DEVICE_NUM = "deviceNum";
    /**
     * Optional extra: its presence selects edit mode in initView and the edit title.
     */
    private static final String KEY_SCENE_ID = "scene_id";
    /**
     * Request codes that onActivityResult uses to tell the three child screens apart.
     */
    private static final int REQUEST_CHOOSE_ICON = 1;
    private static final int REQUEST_ADD_TASK = 2;
    private static final int REQUEST_SET_BACK_LIGHT = 3;
    @BindView(id = R.id.et_scene_name)
    private CustomEditText mEtSceneName;
    @BindView(id = R.id.tv_edit)
    private TextView mTvEdit;
    /**
     * 图标
     */
    @BindView(id = R.id.iv_icon)
    private ImageView mIvIcon;
    /**
     * 任务列表
     */
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * 列表适配器
     */
    private AddSceneAdapter mAdapter;
    /**
     * 当前所选图标
     */
    private int mCurrentIconRes;
    /**
     * Steps in list order; save() turns each into one command map in this same order.
     */
    private ArrayList<SwitchEntity> mSwitchEntities = new ArrayList<>();
    /**
     * Screen addresses from the backlight screen or the loaded scene; save() accepts a scene with
     * no switch step as long as this list is non-empty.
     */
    private ArrayList<String> mScreenAddress = new ArrayList<>();
    /**
     * 全局背光值
     */
    private int mBackLight;
    /**
     * 情景名称
     */
    private String mSceneName = "";
    /**
     * 情景所属控制器
     */
    private String mDeviceNum;
    /**
     * 场景ID
     */
    private String mSceneId;
    /**
     * 是否可以删除
     */
    private boolean isDelete = false;
    /**
     * 列表为空
     */
    @BindView(id = R.id.tv_empty)
    private TextView mTvEmpty;
    /**
     * 加载布局
     */
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    /**
     * @param deviceNum   情景所属控制器
     */
    public static void startActivity(Activity context, String deviceNum, int requestCode) {
        // No scene ID is put in the intent, so the page opens in add mode.
        Intent intent = new Intent(context, AddSceneActivity.class);
        intent.putExtra(KEY_DEVICE_NUM, deviceNum);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * @param deviceNum   情景所属控制器
     * @param sceneId     情景ID
     */
    public static void startActivity(Activity context, String deviceNum, String sceneId, int requestCode) {
        // The scene ID in the intent puts the page in edit mode, which loads the scene's details
        // on open.
        Intent intent = new Intent(context, AddSceneActivity.class);
        intent.putExtra(KEY_DEVICE_NUM, deviceNum);
        intent.putExtra(KEY_SCENE_ID, sceneId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView because initView reads mSceneId to pick the title and
        // mode. setEvent must run after initView because it uses the adapter created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        initAppBarLayout();
        initData();
        initView();
        setEvent();
    }

    private void initView() {
        // A null or empty scene ID shows the add title; otherwise the edit title is shown.
        setTitle(getString(TextUtils.isEmpty(mSceneId) ? R.string.add_scenario_mode : R.string.edit_scenario_mode));
        mAdapter = new AddSceneAdapter(this, mSwitchEntities, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (TextUtils.isEmpty(mSceneId)) {
            // Add mode has nothing to fetch, so the load view is completed at once.
            mLoadView.loadComplete(1, "");
            mTextView1.setText(R.string.save);
        } else {
            // Edit mode opens with the action button as delete, until some edit switches it to
            // save.
            isDelete = true;
            onReloadData();
            mTextView1.setText(R.string.delete);
            mTextView1.setTextColor(getResources().getColor(R.color.color_e94f4f));
        }
        mEtSceneName.setContentLength(12);
    }

    /**
     * Reads the launch extras; with no device number the activity is finished.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDeviceNum = intent.getStringExtra(KEY_DEVICE_NUM);
            mSceneId = intent.getStringExtra(KEY_SCENE_ID);
        }
        // finish() does not stop onCreate, so initView and setEvent still run after this.
        if (TextUtils.isEmpty(mDeviceNum)) {
            finish();
        }
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        // When the text differs from mSceneName, it stores the new name and switches the button to
        // save. For example, a loaded name "Home" edited to "Home1" turns delete into save.
        // Verification passes only for non-empty text.
        mEtSceneName.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String content) {
                if (!content.equals(mSceneName)) {
                    LogUtils.d("dev_one", "dev_one content " + content);
                    LogUtils.d("dev_one", "dev_one content " + mSceneName);
                    mSceneName = content;
                    isDelete = false;
                    mTextView1.setText(R.string.save);
                    mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
                }
                return !TextUtils.isEmpty(content);
            }
        });
        // Overrides onMove only so that reordering by drag switches the button to save; the move
        // itself is left to the base callback.
        SlideMenuTouchHelperCallback callback = new SlideMenuTouchHelperCallback(mAdapter) {
            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target) {
                isDelete = false;
                mTextView1.setText(R.string.save);
                mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
                return super.onMove(recyclerView, source, target);
            }
        };
        // Declared final so the listener's onStartDrag below can start a drag on it.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new AddSceneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
            }

            @Override
            public void onDeleteClick(ViewHolder v, final int position) {
                // Each row's delete asks for confirmation first; the position is the one captured
                // when the row was clicked.
                final DefaultConfirmFragment fragment = showDeleteDialog();
                fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        fragment.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        isDelete = false;
                        mTextView1.setText(R.string.save);
                        mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
                        mAdapter.remove(position);
                        fragment.dismiss();
                    }
                });
            }

            @Override
            public void onStartDrag(ViewHolder holder, int position) {
                itemTouchHelper.startDrag(holder);
            }

            @Override
            public void onItemSwitch(ViewHolder v, int position) {
                // Flips the step's checked state, which save() sends as status 1 or 0.
                SwitchEntity entity = mAdapter.getItem(position);
                entity.setChecked(!entity.isChecked());
                mAdapter.notifyDataSetChanged();
                isDelete = false;
                mTextView1.setText(R.string.save);
                mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
            }
        });
        mLoadView.setOnReloadListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view1:
                // One button serves both actions: delete with confirmation while isDelete is true,
                // otherwise save.
                if (isDelete) {
                    final DefaultConfirmFragment fragment = showDeleteDialog();
                    fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                        @Override
                        public void onLeftClick() {
                            fragment.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            // The dialog closes before the request starts, so the progress dialog
                            // from delete() is not shown beneath it.
                            fragment.dismiss();
                            delete(mSceneId);
                        }
                    });
                } else {
                    save();
                }
                break;
        }
    }

    /**
     * 删除情景
     */
    private void delete(String sceneId) {
        // The progress dialog stays up until the callback runs, whether the request succeeds or
        // fails.
        showDialog();
        new SceneController().deleteScene(sceneId, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo baseInfo, AVException avException) {
                dismissDialog();
                // Success needs both a non-null result and isSuccess. Otherwise LeanCloudUtils
                // builds the toast from whichever of the result and the exception is available.
                if (baseInfo != null && baseInfo.isSuccess()) {
                    showToast(R.string.delete_success);
                    AddSceneActivity.this.finish();
                    // The local broadcast lets any registered scene list reload after the
                    // deletion.
                    LocalBroadcastManager.getInstance(AddSceneActivity.this.getContext()).
                            sendBroadcast(new Intent("cn.lanberen.living.android.intent.VIRTUAL_SCENE_LIST_CHANGE"));
                } else {
                    LeanCloudUtils.showToast(getContext(), baseInfo, avException);
                }
            }
        });
    }

    /**
     * 保存情景
     */
    private void save() {
        // Rejects null, empty and whitespace-only names; for example "   " trims to "" and shows
        // the prompt.
        if (TextUtils.isEmpty(mSceneName) || TextUtils.isEmpty(mSceneName.trim())) {
            showToast("请输入情景名称");
            return;
        }
        // Becomes true once any step is not a delay step.
        boolean hasSwitch = false;
        ArrayList<HashMap<String, Object>> cmdList = new ArrayList<>();
        for (SwitchEntity entity : mSwitchEntities) {
            HashMap<String, Object> hashMap = new HashMap<>();
            int type = entity.getSwitchType();
            // 999 表示延时任务
            if (type == SwitchEntity.TYPE_DELAYED) {
                // Only delay steps carry "ext", holding their delay seconds; switch steps leave it
                // out.
                hashMap.put("ext", entity.getDelayed());
            } else {
                hasSwitch = true;
            }
            // Every step sends status, deviceId and type. For example, a checked switch with ID
            // "a" becomes {status:1, deviceId:"a", type:its type}.
            hashMap.put("status", entity.isChecked() ? 1 : 0);
            hashMap.put("deviceId", entity.getId());
            hashMap.put("type", type);
            cmdList.add(hashMap);
        }
        // Delay steps alone are not enough. A list holding only a 30-second delay, with no screen
        // addresses, shows the prompt and sends no request.
        if (!hasSwitch && (mScreenAddress == null || mScreenAddress.isEmpty())) {
            showToast("请添加要执行的任务");
            return;
        }
        showDialog();
        // mSceneId is null in add mode, so the same call serves both create and update.
        new SceneController().save(mDeviceNum, mSceneId, mSceneName, mCurrentIconRes, cmdList, mScreenAddress,
                mBackLight, new FunctionCallback<AVBaseInfo<SceneEntity>>() {
                    @Override
                    public void done(AVBaseInfo<SceneEntity> baseInfo, AVException avException) {
                        dismissDialog();
                        if (baseInfo != null && baseInfo.isSuccess()) {
                            showToast(R.string.save_success);
                            Intent intent = new Intent();
                            SceneEntity entity = new SceneEntity();
                            // A new scene takes the ID returned by the server; an edited scene
                            // keeps its known ID.
                            entity.setId(TextUtils.isEmpty(mSceneId) ? baseInfo.getResult().getId() : mSceneId);
                            entity.setSceneName(mSceneName);
                            intent.putExtra(KEY_SCENE_ENTITY, entity);
                            LocalBroadcastManager.getInstance(getContext()).
                                    sendBroadcast(new Intent("cn.lanberen.living.android.intent.VIRTUAL_SCENE_LIST_CHANGE"));
                            // setResult is called before finish so that the caller receives the
                            // entity.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            LeanCloudUtils.showToast(getContext(), baseInfo, avException);
                        }
                    }
                });
    }

    @Override
    public boolean onViewClick(View v) {
        // The return value reports whether this method handled the clicked view; unknown IDs fall
        // to default and return false.
        boolean pan = true;
        switch (v.getId()) {
            case R.id.iv_icon:
                startActivityForResult(new Intent(this, ChoiceSceneIconActivity.class), REQUEST_CHOOSE_ICON);
                break;
            case R.id.tv_edit:
                // Toggles the adapter's edit mode; the label shows complete while editing and edit
                // otherwise.
                mAdapter.setEditor(!mAdapter.isEditor());
                if (mAdapter.isEditor()) {
                    mTvEdit.setText(R.string.complete);
                } else {
                    mTvEdit.setText(R.string.edit);
                }
                break;
            case R.id.btn_add_delayed: {
                // The dialog returns a number of seconds, which becomes a new delay step at the
                // end of the list.
                AddTimingConfirmFragment fragment = new AddTimingConfirmFragment();
                fragment.show(getSupportFragmentManager(), "showAddDelayedDialog");
                fragment.setOnClickListener(new AddTimingConfirmFragment.OnClickListener() {
                    @Override
                    public void onRightClick(int second) {
                        SwitchEntity entity = new SwitchEntity();
                        // A delay step's seconds come from the confirm dialog.
                        entity.setSwitchType(SwitchEntity.TYPE_DELAYED);
                        entity.setDelayed(second);
                        mSwitchEntities.add(entity);
                        mAdapter.notifyDataSetChanged();
                        changeEmptyView();
                        isDelete = false;
                        mTextView1.setText(R.string.save);
                        mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
                    }
                });
            }
            break;
            case R.id.btn_add_task:
                ChooseDeviceActivity.startActivityForResult(this, mDeviceNum, null, REQUEST_ADD_TASK);
                break;
            case R.id.rly_back_light: {
                // When the device info's getCtrKg is "W1", the backlight screen is not opened and
                // the click is reported as unhandled.
                if (mCurrentDeviceInfo.getCtrKg() != null && mCurrentDeviceInfo.getCtrKg().equals("W1")) {
                    return false;
                }
                Intent intent = new Intent(this, ScreenBackLightActivity.class);
                // Sends the current level and addresses so the backlight screen starts from them.
                intent.putExtra("back_light", mBackLight);
                intent.putExtra("screen_address", mScreenAddress);
                startActivityForResult(intent, REQUEST_SET_BACK_LIGHT);
            }
            break;
            default:
                pan = false;
                break;
        }
        return pan;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the list's edit mode; only a second press leaves the page.
        if (mAdapter.isEditor()) {
            mAdapter.setEditor(false);
            mTvEdit.setText(R.string.edit);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CHOOSE_ICON == requestCode) {
            if (resultCode == RESULT_OK) {
                // "select_position" is an index into the scene_icon array; -1 means the extra was
                // absent.
                int iconRes = data.getIntExtra("select_position", -1);
                if (iconRes != -1) {
                    mCurrentIconRes = iconRes;
                    TypedArray typedArray = getResources().obtainTypedArray(R.array.scene_icon);
                    // getResourceId returns the default icon when the array entry has no resource.
                    mIvIcon.setImageResource(typedArray.getResourceId(mCurrentIconRes, R.mipmap.icon_scene_1_selected));
                    isDelete = false;
                    mTextView1.setText(R.string.save);
                    mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
                }
            }
        } else if (requestCode == REQUEST_ADD_TASK) {
            if (resultCode == RESULT_OK) {
                // Chosen devices are appended after the existing steps, and only when the list is
                // non-empty.
                ArrayList<SwitchEntity> switchEntities = data.getParcelableArrayListExtra("device_list");
                if (switchEntities != null && !switchEntities.isEmpty()) {
                    mSwitchEntities.addAll(switchEntities);
                    mAdapter.notifyDataSetChanged();
                    changeEmptyView();
                    isDelete = false;
                    mTextView1.setText(R.string.save);
                    mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
                }
            }
        } else if (requestCode == REQUEST_SET_BACK_LIGHT) {
            if (resultCode == RESULT_OK) {
                // Replaces the address list as a whole; the level falls back to 10 when the extra
                // is missing.
                mScreenAddress = data.getStringArrayListExtra("screen_address");
                LogUtils.d(TAG, "mScreenAddress " + mScreenAddress);
                mBackLight = data.getIntExtra("back_light", 10);
                isDelete = false;
                mTextView1.setText(R.string.save);
                mTextView1.setTextColor(getResources().getColor(R.color.color_4f5b1c));
            }
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Called by the adapter after an item is removed, so the empty hint can appear once the
        // last step is gone.
        changeEmptyView();
    }

    /**
     * 根据列表是否为空切换空视图显示
     */
    private void changeEmptyView() {
        // The empty hint shows only when the adapter has no items.
        if (mAdapter.getItemCount() > 0) {
            mTvEmpty.setVisibility(View.GONE);
        } else {
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReloadData() {
        // Serves both the first load in edit mode and LoadView's retry, which setEvent registers.
        new SceneController().getSceneDetail(mSceneId, new FunctionCallback<AVBaseInfo<SceneEntity>>() {
            @Override
            public void done(AVBaseInfo<SceneEntity> baseInfo, AVException avException) {
                if (baseInfo != null && baseInfo.isSuccess()) {
                    mLoadView.loadComplete(1, "");
                    SceneEntity entity = baseInfo.getResult();
                    if (entity != null) {
                        // The returned entity is given the known scene ID before its fields are
                        // copied.
                        entity.setId(mSceneId);
                        mScreenAddress = entity.getAddress();
                        mBackLight = entity.getLight();
                        mCurrentIconRes = entity.getPicture();
                        TypedArray typedArray = getResources().obtainTypedArray(R.array.scene_icon);
                        // Out-of-range icon indexes fall back to the default. For example, with 8
                        // icons, index 9 shows the first icon.
                        if (mCurrentIconRes < typedArray.length()) {
                            mIvIcon.setImageResource(typedArray.getResourceId(mCurrentIconRes, R.mipmap.icon_scene_1_selected));

                        } else {
                            mIvIcon.setImageResource(R.mipmap.icon_scene_1_selected);
                        }
                        // mSceneName is set before the text, so if the verifier runs for this text
                        // it sees equal content and keeps delete mode.
                        mSceneName = entity.getSceneName();
                        ViewUtils.setEditTextContent(mEtSceneName, mSceneName);
                        // Loaded commands are appended to the step list that backs the adapter.
                        mSwitchEntities.addAll(entity.getCmdList());
                        mAdapter.notifyDataSetChanged();
                        changeEmptyView();
                    }
                } else if (LeanCloudUtils.isNetworkError(avException)) {
                    // A network error gets the retry view; any other failure shows the error text
                    // in a no-data view.
                    mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                } else {
                    String text = LeanCloudUtils.getErrorMessage(getContext(), baseInfo, avException);
                    mLoadView.loadComplete(2, getNoDataView(text), true);
                }
            }
        });
    }
}
