/*
 * Binds the message-setting screen's views to a MessageSettingEntity. The constructor maps the
 * inflated layout into view fields. After that, setEntity or an observed change on the entity sets
 * bits in mDirtyFlags. Each rebind pass in executeBindings then reads only the entity values whose
 * bits are set and pushes them to the views. Two boolean getters each drive a group of views,
 * showing or hiding them and swapping an on/off drawable, while getTextTime fills tvTime. The bind
 * factories check the root tag before calling the constructor.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.MessageSettingEntity;

public class ActivityNewMessageSettingBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views that carry an id but no bound expression are found by id and put in slots 9 to 11
        // of the array that mapBindings returns. The lower slots hold the root and the views with
        // expressions.
        sViewsWithIds.put(R.id.load_view, 9);
        sViewsWithIds.put(R.id.lly_switch_notify, 10);
        sViewsWithIds.put(R.id.lly_switch_disturb, 11);
    }
    // views
    @NonNull
    public final LinearLayout llySwitchDisturb;
    @NonNull
    public final LinearLayout llySwitchNotify;
    @NonNull
    public final LinearLayout llyTimeSet;
    @NonNull
    public final LoadView loadView;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView3;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.view.View mboundView6;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView switchNotify;
    @NonNull
    public final TextView tvTime;
    // variables
    @Nullable
    private MessageSettingEntity mEntity;
    /**
     * Each bit marks one reason to rebind: 0x1 is a new entity or a change to its field 0, 0x2 is
     * its field 2, 0x4 is its field 5, and 0x8 is a full invalidate. Starting at all ones keeps
     * hasPendingBindings true until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityNewMessageSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed local field, index 0, which setEntity fills through
        // updateRegistration.
        super(bindingComponent, root, 1);
        // mapBindings returns 12 slots, indices 0 to 11. Each cast below depends on the view type
        // at that slot in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.llySwitchDisturb = (LinearLayout) bindings[11];
        this.llySwitchNotify = (LinearLayout) bindings[10];
        this.llyTimeSet = (LinearLayout) bindings[7];
        // The root and the views with bound expressions have their tag cleared once mapped; the
        // id-only views above are left untouched.
        this.llyTimeSet.setTag(null);
        this.loadView = (LoadView) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.switchNotify = (ImageView) bindings[1];
        this.switchNotify.setTag(null);
        this.tvTime = (TextView) bindings[8];
        this.tvTime.setTag(null);
        // setRootTag links the root view back to this binding, and invalidateAll then queues the
        // first pass, which fills every bound view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock means a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean entityIsNoRemind = false;
        int entityIsGetNewMsgViewVISIBLEGONE = 0;
        int entityIsNoRemindViewVISIBLEGONE = 0;
        android.graphics.drawable.Drawable entityIsGetNewMsgSwitchNotifyAndro = null;
        java.lang.String entityTextTime = null;
        android.graphics.drawable.Drawable entityIsNoRemindIconOnOffSelIconOnOf = null;
        boolean entityIsGetNewMsg = false;

        MessageSettingEntity entity = mEntity;

        // 0xd is 0x1 | 0x4 | 0x8, so the no-remind group reruns on a new entity, a field 0 or
        // field 5 change, or a full invalidate. A field 2 change alone (0x2) skips it.
        if ((dirtyFlags & 0xdL) != 0) {

                    // With a null entity the boolean stays false, so the views below are hidden
                    // and the icon falls back to the normal drawable.
                    if (entity != null) {
                        // read entity.isNoRemind()
                        entityIsNoRemind = entity.isNoRemind();
                    }
            if ((dirtyFlags & 0xdL) != 0) {
                if(entityIsNoRemind) {
                        dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x400L;
                }
            }


                    // read entity.isNoRemind() ? View.VISIBLE : View.GONE
                    entityIsNoRemindViewVISIBLEGONE = entityIsNoRemind ? View.VISIBLE : View.GONE;
                    // read entity.isNoRemind() ? @drawable/icon_on_off_selected : @drawable/icon_on_off_normal
                    entityIsNoRemindIconOnOffSelIconOnOf = entityIsNoRemind ? DynamicUtil.getDrawableFromResource(mboundView5, R.drawable.icon_on_off_selected) : DynamicUtil.getDrawableFromResource(mboundView5, R.drawable.icon_on_off_normal);
        }
        // 0xb is 0x1 | 0x2 | 0x8. For example, a field 2 change leaves dirtyFlags at 0x2, and 0x2
        // & 0xb is non-zero while 0x2 & 0xd and 0x2 & 0x9 are zero, so only this group is
        // refreshed.
        if ((dirtyFlags & 0xbL) != 0) {

                    if (entity != null) {
                        // read entity.isGetNewMsg()
                        entityIsGetNewMsg = entity.isGetNewMsg();
                    }
            if ((dirtyFlags & 0xbL) != 0) {
                if(entityIsGetNewMsg) {
                        dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x100L;
                }
            }


                    // read entity.isGetNewMsg() ? View.VISIBLE : View.GONE
                    entityIsGetNewMsgViewVISIBLEGONE = entityIsGetNewMsg ? View.VISIBLE : View.GONE;
                    // read entity.isGetNewMsg() ? @drawable/icon_on_off_selected : @drawable/icon_on_off_normal
                    entityIsGetNewMsgSwitchNotifyAndro = entityIsGetNewMsg ? DynamicUtil.getDrawableFromResource(switchNotify, R.drawable.icon_on_off_selected) : DynamicUtil.getDrawableFromResource(switchNotify, R.drawable.icon_on_off_normal);
        }
        // Mask 0x9 (0x1 | 0x8) means tvTime changes only on a new entity, a field 0 change or a
        // full invalidate; field 2 and field 5 changes never reach it.
        if ((dirtyFlags & 0x9L) != 0) {

                    // A null entity leaves entityTextTime null, and that null is passed on to
                    // tvTime.
                    if (entity != null) {
                        // read entity.getTextTime()
                        entityTextTime = entity.getTextTime();
                    }
        }
        // The read step's mask is checked again, so views are written only when their values were
        // just recomputed; otherwise they keep what the last pass set.
        if ((dirtyFlags & 0xdL) != 0) {

            // llyTimeSet, mboundView4 and mboundView6 share one visibility: VISIBLE when
            // isNoRemind is true, GONE otherwise.
            this.llyTimeSet.setVisibility(entityIsNoRemindViewVISIBLEGONE);
            this.mboundView4.setVisibility(entityIsNoRemindViewVISIBLEGONE);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView5, entityIsNoRemindIconOnOffSelIconOnOf);
            this.mboundView6.setVisibility(entityIsNoRemindViewVISIBLEGONE);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // mboundView3 and recyclerView follow isGetNewMsg the same way, and switchNotify gets
            // the selected or normal drawable to match.
            this.mboundView3.setVisibility(entityIsGetNewMsgViewVISIBLEGONE);
            this.recyclerView.setVisibility(entityIsGetNewMsgViewVISIBLEGONE);
            ImageViewBindingAdapter.setImageDrawable(this.switchNotify, entityIsGetNewMsgSwitchNotifyAndro);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.tvTime, entityTextTime);
        }
    }
    @Nullable
    public MessageSettingEntity getEntity() {
        return mEntity;
    }
    /**
     * Registering the entity at local field 0 routes its later change callbacks through
     * onFieldChange to onChangeEntity. Setting 0x1 then rereads all three groups, and
     * notifyPropertyChanged(1) uses the same id that setVariable accepts.
     */
    public void setEntity(@Nullable MessageSettingEntity Entity) {
        updateRegistration(0, Entity);
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setEntity((MessageSettingEntity) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the entity registered in setEntity; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeEntity((MessageSettingEntity) object, fieldId);
        }
        return false;
    }
    /**
     * Maps the entity's changed field id to a dirty bit: 0 to 0x1, 2 to 0x2, 5 to 0x4. Returning
     * true reports the change as relevant to this binding; any other field id returns false and
     * sets nothing.
     */
    private boolean onChangeEntity(MessageSettingEntity Entity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @NonNull
    public static ActivityNewMessageSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Hands the layout id to DataBindingUtil, which attaches the inflated tree to root only when
     * attachToRoot is true.
     */
    @NonNull
    public static ActivityNewMessageSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityNewMessageSettingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_new_message_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityNewMessageSettingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and unattached, then goes through bind so the root tag is checked.
     */
    @NonNull
    public static ActivityNewMessageSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_new_message_setting, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityNewMessageSettingBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNewMessageSettingBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout. A view from another layout, or one with no tag,
        // fails here with a RuntimeException that shows the tag it found.
        if (!"layout/activity_new_message_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityNewMessageSettingBinding(bindingComponent, view);
    }
}
