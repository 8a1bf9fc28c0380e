/*
 * Holds the user's message-reminder settings: a receive-new-messages switch, a do-not-disturb
 * switch with start and end times, the message list and per-category setting items. The two switch
 * setters notify data-binding observers only when asked. The time getters turn the stored
 * colon-separated time strings into hour ints, using fixed defaults when a value is missing or
 * cannot be parsed.
 */
package cn.lanberen.living.entities;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import cn.lanberen.lib.utils.LogUtils;

import java.util.List;

/**
 * 信息提醒设置
 */
public class MessageSettingEntity extends BaseObservable {
    private static final String TAG = "MessageSettingEntity";
    //消息提醒
    private boolean getNewMsg;
    //免打扰
    private boolean noRemind;
    //消息列表
    private List<MessageItemEntity> list;
    //设置列表
    private List<MessageSettingItemEntity> setting;
    //免扰时间
    private NoRemindTimes noRemindTimes;

    @Bindable
    public boolean isGetNewMsg() {
        return getNewMsg;
    }

    /**
     * Stores the flag and fires binding property id 2 only when isUpdate is true, so callers can
     * change the flag quietly, for example while filling data before a view binds.
     */
    public void setGetNewMsg(boolean getNewMsg, boolean isUpdate) {
        this.getNewMsg = getNewMsg;
        if (isUpdate) {
            notifyPropertyChanged(2);
        }
    }

    public void setGetNewMsg() {
        // Re-sends the current value with notification, which forces bound views to refresh
        // without changing the flag.
        setGetNewMsg(getNewMsg, true);
    }

    @Bindable
    public boolean isNoRemind() {
        return noRemind;
    }

    public void setNoRemind(boolean noRemind, boolean isUpdate) {
        this.noRemind = noRemind;
        if (isUpdate) {
            // Same pattern as setGetNewMsg, with property id 5.
            notifyPropertyChanged(5);
        }
    }

    public void setNoRemind() {
        setNoRemind(noRemind, true);
    }

    public NoRemindTimes isNoRemindTimes() {
        return noRemindTimes;
    }

    public void setNoRemindTimes(NoRemindTimes noRemindTimes) {
        this.noRemindTimes = noRemindTimes;
    }

    /**
     * 获取开始时间
     */
    public int getRemindStartTime() {
        // Default hour used when no start time is stored or it cannot be parsed.
        int starTime = 22;
        try {
            if (noRemindTimes != null && !TextUtils.isEmpty(noRemindTimes.getStart())) {
                // Takes the text before the first colon as the hour, so "23:30" gives 23. Any
                // failure, such as "abc", is swallowed by the catch below and leaves 22.
                starTime = Integer.parseInt(noRemindTimes.getStart().split(":")[0]);
            }
        } catch (Exception e) {
        }
        return starTime;
    }

    public String getTextTime() {
        // Without a stored times object the text falls back to 22:00-08:00, matching the default
        // hours returned by the two hour getters.
        return noRemindTimes != null ? noRemindTimes.getStart() + "-" + noRemindTimes.getEnd() : "22:00-08:00";
    }

    public int getRemindEndTime() {
        int endTime = 8;
        try {
            if (noRemindTimes != null && !TextUtils.isEmpty(noRemindTimes.getEnd())) {
                // Mirrors getRemindStartTime for the end time with a default of 8, so "07:15"
                // gives 7 and unparsable text gives 8.
                endTime = Integer.parseInt(noRemindTimes.getEnd().split(":")[0]);
            }
        } catch (Exception e) {
        }
        return endTime;
    }

    public void setStartTime(String starTime) {
        // Creates the times object on first use, so start and end can be set in either order.
        if (noRemindTimes == null) {
            noRemindTimes = new NoRemindTimes();
        }
        noRemindTimes.setStart(starTime);
    }

    public void setEndTime(String endTime) {
        if (noRemindTimes == null) {
            noRemindTimes = new NoRemindTimes();
        }
        noRemindTimes.setEnd(endTime);
    }

    public String getStartTime() {
        return noRemindTimes == null ? "" : noRemindTimes.getStart();
    }

    public String getEndTime() {
        return noRemindTimes == null ? "" : noRemindTimes.getEnd();
    }

    public List<MessageItemEntity> getList() {
        return list;
    }

    public void setList(List<MessageItemEntity> list) {
        this.list = list;
    }

    public List<MessageSettingItemEntity> getSetting() {
        return setting;
    }

    public void setSetting(List<MessageSettingItemEntity> setting) {
        this.setting = setting;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MessageSettingEntity.
     */
    public class NoRemindTimes {
        private String start;
        private String end;

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }

    public int setSettingItem(int status, int position) {
        // Toggles between 1 and 2: status 1 becomes 2, and any other value, including 2 or 0,
        // becomes 1.
        final int resultStatus = status == 1 ? 2 : 1;
        // Updates the item at position without notification (false). The setting list must be
        // non-null and the position in range, or the call throws.
        setting.get(position).setStatus(resultStatus,false);
        LogUtils.d(TAG, "resultStatus =" + resultStatus);
        return resultStatus;
    }

    @Override
    public String toString() {
        return "MessageSettingEntity{" +
                "getNewMsg=" + getNewMsg +
                ", noRemind=" + noRemind +
                ", noRemindTimes=" + noRemindTimes +
                ", list=" + list +
                ", setting=" + setting +
                '}';
    }
}
