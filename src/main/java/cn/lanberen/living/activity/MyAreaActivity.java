/*
 * Shows one area: it loads the area's switch tabs from the server into a view pager and can play a
 * live camera feed in a video frame above them. The controller type decides the loader. "W1" uses
 * AreaController and W1AreaSwitchAdapter, while any other value uses SwitchController and the
 * inner AreaSwitchAdapter. After standard tabs load, their non-curtain switch addresses are
 * grouped into batches of ten in mAddress. Status-query commands are pushed for those batches once
 * MQTT reconnects, and again when an MQTT broadcast reports on this area's device. The camera
 * fragment reports play state back through mHandler, and orientation changes resize the video
 * frame and switch between portrait and full-screen controls.
 */
package cn.lanberen.living.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.CustomFragmentPagerAdapter;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.CustomScrollViewPager;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.W1AreaSwitchAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.base.BaseSaveSortCallback;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.controller.MqttController;
import cn.lanberen.living.controller.SwitchController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.CameraEntity;
import cn.lanberen.living.entities.MsgEvent;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.entities.SwitchListEntity;
import cn.lanberen.living.entities.TabEntity;
import cn.lanberen.living.entities.W1SwitchEntity;
import cn.lanberen.living.fragment.BaseCameraFragment;
import cn.lanberen.living.fragment.DHMediaFragment;
import cn.lanberen.living.fragment.EZPlayerFragment;
import cn.lanberen.living.fragment.MyAreaFragment;
import cn.lanberen.living.observer.CommandObservers;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.astuetz.PagerSlidingTabStrip;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.videogo.openapi.EZConstants;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 区域界面
 */
public class MyAreaActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    public static final int REQUEST_ADD_QUICK_WAY = 2;

    @BindView(id = R.id.rly_title)
    private RelativeLayout mRlyTitle;
    @BindView(id = R.id.tab_layout)
    private PagerSlidingTabStrip mTabLayout;
    @BindView(id = R.id.view_pager)
    private CustomScrollViewPager mViewPager;
    /**
     * First-visit guide overlay; checkeIsFirstIn shows it only while the "isFirst" preference is
     * still true.
     */
    @BindView(id = R.id.rl_first_in)
    private RelativeLayout mRlyFirst;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    /**
     * Sound, full-screen and clarity controls used in landscape; fullScreen swaps their images and
     * copies the mute state from mIvCameraSound into mIvSilent.
     */
    @BindView(id = R.id.iv_silent)
    private ImageView mIvSilent;
    @BindView(id = R.id.iv_full_screen)
    private ImageView mIvFullScreen;
    @BindView(id = R.id.tv_clarity)
    private TextView mTvClarity;
    /**
     * Playback failure area; tapping it hides it and calls createPlayer again.
     */
    @BindView(id = R.id.lly_fail)
    private LinearLayout mLlyFail;

    /**
     * Container that createPlayer fills with the camera fragment and that setRealPlaySvLayout
     * sizes.
     */
    @BindView(id = R.id.rly_video)
    private RelativeLayout mRlyVideo;

    /**
     * Portrait camera buttons, hidden when the intent carries no camera and swapped for the move
     * buttons on device kind 4003.
     */
    @BindView(id = R.id.lly_camrea_control)
    private LinearLayout mLyCameraControl;
    @BindView(id = R.id.iv_area_picture)
    private ImageView mIvAreaPicture;
    @BindView(id = R.id.iv_center_play)
    private ImageView mIvCenterPlay;
    @BindView(id = R.id.lly_video_control)
    private LinearLayout mLlyVideoControl;
    @BindView(id = R.id.iv_camera_move)
    private ImageView mIvCameraMove;
    @BindView(id = R.id.iv_camera_sound)
    private ImageView mIvCameraSound;
    @BindView(id = R.id.iv_camera_full_screen)
    private ImageView mIvCameraFullScreen;
    @BindView(id = R.id.tv_fail)
    private TextView mTvFail;
    @BindView(id = R.id.iv_close_move)
    private ImageView mIvCloseMove;
    @BindView(id = R.id.iv_left_move)
    private ImageView mIvLeftMove;
    @BindView(id = R.id.iv_right_move)
    private ImageView mIvRightMove;

    /**
     * Read from the "area_entity" extra; without it the activity finishes, and its device number
     * keys every server query, status command and MQTT filter here.
     */
    private AreaEntity mAreaEntity;
    /**
     * Stays null until createPlayer runs, so the sound and quality handlers only make sense once
     * playback has been started.
     */
    private BaseCameraFragment mBaseCameraFragment;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Holds the screen size and the estimated navigation bar height that setRealPlaySvLayout uses
     * to size the video frame.
     */
    private LocalInfo mLocalInfo;
    /**
     * Tracks the current orientation, set in onCreate and onConfigurationChanged; it decides which
     * way the full-screen buttons rotate and whether back first returns to portrait.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Preference file "ComeInConfig", which holds only the "isFirst" flag read by checkeIsFirstIn.
     */
    private SharedPreferences mSharePreference;
    /**
     * 切换控制器
     */
    private SwitchController mSwitchController;

    /**
     * 当前选中的摄像头
     */
    private CameraEntity mRealPlayCamera;
    /**
     * Created in onCreate with this activity as callback, so messages the camera fragment sends
     * through it reach handleMessage on the main thread.
     */
    private Handler mHandler;

    /**
     * Batches of at most ten distinct switch addresses, rebuilt by initTabFragments; after a
     * rebuild it holds at least one list, which may be empty, and before any load it is empty.
     */
    private ArrayList<ArrayList<String>> mAddress = new ArrayList<>();
    /**
     * Video level from the player, read when playback starts (message 1) or set after a change
     * (message 8); initClarity turns it into the label text.
     */
    private int mCurrentQulityMode;
    /**
     * Built lazily by the first showQualityPopupWindow call and reused on every later call.
     */
    private PopupWindow mQualityPopupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_area);
        initAppBarLayout();
        // The handler must exist before createPlayer passes it to the camera fragment, and the
        // orientation is read now so the first video layout matches the screen.
        mHandler = new Handler(this);
        mOrientation = getResources().getConfiguration().orientation;
        initView();
        setEvent();
        // The MQTT broadcast receiver and the EventBus subscription both stay active until
        // onDestroy removes them.
        registerReceiver(mScreeReceiver, new IntentFilter("cn.lanberen.living.mqtt.MESSAGE_RECEIVED"));
        EventBus.getDefault().register(this);
    }


    /**
     * A broadcast may carry a list under "listScreen" or a single entity under "ScreenEntity"; a
     * non-empty list wins, and nothing is done once the activity is destroyed.
     */
    BroadcastReceiver mScreeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.lanberen.living.mqtt.MESSAGE_RECEIVED")) {
                if (!isDestroyed()) {
                    List<ScreenEntity> netListScreen = intent.getParcelableArrayListExtra("listScreen");
                    if (netListScreen != null && netListScreen.size() > 0) {
                        for (int i = 0; i < netListScreen.size(); i++) {
                            doSearch(netListScreen.get(i));
                        }
                    } else {
                        ScreenEntity screenEntity = intent.getParcelableExtra("ScreenEntity");
                        doSearch(screenEntity);
                    }
                }
            }
        }
    };

    /**
     * Only a report of type 3 whose device number equals this area's device triggers a status
     * refresh; null entities, other types and other devices are ignored. For example, a type 3
     * report for the same device number as mAreaEntity reaches querySwitchStatus1.
     */
    private void doSearch(ScreenEntity screenEntity) {
        if (screenEntity != null) {
            if (screenEntity.getReportType() == 3) {
                if (screenEntity.getDeviceNum() != null) {
                    if (screenEntity.getDeviceNum().equals(mAreaEntity.getDeviceNum())) {
                        querySwitchStatus1(screenEntity);
                    }
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that handleMessage adds when playback starts.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterReceiver(mScreeReceiver);
        // The fragment is deselected first, and playback is stopped and released only if it is
        // actually playing.
        if (mBaseCameraFragment != null) {
            mBaseCameraFragment.setSelected(false);
        }
        if (mBaseCameraFragment != null && mBaseCameraFragment.isPlayer()) {
            mBaseCameraFragment.stopRealPlay();
            // A selected sound icon means muted, so closeSound is only needed when the sound is
            // currently on.
            if (!mIvCameraSound.isSelected()) {
                mBaseCameraFragment.closeSound();
            }
            mBaseCameraFragment.releasePlayer();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the orientation changes without the activity being recreated; the stored
        // orientation drives both the frame size and the full-screen toggle.
        mOrientation = newConfig.orientation;
        setRealPlaySvLayout();
    }

    private void initView() {
        mSharePreference = getSharedPreferences("ComeInConfig", MODE_PRIVATE);
        // The overlay consumes every touch so the views beneath cannot be used while the guide is
        // showing.
        mRlyFirst.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mAreaEntity = getIntent().getParcelableExtra("area_entity");
        mRealPlayCamera = getIntent().getParcelableExtra("camera_entity");
        // Seeds LocalInfo with the screen size and a 25dp navigation bar estimate rounded up to
        // whole pixels, for example 75px at density 3.0.
        LocalInfo.init(MyAreaActivity.this.getApplication());
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));
        // finish does not return here, so the else branch is what keeps the rest of the setup from
        // running on a null area.
        if (mAreaEntity == null) {
            finish();
        } else {
            // Without a camera the camera buttons and play button are hidden. With one they stay
            // disabled until handleMessage receives message 1, and sound starts in the selected,
            // muted state.
            if (mRealPlayCamera == null) {
                mLyCameraControl.setVisibility(View.GONE);
                mIvCenterPlay.setVisibility(View.GONE);
            } else {
                mLyCameraControl.setVisibility(View.VISIBLE);
                mIvCenterPlay.setVisibility(View.VISIBLE);
                mIvCameraMove.setEnabled(false);
                mIvCameraFullScreen.setEnabled(false);
                mIvCameraSound.setEnabled(false);
                mIvCameraSound.setSelected(true);
            }

            setTitle(mAreaEntity.getAreaName());
            mIvAreaPicture.setVisibility(View.VISIBLE);
            ImageLoader1.getInstance().displayImage(mAreaEntity.getImageUrl(), mIvAreaPicture);
            mIvPersonCenter.setImageResource(R.mipmap.icon_menu_add);
            mIvPersonCenter.setVisibility(View.VISIBLE);
            mTextView1.setText(R.string.complete);
            mTextView1.setVisibility(View.GONE);
            mSwitchController = new SwitchController();

            // Nothing is loaded when the base class has no device info; "W1" loads the W1 list,
            // and any other or null ctrKg loads the standard list.
            if (mCurrentDeviceInfo != null) {

                if (mCurrentDeviceInfo.getCtrKg() != null && mCurrentDeviceInfo.getCtrKg().equals("W1")) {
                    getW1SwitchData();
                } else {
                    getData();
                }
            }
        }


    }

    private void setEvent() {
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                // The reload button repeats the controller-type choice of initView; calling equals
                // on the literal tolerates a null ctrKg.
                if ("W1".equals(mCurrentDeviceInfo.getCtrKg())) {
                    getW1SwitchData();
                } else {
                    getData();
                }
            }
        });

        mTextView1.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvCenterPlay.setOnClickListener(this);
        mIvCameraMove.setOnClickListener(this);
        mIvCameraSound.setOnClickListener(this);
        mIvCameraFullScreen.setOnClickListener(this);
        mIvCloseMove.setOnClickListener(this);
        mIvLeftMove.setOnClickListener(this);
        mIvRightMove.setOnClickListener(this);
        mLlyFail.setOnClickListener(this);

    }

    /**
     * The empty-state text depends on whether the area has screens. Its button opens either the
     * screen list or AddDeviceActivity for a result, and onActivityResult reloads the list on
     * RESULT_OK.
     */
    public View getNoData1View(boolean bHasScreen) {
        View view;

        if (bHasScreen) {
            view = getNoData1View("您还未添加任何快捷键", "立即添加");
        } else {
            view = getNoData1View("您还未添加任何开关", "立即添加");
        }

        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bHasScreen) {
                    Intent intent = new Intent(MyAreaActivity.this, AreaScreenListActivity.class);
                    intent.putExtra("area_entity", mAreaEntity);
                    startActivityForResult(intent, 1);
                } else {
                    AddDeviceActivity.startActivityForResult(MyAreaActivity.this, mAreaEntity, 2, 1);
                }
            }
        });
        return view;
    }

    private void getData() {
        // The title bar stays hidden while the request runs and reappears only on a successful
        // response, empty or not.
        mRlyTitle.setVisibility(View.GONE);
        mSwitchController.getAreaSwitchList(mAreaEntity.getDeviceNum(), mAreaEntity.getAreaId(),
                new FunctionCallback<AVBaseInfo<SwitchListEntity>>() {
                    @Override
                    public void done(AVBaseInfo<SwitchListEntity> tabListAVBaseInfo, AVException e) {
                        if (tabListAVBaseInfo != null && tabListAVBaseInfo.isSuccess()) {
                            mRlyTitle.setVisibility(View.VISIBLE);
                            SwitchListEntity tabList = tabListAVBaseInfo.getResult();
                            // A null result counts as an empty tab list, and isScreen is then
                            // taken as false.
                            ArrayList<TabEntity> tabEntities = tabList == null ? null : tabList
                                    .getSwitches();
                            // On an empty list the empty view is shown and an empty adapter
                            // replaces the previous one, so old tabs and pages do not linger after
                            // a reload.
                            if (tabEntities == null || tabEntities.isEmpty()) {
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.
                                        LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                mLoadView.loadComplete(2, getNoData1View(tabList != null && tabList.isScreen()), lp, false);
                                mViewPager.setAdapter(new AreaSwitchAdapter(new ArrayList<TabEntity>()));
                                mTabLayout.setViewPager(mViewPager);
                            } else {
                                mLoadView.loadComplete(1, null);
                                initTabFragments(tabEntities);
                            }
                        } else if (LeanCloudUtils.isNetworkError(e)) {
                            mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                        } else {
                            String errorMessage = LeanCloudUtils.getErrorMessage(getContext(), tabListAVBaseInfo, e);
                            mLoadView.loadComplete(2, getNoData1View(errorMessage, "", false), true);
                        }
                        // Runs after every outcome, so the first-visit guide appears on the first
                        // standard load even when that load fails.
                        checkeIsFirstIn();
                    }
                });
    }

    /**
     * Follows the same outcome paths as getData, but it uses the W1 adapter, always uses the
     * switch wording for the empty view, and skips the first-visit check.
     */
    private void getW1SwitchData() {

        new AreaController().getW1AreaSwitchList(mAreaEntity.getDeviceNum(), mAreaEntity.getAreaId(),
                new FunctionCallback<AVBaseInfo<ArrayList<W1SwitchEntity>>>() {
                    @Override
                    public void done(AVBaseInfo<ArrayList<W1SwitchEntity>> lsW1SwitchListAVBaseInfo, AVException e) {
                        if (lsW1SwitchListAVBaseInfo != null && lsW1SwitchListAVBaseInfo.isSuccess()) {
                            mRlyTitle.setVisibility(View.VISIBLE);
                            mLoadView.loadComplete(1, "");
                            ArrayList<W1SwitchEntity> lsW1Switch = lsW1SwitchListAVBaseInfo.getResult();
                            if (lsW1Switch == null || lsW1Switch.isEmpty()) {
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.
                                        LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                mLoadView.loadComplete(2, getNoData1View(false), lp, false);
                                mViewPager.setAdapter(new W1AreaSwitchAdapter(getContext(), getSupportFragmentManager(), new
                                        ArrayList<W1SwitchEntity>()));
                                mTabLayout.setViewPager(mViewPager);
                            } else {
                                mLoadView.loadComplete(1, "");
                                initW1TabFragment(lsW1Switch);
                            }
                        } else if (LeanCloudUtils.isNetworkError(e)) {
                            mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                        } else {
                            String errorMessage = LeanCloudUtils.getErrorMessage(getContext(), lsW1SwitchListAVBaseInfo, e);
                            mLoadView.loadComplete(2, getNoDataView(errorMessage), true);
                        }
                    }
                });
    }


    /**
     * The flag defaults to true, so the first call shows the guide and writes false with a
     * synchronous commit; every later call hides it.
     */
    private void checkeIsFirstIn() {
        Boolean isFrist = mSharePreference.getBoolean("isFirst", true);
        if (isFrist) {
            mRlyFirst.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = mSharePreference.edit();
            editor.putBoolean("isFirst", false);
            editor.commit();
        } else {
            mRlyFirst.setVisibility(View.GONE);
        }
    }

    private void initW1TabFragment(ArrayList<W1SwitchEntity> switchEntitys) {
        // The server callback can arrive after the activity is torn down, so the adapter is only
        // swapped while the fragment manager is alive.
        if (!getSupportFragmentManager().isDestroyed()) {
            // The current page index is kept so a reload returns the user to the same tab.
            int position = mViewPager.getCurrentItem();

            mViewPager.setAdapter(new W1AreaSwitchAdapter(this, getSupportFragmentManager(), switchEntitys));
            // Indicator padding is (screen width − 74dp × tab count) / tab count / 2; with 1080px,
            // density 3 and three tabs, that is (1080 − 666) / 3 / 2 = 69px.
            mTabLayout.setIndicatorPadding((getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px
                    (getContext(), 74) * switchEntitys.size()) /
                    switchEntitys.size() / 2);
            mTabLayout.setViewPager(mViewPager);
            mViewPager.setCurrentItem(position);
        }
    }


    /**
     * Builds one MyAreaFragment per TabEntity from the tab id, the area's device number and that
     * tab's switches, and supplies a custom tab view with an icon and name.
     */
    class AreaSwitchAdapter extends CustomFragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {
        private ArrayList<TabEntity> mTabEntities;

        public AreaSwitchAdapter(ArrayList<TabEntity> tabEntities) {
            super(getSupportFragmentManager());
            mTabEntities = tabEntities;
        }

        @Override
        public Fragment getItem(int position) {
            ArrayList<SwitchEntity> switchEntities = new ArrayList<>();
            // Starts from an empty list so the fragment still gets a non-null list when the tab
            // holds no data.
            if (mTabEntities != null && mTabEntities.size() > 0) {
                switchEntities = mTabEntities.get(position).getSwitchs();
            }
            MyAreaFragment fragment = MyAreaFragment.getInstance(mTabEntities.get(position).getId(),
                    mAreaEntity.getDeviceNum(), switchEntities);
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabEntities == null ? 0 : mTabEntities.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabEntities.get(position).getName();
        }

        /**
         * Tab id 1 maps to the curtain icon, 3 to the small scene icon, and any other id to the
         * light icon.
         */
        @DrawableRes
        private int getImageResource(int type) {
            int resId = R.drawable.icon_light;
            switch (type) {
                case 1:
                    resId = R.drawable.icon_curtain;
                    break;
                case 3:
                    resId = R.drawable.icon_small_scene;
                    break;
                default:
                    break;
            }
            return resId;
        }

        @Override
        public View getPageTab(int position) {
            TabEntity tabEntity = mTabEntities.get(position);
            View view = getLayoutInflater().inflate(R.layout.item_switch_tab, null);
            ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(getImageResource(tabEntity.getId()));
            ((TextView) view.findViewById(R.id.tv_name)).setText(tabEntity.getName());
            return view;
        }
    }


    /**
     * Gathers the addresses of every non-curtain switch across all tabs into a HashSet, which
     * drops duplicates and leaves their order unspecified. It then splits them into lists of ten
     * before swapping in a new adapter.
     */
    private void initTabFragments(ArrayList<TabEntity> tabEntities) {
        if (!getSupportFragmentManager().isDestroyed()) {
            HashSet<String> addressSet = new HashSet<>();
            for (TabEntity tabEntity : tabEntities) {
                for (SwitchEntity item : tabEntity.getSwitchs()) {
                    if (!item.isCurtain()) {
                        addressSet.add(item.getAddress());
                    }
                }
            }

            // Addresses are queried in groups of at most 10
            ArrayList address = new ArrayList<String>();
            mAddress.clear();
            mAddress.add(address);
            Iterator<String> iterator = addressSet.iterator();
            while (iterator.hasNext()) {
                // A new list is started only when another address actually arrives, so exactly 20
                // addresses give two full lists with no empty third list.
                if (address.size() == 10) {
                    address = new ArrayList<>();
                    mAddress.add(address);
                }
                String value = iterator.next();
                address.add(value);
            }


            // The status queries for these batches are sent from the reconnect callback, so they
            // go out only after MQTT reconnects successfully.
            reConnectMqtt();

            // As in initW1TabFragment, the selected page survives the adapter swap, and the
            // indicator padding spreads the 74dp tabs evenly over the screen width.
            int position = mViewPager.getCurrentItem();
            mViewPager.setAdapter(new AreaSwitchAdapter(tabEntities));
            mTabLayout.setIndicatorPadding((getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px
                    (getContext(), 74) *
                    tabEntities.size()) / tabEntities.size() / 2);
            mTabLayout.setViewPager(mViewPager);
            mViewPager.setCurrentItem(position);
        }
    }

    /**
     * Handles an MQTT report: curtain reports are ignored, type 1 refreshes every batch in
     * mAddress, and any other type refreshes only the reported address.
     */
    public void querySwitchStatus1(ScreenEntity entity) {
        if (!isDestroyed()) {

            if (!entity.isCurtain()) {
                if (entity.getType() == 1) {

                    Iterator<ArrayList<String>> iterator = mAddress.iterator();
                    while (iterator.hasNext()) {
                        ArrayList addressSet = iterator.next();
                        querySwitchStatus(addressSet);
                    }
                } else {
                    ArrayList set = new ArrayList<>();
                    set.add(entity.getAddress());
                    querySwitchStatus(set);
                }
            }

        }

    }

    /**
     * Curtain switches are skipped, a dimming switch refreshes only its own address, and any other
     * switch refreshes every batch in mAddress.
     */
    public void querySwitchStatus(SwitchEntity entity) {
        if (!isDestroyed()) {

            if (!entity.isCurtain()) {

                if (entity.isDimming()) {
                    ArrayList set = new ArrayList<>();
                    set.add(entity.getAddress());
                    querySwitchStatus(set);
                } else {
                    Iterator<ArrayList<String>> iterator = mAddress.iterator();
                    while (iterator.hasNext()) {
                        ArrayList addressSet = iterator.next();
                        querySwitchStatus(addressSet);
                    }
                }

            }

        }

    }


    /**
     * Each call creates a MinaController for the area's device and pushes command 8 with the given
     * address list.
     */
    private void querySwitchStatus(ArrayList<String> addressSet) {
        MinaController minaController = new MinaController(getContext(), mAreaEntity.getDeviceNum());
        minaController.pushCommand(8, mAreaEntity.getDeviceNum(), addressSet, null);
    }


    @Override
    public void onClick(View v) {
        // The base class handles its shared views first; when it reports the click consumed,
        // nothing more runs here.
        if (super.onViewClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.text_view1:
                // Saving needs a fragment registered through enterSort; the outcome arrives in
                // callback.
                if (mMyAreaFragment != null) {
                    mMyAreaFragment.saveSort(callback);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_center_play:
                // The static area picture gives way to the video frame, and the player is created
                // on this first tap.
                mIvAreaPicture.setVisibility(View.INVISIBLE);
                mIvCenterPlay.setVisibility(View.GONE);
                mRlyVideo.setVisibility(View.VISIBLE);
                createPlayer();
                break;
            case R.id.lly_fail:
                mLlyFail.setVisibility(View.GONE);
                createPlayer();
                break;
            case R.id.iv_camera_move:
                // Only device kind 4003 gets the move controls; for other kinds this button does
                // nothing.
                if (mRealPlayCamera.getDeviceKindNum() == 4003) {
                    mLyCameraControl.setVisibility(View.GONE);
                    mIvCloseMove.setVisibility(View.VISIBLE);
                    mIvLeftMove.setVisibility(View.VISIBLE);
                    mIvRightMove.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_camera_full_screen:
                // Only the requested orientation changes here; the new layout follows in
                // onConfigurationChanged.
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.iv_close_move:
                mLyCameraControl.setVisibility(View.VISIBLE);
                mIvCloseMove.setVisibility(View.GONE);
                mIvLeftMove.setVisibility(View.GONE);
                mIvRightMove.setVisibility(View.GONE);
                break;

            case R.id.iv_person_center:
                AddDeviceActivity.startActivityForResult(this, mAreaEntity, 2, 1);
                break;
            case R.id.iv_full_screen:
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.tv_close:
            case R.id.tv_i_know:
                mRlyFirst.setVisibility(View.GONE);
                break;
            case R.id.iv_silent:
                // A selected silent icon means muted. The sound is toggled, mIvCameraSound is
                // given the matching state so portrait agrees, and then the silent icon's own
                // selection is flipped.
                if (mIvSilent.isSelected()) {
                    mBaseCameraFragment.openSound();
                    mIvCameraSound.setSelected(false);
                } else {
                    mBaseCameraFragment.closeSound();
                    mIvCameraSound.setSelected(true);
                }

                mIvSilent.setSelected(mIvSilent.isSelected() ? false : true);
                break;
            case R.id.iv_camera_sound:
                // Selected means muted, so tapping toggles both the icon and the player's sound
                // together.
                if (mIvCameraSound.isSelected()) {
                    mIvCameraSound.setSelected(false);
                    mBaseCameraFragment.openSound();
                } else {
                    mIvCameraSound.setSelected(true);
                    mBaseCameraFragment.closeSound();
                }
                break;
            case R.id.tv_clarity:
                showQualityPopupWindow();
                break;
            // Each quality choice asks the player for a new level and closes the popup; the label
            // changes only when message 8 comes back with the level.
            case R.id.btn_quality_fluent:
                mBaseCameraFragment.setVideoModel(this, EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel());
                mQualityPopupWindow.dismiss();
                break;
            case R.id.btn_quality_balanced:
                mBaseCameraFragment.setVideoModel(this, EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel());
                mQualityPopupWindow.dismiss();
                break;
            case R.id.btn_quality_hd:
                mBaseCameraFragment.setVideoModel(this, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel());
                mQualityPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the result of saveSort. Success restores the normal title bar and re-enables the
     * tabs, while failure only shows a toast and leaves sort mode active.
     */
    BaseSaveSortCallback callback = new BaseSaveSortCallback() {
        @Override
        public void saveSortComplete(boolean bOk) {
            if (bOk) {
                showToast(R.string.save_success);
                mIvBack.setVisibility(View.VISIBLE);
                mTextView1.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.GONE);
                mIvPersonCenter.setVisibility(View.VISIBLE);
                setTabLayout(true);
            } else {
                showToast(R.string.save_fail);
            }
        }
    };


    @Override
    public void onBackPressed() {
        // A hidden back button marks sort mode: back then cancels sorting if the fragment is still
        // sorting and restores the title bar and tabs.
        if (mMyAreaFragment != null && mIvBack.getVisibility() == View.GONE) {
            if (mMyAreaFragment.isSort()) {
                mMyAreaFragment.cancelSort();
                mIvBack.setVisibility(View.VISIBLE);
                mTextView1.setVisibility(View.GONE);
                mTvCancel.setVisibility(View.GONE);
                mIvPersonCenter.setVisibility(View.VISIBLE);
                setTabLayout(true);
            }

        } else {
            // Outside sort mode, back first returns a landscape screen to portrait and finishes
            // the activity only from portrait.
            if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        }

    }

    /**
     * Locks or unlocks paging and enables or disables each tab. The tab views are taken as the
     * children of the strip's first child, and the pager must already have an adapter.
     */
    public void setTabLayout(boolean value) {
        mViewPager.setNoScroll(!value);
        int tabCount = mViewPager.getAdapter().getCount();
        ViewGroup childAt = (ViewGroup) mTabLayout.getChildAt(0);
        for (int i = 0; i < tabCount; i++) {
            View textView = childAt.getChildAt(i);
            if (textView != null) {
                textView.setEnabled(value);
            }
        }
    }

    private MyAreaFragment mMyAreaFragment;

    /**
     * Called by a fragment entering sort mode; it is remembered for saving or cancelling, paging
     * and tabs are locked, and the back and add buttons give way to the complete and cancel
     * controls.
     */
    public void enterSort(MyAreaFragment fragment) {
        mMyAreaFragment = fragment;
        setTabLayout(false);
        mIvBack.setVisibility(View.GONE);
        mTextView1.setVisibility(View.VISIBLE);
        mIvPersonCenter.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.VISIBLE);
    }


    private void showQualityPopupWindow() {
        // With no player yet or an EZ player, the popup is 150dp tall with all three levels. It is
        // offset to centre a 50dp width over the label and sit 8dp above it.
        if (mBaseCameraFragment == null || mBaseCameraFragment instanceof EZPlayerFragment) {
            if (mQualityPopupWindow == null) {
                ViewGroup customView = (ViewGroup) getLayoutInflater().inflate(R.layout.realplay_quality_items, null, true);
                mQualityPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        DisplayUtil.dip2px(this, 150), true);
                mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                LogUtils.d("xiaode", "xiaode" + -(DisplayUtil.dip2px(this, 50) - mTvClarity.getWidth()) / 2);
            }
            // For example, at density 2 with a 60×40px label, x = −(100 − 60) / 2 = −20 and y =
            // −(300 + 40 + 16) = −356.
            mQualityPopupWindow.showAsDropDown(mTvClarity, -(DisplayUtil.dip2px(this, 50) - mTvClarity.getWidth()) / 2,
                    -(DisplayUtil.dip2px(this, 150) + mTvClarity.getHeight() + Utils.dip2px(this, 8)));
        } else if (mBaseCameraFragment != null && mBaseCameraFragment instanceof DHMediaFragment) {
            if (mQualityPopupWindow == null) {
                ViewGroup customView = (ViewGroup) getLayoutInflater().inflate(R.layout.realplay_quality_items, null, true);
                customView.findViewById(R.id.btn_quality_balanced).setVisibility(View.GONE);
                mQualityPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            mQualityPopupWindow.showAsDropDown(mTvClarity, -(DisplayUtil.dip2px(this, 80) - mTvClarity.getWidth()) / 2,
                    -(DisplayUtil.dip2px(this, 100) + mTvClarity.getHeight() + Utils.dip2px(this, 8)));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result from either request code reloads the list behind a loading view,
        // using the same controller-type choice as initView.
        if (resultCode == RESULT_OK) {
            mLoadView.startLoading();
            if (mCurrentDeviceInfo != null) {

                if (mCurrentDeviceInfo.getCtrKg() != null && mCurrentDeviceInfo.getCtrKg().equals("W1")) {
                    getW1SwitchData();
                } else {
                    getData();
                }
            }
        }
    }


    /**
     * Sizes the video frame at a 0.5625 (9:16) ratio of the screen width through
     * Utils.getPlayViewLp, for example 1080px wide giving 607px. In portrait the available height
     * excludes the navigation bar estimate.
     */
    private void setRealPlaySvLayout() {
        int tempWidth;
        int tempHeight;
        tempWidth = mLocalInfo.getScreenWidth();
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            tempHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        } else {
            tempHeight = mLocalInfo.getScreenHeight();
        }

        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(0.5625, mOrientation,
                mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * 0.5625f),
                tempWidth, tempHeight);

        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        // A DH camera in portrait gets a frame 4dp shorter than the computed size.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT &&
                cn.lanberen.camera_base.entities.CameraEntity.isDhCamera(mRealPlayCamera == null ? 0 : mRealPlayCamera.getDeviceKindNum())) {
            lp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height - DisplayUtil.dip2px
                    (getContext(), 4));
        }

        mRlyVideo.setLayoutParams(lp);
        // Landscape counts as full screen, so the frame size and the window mode change together.
        fullScreen(mOrientation != Configuration.ORIENTATION_PORTRAIT);
    }


    /**
     * Full screen sets the window full-screen flags and hides the app bar, tabs and pager. It also
     * shows the landscape control bar in place of the portrait camera buttons, and turning it off
     * reverses the window flags and visibility.
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mAppBarLayout.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mLlyVideoControl.setVisibility(View.VISIBLE);
            mLyCameraControl.setVisibility(View.GONE);
            mLlyVideoControl.setBackgroundResource(R.mipmap.video_control_bg);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlyVideoControl.getLayoutParams();
            // Passing 0 clears any BELOW rule, so ALIGN_BOTTOM can pin the bar over the bottom
            // edge of the video frame.
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rly_video);
            mLlyVideoControl.setLayoutParams(layoutParams);
            // Right padding of 62.5% of the width keeps the controls on the left, for example
            // 1200px of padding on a 1920px-wide screen.
            mLlyVideoControl.setPadding(0, 0, (int) (getResources().getDisplayMetrics().widthPixels * 0.625), 0);
            mTvClarity.setBackgroundResource(R.color.transparent);
            mIvSilent.setImageResource(R.drawable.silent_bg_1);
            mIvFullScreen.setImageResource(R.drawable.icon_full_screen_1);
            mIvSilent.setSelected(mIvCameraSound.isSelected());
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mAppBarLayout.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mLlyVideoControl.setVisibility(View.GONE);
            mLyCameraControl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 means playback started: it keeps the screen on, enables every camera control
        // and reads the current video level.
        switch (msg.what) {
            case 1:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mIvCameraMove.setEnabled(true);
                mIvCameraFullScreen.setEnabled(true);
                mIvCameraSound.setEnabled(true);
                mTvClarity.setEnabled(true);
                mIvSilent.setEnabled(true);
                mIvFullScreen.setEnabled(true);
                mCurrentQulityMode = mBaseCameraFragment.getVideoLevel();
                break;
            case 2:
                // Message 2 carries an error code in arg1 that is resolved to text, with a default
                // string when the lookup returns nothing.
                String errorMessage = EZCommonUtils.getErrorMessage(getContext(), msg.arg1, null);
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.video_realplay_fail);
                }
                break;
            // Message 8 carries the newly applied video level in arg1 for the label, and message 7
            // only closes the dialog.
            case 8:
                dismissDialog();
                mCurrentQulityMode = msg.arg1;
                initClarity();
                break;
            case 7:
                dismissDialog();
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, known or not.
        return true;
    }

    /**
     * Copies the selected camera's owner phone, serial, kind and verify code into the camera
     * module's entity, and the factory returns a fragment for that camera. That fragment replaces
     * anything already in the video frame.
     */
    private void createPlayer() {
        if (mRealPlayCamera != null) {
            cn.lanberen.camera_base.entities.CameraEntity entity = new cn.lanberen.camera_base.entities.CameraEntity();
            entity.setMobilePhoneNumber(mRealPlayCamera.getOwnerMobile());
            entity.setSerialNumber(mRealPlayCamera.getDeviceNum());
            entity.setCameraType(mRealPlayCamera.getDeviceKindNum());
            entity.setVerifyCode(mRealPlayCamera.getDeviceCode());
            Log.d("==createPlayer===", "cameraEntity : " + entity);
            BaseFragment fragment = BaseCameraFragment.getInstance(entity, -1, false, false, mHandler);
            if (fragment instanceof BaseCameraFragment) {
                mBaseCameraFragment = (BaseCameraFragment) fragment;
            }
            // commitAllowingStateLoss lets the replace go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.rly_video, fragment).commitAllowingStateLoss();
            setRealPlaySvLayout();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routing the back key through onBackPressed makes sort cancel and the return to portrait
        // apply to the hardware key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * A level matching none of the three known values leaves the label text unchanged.
     */
    private void initClarity() {
        if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            mTvClarity.setText(R.string.quality_fluent);
        } else if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            mTvClarity.setText(R.string.quality_balanced);
        } else if (mCurrentQulityMode == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            mTvClarity.setText(R.string.quality_hd);
        }
    }


    /**
     * A type 2 event switches the controller type: "W1" in values[0] reloads the W1 list, and any
     * other value is stored as "W2" and reloads the standard list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MsgEvent event) {
        switch (event.type) {
            case 2:
                if (event.values != null) {
                    if (((String) event.values[0]).equals("W1")) {
                        mCurrentDeviceInfo.setCtrKg("W1");
                        getW1SwitchData();
                    } else {
                        mCurrentDeviceInfo.setCtrKg("W2");
                        getData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Once the reconnect push succeeds, a status query is sent for each address batch; on failure
     * nothing is queried.
     */
    private void reConnectMqtt() {
        MqttController.reConnectMqtt(getContext(), mAreaEntity.getDeviceNum(), new CommandObservers.CommandObserver() {
            @Override
            public void onPushComplete(AVBaseInfo baseInfo, AVException e) {
                if (baseInfo != null && baseInfo.isSuccess()) {
                    Iterator<ArrayList<String>> iterator = mAddress.iterator();
                    while (iterator.hasNext()) {
                        ArrayList addressSet = iterator.next();
                        querySwitchStatus(addressSet);
                    }
                }
            }
        });
    }
}
