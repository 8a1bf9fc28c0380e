/*
 * Represents one row of the message-reminder list: a category id, an icon, a name, the latest
 * message and an unread count. Display text comes from derived getters. The read state is computed
 * from the unread count, and the date is shown as a clock time, a yesterday label or a full date
 * depending on the message's age.
 */
package cn.lanberen.living.entities;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.utils.CommonUtils;

/**
 * 消息提醒列表中每条item的实体
 */
public class MessageItemEntity extends BaseObservable {
    /**
     * 消息类型-小区公告
     */
    public static final int MESSAGE_READ_KIND_ADDRESS = 1;
    /**
     * 消息类型-物业消息
     */
    public static final int MESSAGE_READ_KIND_PROPERTY = 2;
    /**
     * 消息类型-系统消息
     */
    public static final int MESSAGE_READ_KIND_SYSTEM = 3;
    /**
     * 所有信息全部已读
     */
    public static final int MESSAGE_READ_KIND_ALL = 4;
    /**
     * Tag for the debug logging in getTextDate.
     */
    private static final String TAG = "MessageItemEntity";
    //消息类型
    private int id;
    //icon地址
    private String icon;
    //类型名称
    private String name;
    //消息内容
    private MessageEntity msg;
    //未读数量
    private int unReadNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public MessageEntity getMsg() {
        return msg;
    }

    public void setMsg(MessageEntity msg) {
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Bindable
    public boolean isRead() {
        // Read means no unread messages; a negative count also counts as read.
        return unReadNum <= 0;
    }

    public void setRead() {
        // Zeroes the count and then notifies binding property id 8, so bound views refresh.
        // setUnReadNum changes the same count without notifying.
        unReadNum = 0;
        notifyPropertyChanged(8);
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    /**
     * 消息内容
     */
    public String getTextMsg() {
        // Returns "" when no message is attached, so bindings never get null from a missing msg.
        return msg == null?"":msg.getTitle();
    }

    /**
     * 处理时间:如果是当天，显示小时:分钟，如果是昨天，显示"昨天"，更早的显示日期
     */
    public String getTextDate() {
        String chatFrom;

        if (msg == null) {
            chatFrom= "";
        } else {
            long timeMes = msg.getTime();
            // The message time is compared with the current wall clock. On the same day it shows
            // as "HH:mm", so a message at 9:05 today shows 09:05.
            boolean isToday = CommonUtils.isSameDay(timeMes, System.currentTimeMillis());
            LogUtils.d(TAG, "isSameDay =" + isToday);
            if (isToday) {//如果是相同一天
                chatFrom = DateUtils.formatDate(timeMes, "HH:mm");
            } else {
                // Messages from yesterday show a fixed label. Anything older falls through to a
                // slash-separated year/month/day string.
                if (CommonUtils.isYesterday(timeMes)) {
                    LogUtils.d(TAG, "昨天");
                    chatFrom = "昨天";
                } else {
                    chatFrom = DateUtils.formatDate(timeMes, "yyyy/MM/dd");
                }
            }
        }
        return chatFrom;
    }

    @Override
    public String toString() {
        return "MessageItemEntity{" +
                "id=" + id +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", msg=" + msg +
                ", unReadNum=" + unReadNum +
                '}';
    }
}
