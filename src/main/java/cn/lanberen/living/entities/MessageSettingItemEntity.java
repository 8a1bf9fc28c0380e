package cn.lanberen.living.entities;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * 消息设置列表中的一项: 名称和开关状态. Status 1 means on; any other value (2 after a toggle,
 * or 0 before one) means off, matching MessageSettingEntity.setSettingItem, which turns 1 into 2
 * and everything else into 1.
 */
public class MessageSettingItemEntity extends BaseObservable {
    //设置项名称
    private String name;
    //开关状态: 1 开, 其它 关
    private int status;

    public String getName() {
        return name;
    }

    @Bindable
    public int getStatus() {
        return status;
    }

    /**
     * When isUpdate is false the value is stored without notifying, so bound views keep showing
     * the old state. Otherwise observers of property 9 (status) are told.
     */
    public void setStatus(int status, boolean isUpdate) {
        this.status = status;
        if (isUpdate) {
            notifyPropertyChanged(9);
        }
    }

    @Override
    public String toString() {
        return "MessageSettingItemEntity{" +
                "name='" + name + '\'' +
                ", status=" + status +
                '}';
    }
}
