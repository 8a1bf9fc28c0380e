/*
 * Shows the add/edit screen for one timer entity passed in by intent, and saves or deletes it
 * through TimerController. An empty id opens the add form; otherwise the screen edits and can
 * delete. Two RecyclerView wheels pick the hour and the minute. MyOnScrollListener restyles the
 * row that crosses a fixed line, stores its tag as the adapter's selected position, and snaps the
 * list when scrolling stops. save() turns the two selections into a run time in minutes. After a
 * successful save or delete, the screen broadcasts a timer-list-change intent, sets RESULT_OK and
 * finishes.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.fragment.DefaultListFragment1;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.HourAdapter;
import cn.lanberen.living.adapter.WeekAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.TimerController;
import cn.lanberen.living.entities.SceneEntity;
import cn.lanberen.living.entities.TimerEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

public class AddTimerActivity extends BaseActivity {

    private static final String TAG = AddTimerActivity.class.getSimpleName();

    /**
     * Request code for ChooseSceneActivity; onActivityResult only reads the scene when both this
     * code and RESULT_OK match.
     */
    private static final int REQUEST_CHOOSE_SCENE = 1;

    /**
     * The same key carries the timer into this screen and carries the saved timer back in the
     * result intent.
     */
    public static final String KEY_TIMER_ENTITY = "timer_entity";

    @BindView(id = R.id.tv_scene_name)
    private TextView mTvSceneName;

    @BindView(id = R.id.tv_frequency)
    private TextView mTvFrequency;

    @BindView(id = R.id.iv_status)
    private ImageView mIvStatus;

    @BindView(id = R.id.rly_status)
    private RelativeLayout mRlyStatus;

    @BindView(id = R.id.rv_hour)
    private RecyclerView mRvHour;

    @BindView(id = R.id.rv_minute)
    private RecyclerView mRvMinute;

    /**
     * Every handler reads and writes this shared entity: the scene, status switch, frequency and
     * run time all land here before saveTimer sends it.
     */
    private TimerEntity mTimerEntity;

    /**
     * Selected positions in both wheel adapters are one above the value they stand for: position 1
     * means 0. save() and initView rely on this offset.
     */
    private HourAdapter mHourAdapter;

    private HourAdapter mMinuteAdapter;

    public static void startActivityForResult(Activity activity, TimerEntity timerEntity, int requestCode) {
        Intent intent = new Intent(activity, AddTimerActivity.class);
        intent.putExtra(KEY_TIMER_ENTITY, timerEntity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timer);
        initAppBarLayout();
        initData();
        initView();
        setEvent();
    }

    /**
     * If the extra is missing, mTimerEntity stays null and initView finishes the screen.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mTimerEntity = intent.getParcelableExtra(KEY_TIMER_ENTITY);
        }
    }

    private void initView() {

        mRvHour.setLayoutManager(new LinearLayoutManager(this));
        mRvMinute.setLayoutManager(new LinearLayoutManager(this));

        mHourAdapter = new HourAdapter(this, 24);
        mMinuteAdapter = new HourAdapter(this, 60);

        mRvHour.setAdapter(mHourAdapter);
        mRvMinute.setAdapter(mMinuteAdapter);


        // With no timer there is nothing to show or save, so the activity closes right after the
        // adapters are attached.
        if (mTimerEntity == null) {
            finish();
        } else {

            // An empty id marks a timer not yet stored on the server, so the delete action is only
            // set up for existing timers.
            if (TextUtils.isEmpty(mTimerEntity.getId())) {
                setTitle(R.string.add_timer);
            } else {
                int hour;
                int minute;
                setTitle(R.string.edit_timer);
                mTextView1.setTextColor(getResources().getColor(R.color.color_e94f4f));
                mTextView1.setText(R.string.delete);
                // Run time is minutes since midnight. For example, 125 gives hour 2 and minute 125
                // % 60 = 5. When hour is 0 the raw value is already below 60.
                hour = mTimerEntity.getRunTime() / 60;
                minute = hour == 0 ? mTimerEntity.getRunTime() : mTimerEntity.getRunTime() % 60;

                //默认选中
                ((LinearLayoutManager) mRvHour.getLayoutManager()).scrollToPositionWithOffset(hour, 0);
                ((LinearLayoutManager) mRvMinute.getLayoutManager()).scrollToPositionWithOffset(minute, 0);
                // Scrolling position hour to the top leaves the value row in the second slot,
                // which matches selected position hour + 1.
                mHourAdapter.setSelectedPosition(hour + 1);
                mMinuteAdapter.setSelectedPosition(minute + 1);
                mTvSceneName.setText(mTimerEntity.getSceneName());
                // Run type 1 hides the on/off status row; any other type shows the stored switch
                // state.
                if(mTimerEntity.getRunType()==1){
                    mRlyStatus.setVisibility(View.GONE);
                }else{
                    mIvStatus.setSelected(mTimerEntity.isSwitchStatue());
                }
            }


            // Frequency is shown as text built by CommonUtils from the stored value, in both add
            // and edit mode.
            mTvFrequency.setText(CommonUtils.getFrequency(this, mTimerEntity.getFrequency()));
        }
    }

    private void setEvent() {
        mRvHour.addOnScrollListener(new MyOnScrollListener());
        mRvMinute.addOnScrollListener(new MyOnScrollListener());
    }


    /**
     * Both wheels share this logic. The adapter's own item count tells which wheel is being
     * styled.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            onScrolled(recyclerView, newState);
        }

        private void onScrolled(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int childCount = layoutManager.getChildCount();

            // The selection line sits 85dp from the top of the list. The row whose span crosses it
            // counts as the selected row.
            int centerHeight = DisplayUtil.dip2px(getContext(), 85);

            for (int i = 0; i < childCount; i++) {
                View view = layoutManager.getChildAt(i);
                if (view == null) {
                    continue;
                }

                int viewY = (int) view.getY();

                LogUtils.d(TAG, "viewY " + viewY + ", " + view.getHeight());

                if (viewY < centerHeight && viewY + view.getHeight() > centerHeight) {
                    // Each row's tag holds its adapter position, so the selected position comes
                    // straight from the view under the line.
                    int selectedPosition = (int) view.getTag();
                    ((HourAdapter) recyclerView.getAdapter()).setSelectedPosition(selectedPosition);
                    LogUtils.d(TAG, "selectedPosition " + selectedPosition);
                    // A list of 62 items gets the green highlight and any other list gets the
                    // orange one.
                    if (recyclerView.getAdapter().getItemCount() == 62) {
                        ((TextView) view).setTextColor(getResources().getColor(R.color.green_a6bd41));
                    } else {
                        ((TextView) view).setTextColor(getResources().getColor(R.color.color_ff9326));
                    }

                    ((TextView) view).setTextSize(17);
                } else {
                    ((TextView) view).setTextSize(14);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.gray_80));

                }
            }

            LogUtils.d(TAG, "newState " + newState);

            // When scrolling stops, position selected - 1 is put at the top so the selected row
            // settles in the second slot. Repainting the adapter then applies the final styles.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int position = ((HourAdapter) recyclerView.getAdapter()).getSelectedPosition() - 1;
                LogUtils.d(TAG, "scrollToPositionWithOffset " + position);
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);

                ((HourAdapter) recyclerView.getAdapter()).notifyDataSetChanged();


            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Passing -1 never matches SCROLL_STATE_IDLE, so scrolling in progress only restyles
            // the rows and never snaps the list.
            onScrolled(recyclerView, -1);
        }
    }

    @Override
    public void onClick(View view) {
        // text_view1 only shows the delete label in edit mode. The timer is deleted only after the
        // confirm dialog's right button.
        if (view.getId() == R.id.text_view1) {

            final DefaultConfirmFragment fragment = showDeleteDialog();

            fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    fragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    fragment.dismiss();
                    delete();
                }
            });
        }
    }

    /**
     * A progress dialog covers the server call and is dismissed first in the callback, whether the
     * call succeeded or failed.
     */
    private void delete() {
        showDialog();
        new TimerController().deleteTimer(mTimerEntity.getId(), new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avObjectAVBaseInfo, AVException e) {
                dismissDialog();
                if (avObjectAVBaseInfo != null && avObjectAVBaseInfo.isSuccess()) {
                    showToast(R.string.delete_success);
                    // The local broadcast lets other screens know the timer list changed. On
                    // failure, LeanCloudUtils shows a toast built from the result and the
                    // exception.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.TIMER_LIST_CHANGE"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    LeanCloudUtils.showToast(getContext(), avObjectAVBaseInfo, e);
                }
            }
        });
    }

    @Override
    public boolean onViewClick(View view) {
        switch (view.getId()) {
            case R.id.lly_scene:
                startActivityForResult(new Intent(this, ChooseSceneActivity.class), REQUEST_CHOOSE_SCENE);
                break;
            case R.id.lly_frequency:
                showFrequency();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.iv_status://定时开关
                // The status icon's selected state is the switch value; toggling it writes the new
                // state into the timer immediately.
                view.setSelected(view.isSelected() ? false : true);
                mTimerEntity.setSwitchStatue(view.isSelected());
                break;
            default:
                break;
        }
        return super.onViewClick(view);
    }

    private void save() {
        // A scene must be chosen first; without a target id the timer is not sent.
        if (TextUtils.isEmpty(mTimerEntity.getTargetId())) {
            showToast("请选择要执行的情景模式");
            return;
        }

        // Worked example: hour position 3 and minute position 6 give hour 2 and a total of 5 + 60
        // * 2 = 125 minutes, stored as the run time.
        int hour = mHourAdapter.getSelectedPosition() - 1;
        int minute = mMinuteAdapter.getSelectedPosition() - 1 + 60 * hour;

        LogUtils.d(TAG, "hour " + hour);

        mTimerEntity.setRunTime(minute);

        showDialog();

        new TimerController().saveTimer(mTimerEntity, new FunctionCallback<AVBaseInfo<TimerEntity>>() {
            @Override
            public void done(AVBaseInfo avObjectAVBaseInfo, AVException e) {
                dismissDialog();
                if (avObjectAVBaseInfo != null && avObjectAVBaseInfo.isSuccess()) {
                    showToast(R.string.save_success);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.TIMER_LIST_CHANGE"));
                    Intent intent = new Intent();
                    // The result intent carries the saved timer, including the new run time, back
                    // to the caller.
                    intent.putExtra(KEY_TIMER_ENTITY, mTimerEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    LeanCloudUtils.showToast(getContext(), avObjectAVBaseInfo, e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHOOSE_SCENE && resultCode == RESULT_OK) {
            // The chosen scene sets the timer's target id, name and run type. The status row is
            // then shown or hidden to match the run type.
            SceneEntity sceneEntity = data.getParcelableExtra("scene_entity");

            if (sceneEntity != null) {
                mTimerEntity.setTargetId(sceneEntity.getId());
                mTimerEntity.setSceneName(sceneEntity.getSceneName());
                mTvSceneName.setText(sceneEntity.getSceneName());
                mTimerEntity.setRunType(sceneEntity.getType());
                LogUtils.d("timerdbg", "timerdbg"+sceneEntity.getType());
                //模式 1 开关 2
                if (mTimerEntity.getRunType()==1){
                    mRlyStatus.setVisibility(View.GONE);
                }else{
                    mRlyStatus.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Opens a weekday picker seeded with the current frequency. Only confirm copies the adapter's
     * frequency back into the timer and the label; cancel leaves it unchanged.
     */
    private void showFrequency() {


        final DefaultListFragment1 frequencyFragment = new DefaultListFragment1();

        frequencyFragment.setTitle(getString(R.string.repeated))
                .setLeftButton(getString(R.string.cancel))
                .setRightButton(getString(R.string.confirm));

        final WeekAdapter weekAdapter = new WeekAdapter(this, mTimerEntity.getFrequency());


        frequencyFragment.setAdapter(weekAdapter, new LinearLayoutManager(this));

        frequencyFragment.setOnClickListener(new DefaultListFragment1.OnClickListener() {
            @Override
            public void onLeftClick() {
                frequencyFragment.dismiss();
            }

            @Override
            public void onRightClick() {
                int frequency = weekAdapter.getFrequency();
                mTimerEntity.setFrequency(frequency);
                mTvFrequency.setText(CommonUtils.getFrequency(getContext(), mTimerEntity.getFrequency()));
                frequencyFragment.dismiss();
            }
        });

        frequencyFragment.show(getSupportFragmentManager(), "showChooseWeekly");
    }
}
