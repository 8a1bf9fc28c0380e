package cn.lanberen.camera_base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.adapter.HourAdapter;
import cn.lanberen.camera_base.base.BaseActivity;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;

/**
 * 选择闹钟时间
 */
public class AddTimerActivity extends BaseActivity {
    private final static String TAG = AddTimerActivity.class.getSimpleName();
    private RecyclerView mRvHour;
    private RecyclerView mRvMinute;
    private HourAdapter mHourAdapter;
    private HourAdapter mMinuteAdapter;
    public static final String RESULT_DATA = "data";
    /**
     * Optional "start_time" extra in "HH:mm" form; when non-empty it drives the hour limit.
     */
    private String mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timer);
        initAppBarLayout();
        findView();
        initView();
        setEvent();
    }

    private void findView() {
        mRvHour = (RecyclerView) findViewById(R.id.rv_hour);
        mRvMinute = (RecyclerView) findViewById(R.id.rv_minute);
    }

    private void initView() {
        setTitle("选择时间");
        mRvHour.setLayoutManager(new LinearLayoutManager(this));
        mRvMinute.setLayoutManager(new LinearLayoutManager(this));
        mHourAdapter = new HourAdapter(this, 24);
        mMinuteAdapter = new HourAdapter(this, 60);
        mRvHour.setAdapter(mHourAdapter);
        mRvMinute.setAdapter(mMinuteAdapter);
        mStartTime = getIntent().getStringExtra("start_time");
        // Prefixing "1" and subtracting 100 reads the first two characters as the hour, e.g.
        // "08:30" gives 108 - 100 = 8.
        if (!TextUtils.isEmpty(mStartTime)){
            String s = "1" + mStartTime.substring(0, 2);
            mHourAdapter.setNextConfine(Integer.valueOf(s) - 100);
        }

        String time = getIntent().getStringExtra("position");
        // With no "position" extra both lists start at midnight; otherwise the value needs at
        // least five characters, hour first and minutes at index 3-4, or substring throws.
        if (TextUtils.isEmpty(time)) {
            time = "00:00";
        }
        // Prefixing the count makes the index a multiple of the count plus the value: "08:30"
        // scrolls the hour list to 2408 and the minute list to 6030, so save's (position - 1)
        // modulo recovers 8 and 30 when the row below the top one is selected.
        String hour = "24" + time.substring(0,2);
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvHour.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(Integer.valueOf(hour), 0);

        String minute = "60" + time.substring(3, 5);
        LinearLayoutManager minuteLayoutManager = (LinearLayoutManager) mRvMinute.getLayoutManager();
        minuteLayoutManager.scrollToPositionWithOffset(Integer.valueOf(minute), 0);
    }

    private void setEvent() {
        mRvHour.addOnScrollListener(new MyOnScrollListener());
        mRvMinute.addOnScrollListener(new MyOnScrollListener());
    }

    @Override
    public boolean onViewClick(View view) {
        if (view.getId() == R.id.btn_save) {
            save();
        }
        return super.onViewClick(view);
    }

    private void save() {
        // The selected row sits one below the top row, so 1 is subtracted before the modulo; e.g.
        // minute position 6031 gives 6030 % 60 = 30.
        int hour = ((mHourAdapter.getSelectedPosition()-1) % 24);
        int minute = ((mMinuteAdapter.getSelectedPosition()-1) % 60);
        LogUtils.d(TAG, "hour " + hour + " minute:" + minute);

        // Values under 10 get a leading zero, so 8 and 5 become "08:05".
        String h = "" + hour;
        if (hour < 10) {
            h = "0" + hour;
        }
        String m = "" + minute;
        if (minute < 10) {
            m = "0" + minute;
        }

        Intent it = new Intent();
        it.putExtra(RESULT_DATA, h + ":" + m);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Both scroll callbacks funnel into one helper; onScrolled passes -1 as the state, so only
     * onScrollStateChanged reaching idle triggers the snap.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            onScrolled(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onScrolled(recyclerView, -1);
        }

        private void onScrolled(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int childCount = layoutManager.getChildCount();
            int centerHeight = DisplayUtil.dip2px(getContext(), 85);
            for (int i = 0; i < childCount; i++) {
                View view = layoutManager.getChildAt(i);
                if (view != null) {
                    int viewY = (int) view.getY();
                    if (viewY < centerHeight && view.getHeight() + viewY > centerHeight) {
                        int selectedPosition = (int) view.getTag();
                        ((HourAdapter) recyclerView.getAdapter()).setSelectedPosition(selectedPosition);//设置高亮数字
                        LogUtils.d(TAG, "selectedPosition " + selectedPosition);
                        if (((HourAdapter) recyclerView.getAdapter()).getTimeCount() == 60) {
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
            }

            // Only minute-list movement recomputes the hour limit: it starts at the start hour and
            // rises by one when the start minute is at least the selected minute, both offset by
            // 100; e.g. start "08:30" with 15 selected gives 130 >= 115 and limit 9, while 45
            // selected keeps 8.
            if (!TextUtils.isEmpty(mStartTime)) {
                if ( ((HourAdapter)recyclerView.getAdapter()).getTimeCount() == 60) {
                    String s = "1" + mStartTime.substring(0, 2);
                    int hourLimit = Integer.valueOf(s) - 100;
                    String m = "1" + mStartTime.substring(3, 5);
                    int min = (mMinuteAdapter.getSelectedPosition() - 1) % 60;
                    min += 100;
                    if (Integer.valueOf(m) >= min) {
                        hourLimit += 1;
                    }
                    mHourAdapter.setNextConfine(hourLimit);
                }
            }

            LogUtils.d(TAG, "newState " + newState);
            // When scrolling stops, the list snaps so the selected row is one below the top, the
            // offset save and initView assume, then the adapter is notified so every row is
            // rebound.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int position = ((HourAdapter) recyclerView.getAdapter()).getSelectedPosition() -1;//调整为磁吸模式
                LogUtils.d(TAG, "scrollToPositionWithOffset " + position);
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                ((HourAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
