/*
 * Lets the user pick a backlight percentage and a set of screens, then hands both back to the
 * caller. The intent extras seed the chosen screen ids and the level. The inherited device info
 * drives a request for that device's areas, and each area becomes a tab page built by
 * MyScreenFragment. The slider edits mBackLight, and onItemChange adds or removes ids as a
 * screen's checked state changes. Pressing the save text packs both values into the result intent
 * and finishes.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.ScreenController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.fragment.MyScreenFragment;

import com.astuetz.PagerSlidingTabStrip;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;

/**
 * 选择设置背光界面
 */
public class ScreenBackLightActivity extends BaseActivity {

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    @BindView(id = R.id.tab_layout)
    private PagerSlidingTabStrip mTabLayout;

    @BindView(id = R.id.view_pager)
    private ViewPager mViewPager;

    @BindView(id = R.id.seek_bar)
    private SeekBar mSeekBar;

    @BindView(id = R.id.tv_back_light)
    private TextView mTvBackLight;

    /**
     * Ids of the selected screens. They are seeded from the screen_address extra, used to
     * pre-check screens when the list loads, edited by onItemChange and returned under the same
     * key on save. The list stays null when the extra is absent, until onItemChange creates it.
     */
    private ArrayList<String> mScreenAddress;
    /**
     * Backlight percentage, kept at 10 or more by initData and by the slider listener. 10 is also
     * the fallback when the intent carries no back_light extra.
     */
    private int mBackLight = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_back_light);
        registerGatewayBroadcastReceiver();
        initAppBarLayout();

        // initData runs before initView so the slider and the label show the level taken from the
        // intent rather than the field's default.
        initData();
        initView();
        setEvent();

    }

    private void initView() {
        setTitle("背光设置");
        mTextView1.setText(R.string.save);

        mSeekBar.setProgress(mBackLight);
        mTvBackLight.setText("背光亮度值：" + mBackLight + "%");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mScreenAddress = intent.getStringArrayListExtra("screen_address");
            mBackLight = intent.getIntExtra("back_light", 10);
        }

        // A passed level below the floor, e.g. 0, is raised to 10 so the first display matches the
        // slider's clamp.
        if (mBackLight < 10) {
            mBackLight = 10;
        }

        // getData dereferences mCurrentDeviceInfo, so the screen closes without sending a request
        // when there is no current device.
        if (mCurrentDeviceInfo == null) {
            this.finish();
            return;
        }

        getData();
    }

    private void setEvent() {

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values under 10 are pushed back to 10, and setProgress fires this listener again
                // with 10. So dragging to 4 leaves the slider, mBackLight and the label all at
                // 10%.
                if (progress < 10) {
                    progress = 10;
                    seekBar.setProgress(progress);
                }
                mBackLight = progress;
                mTvBackLight.setText("背光亮度值：" + mBackLight + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view1:
                // 保存
                Intent intent = new Intent();
                // The keys match the extras read in initData, so the caller can reopen this screen
                // with the returned values.
                intent.putExtra("back_light", mBackLight);
                intent.putExtra("screen_address", mScreenAddress);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 获取屏幕列表
     */
    private void getData() {
        // 请求获取屏幕列表
        new ScreenController().getDeviceSwitchList(mCurrentDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<AreaEntity>> object, AVException e) {
                // A null response, a failed call and an empty area list all end in the no-data
                // view. Only a non-empty list builds the tabs.
                if (object != null && object.isSuccess()) {
                    ArrayList<AreaEntity> result = object.getResult();

                    if (result == null || result.isEmpty()) {
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), false);
                    } else {
                        setRecyclerViewData(result);
                        mLoadView.loadComplete(1, "");
                    }
                } else {
                    mLoadView.loadComplete(2, getNoDataView(LeanCloudUtils.getErrorMessage(getContext(), object, e)), false);
                }
            }
        });
    }

    public void setRecyclerViewData(ArrayList<AreaEntity> result) {
        // 对已经选择的设备进行选择
        if (result != null && mScreenAddress != null && !mScreenAddress.isEmpty()) {
            for (AreaEntity areaEntity : result) {
                ArrayList<ScreenEntity> screens = areaEntity.getScreens();
                if (screens == null) {
                    continue;
                }
                for (ScreenEntity screen : screens) {
                    if (mScreenAddress.contains(screen.getId())) {
                        screen.setChecked(true);
                    }
                }
            }
        }

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(result, getSupportFragmentManager());
        mViewPager.setAdapter(myViewPagerAdapter);

        // The tab strip is bound after the adapter is set so that it reads the page count and
        // titles from that adapter.
        mTabLayout.setViewPager(mViewPager);
    }


    /**
     * Item点击
     *
     * @param item
     */
    public void onItemChange(ScreenEntity item) {
        // Creates the list when the activity started without ids, so saving after a first
        // selection returns a non-null list.
        if (mScreenAddress == null) {
            mScreenAddress = new ArrayList<>();
        }
        if (item.isChecked()) {
            mScreenAddress.add(item.getId());
        } else {
            mScreenAddress.remove(item.getId());
        }
    }

    /**
     * Builds one page per area in the loaded list. An area with an empty name gets a fixed label
     * as its title, and each tab is a custom view instead of the strip's default text tab.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {

        private ArrayList<AreaEntity> result;

        public MyViewPagerAdapter(ArrayList<AreaEntity> result, FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            this.result = result;
        }

        @Override
        public Fragment getItem(int position) {
            return MyScreenFragment.getInstance(result.get(position));
        }

        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String areaName = result.get(position).getAreaName();
            if (TextUtils.isEmpty(areaName)) {
                areaName = "未分区域的设备";
            }
            return areaName;
        }

        @Override
        public View getPageTab(int position) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            TextView textView = new TextView(getContext());

            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColorStateList(R.color.text_color_a6bd41_b0b793));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_42px));
            textView.setText(getPageTitle(position));
            textView.setPadding(DisplayUtil.dip2px(getContext(), 20), 0, DisplayUtil.dip2px(getContext(), 20), 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.addView(textView, layoutParams);
            // Only the page showing when the tab is built is marked selected, so the color state
            // list on the text can style that tab differently.
            linearLayout.setSelected(mViewPager.getCurrentItem() == position);
            return linearLayout;
        }
    }
}
