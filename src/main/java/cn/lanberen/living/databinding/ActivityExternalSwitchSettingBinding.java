/*
 * Binds the external switch settings screen to one LingpuEntity. The constructor gathers the
 * layout's views into fields, setEntity stores the entity and marks it dirty, and a later
 * executeBindings pass copies the entity's firm, nickname, device kind and linkage status into
 * three text views and the status image. mDirtyFlags is the shared state, guarded by locking on
 * the binding. Bit 1 means the entity changed and bit 2 means a full refresh, and either one
 * triggers the copy. The inflate and bind factories require the root view to carry this layout's
 * tag.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.living.R;
import cn.lanberen.living.entities.LingpuEntity;

public class ActivityExternalSwitchSettingBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the view ids that have no bound value to their slots in the mapBindings array; slots 0
     * to 4 hold the root and the tagged views that receive bound values.
     */
    private static final SparseIntArray sViewsWithIds;
    public final View divider;
    public final View dividerBottom;
    public final ImageView ivStatus;
    public final LinearLayout llDeviceName;
    public final LinearLayout llOpenSetting;
    private LingpuEntity mEntity;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to 2.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;
    public final RecyclerView recyclerView;
    public final TextView tvDelete;
    public final TextView tvDeviceManufacturer;
    public final TextView tvDeviceName;
    public final TextView tvDeviceType;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_device_name, 5);
        sViewsWithIds.put(R.id.ll_open_setting, 6);
        sViewsWithIds.put(R.id.recycler_view, 7);
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.tv_delete, 9);
        sViewsWithIds.put(R.id.divider_bottom, 10);
    }

    public ActivityExternalSwitchSettingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eleven slots cover indices 0 to 10: the root and the four tagged views at 0 to 4, plus
        // the six id-mapped views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[8];
        this.dividerBottom = (View) bindings[10];
        this.ivStatus = (ImageView) bindings[4];
        // Tags on the bound views are cleared once the views are found, since the tags only served
        // to locate them.
        this.ivStatus.setTag(null);
        this.llDeviceName = (LinearLayout) bindings[5];
        this.llOpenSetting = (LinearLayout) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerView = (RecyclerView) bindings[7];
        this.tvDelete = (TextView) bindings[9];
        this.tvDeviceManufacturer = (TextView) bindings[2];
        this.tvDeviceManufacturer.setTag(null);
        this.tvDeviceName = (TextView) bindings[1];
        this.tvDeviceName.setTag(null);
        this.tvDeviceType = (TextView) bindings[3];
        this.tvDeviceType.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the views show the entity's values, or null text and the
        // off image while no entity is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Only variable id 1 is known, and it routes to setEntity; the cast throws ClassCastException
     * for a value that is not a LingpuEntity. Any other id leaves the binding unchanged and
     * returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setEntity((LingpuEntity) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * The field is written before the lock is taken; setting bit 1, notifying and requesting a
     * rebind makes the next executeBindings reread all four entity values.
     */
    public void setEntity(LingpuEntity Entity) {
        this.mEntity = Entity;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public LingpuEntity getEntity() {
        return this.mEntity;
    }

    /**
     * Always returns false because no observable fields are registered; the constructor passes a
     * count of zero to the superclass.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are read and cleared in one locked step, so a setEntity arriving after this
            // point sets bit 1 again and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String firmEntity = null;
        boolean linkageStatusEntity = false;
        Drawable linkageStatusEntityA = null;
        String deviceKindEntity = null;
        String nickNameEntity = null;
        LingpuEntity entity = this.mEntity;
        // Mask 3 covers both the entity-changed bit 1 and the full-refresh bit 2; with the flags
        // at 0 no view is touched.
        if ((dirtyFlags & 3) != 0) {
            // A null entity leaves all three strings null, which clears the text views, and leaves
            // the linkage status false.
            if (entity != null) {
                firmEntity = entity.getFirm();
                linkageStatusEntity = entity.isLinkageStatus();
                deviceKindEntity = entity.getDeviceKind();
                nickNameEntity = entity.getNickName();
            }
            if ((dirtyFlags & 3) != 0) {
                if (linkageStatusEntity) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            // For example, an entity whose isLinkageStatus returns true gets switch_on_normal as
            // the status image background; false or a null entity gets switch_off_normal.
            if (linkageStatusEntity) {
                linkageStatusEntityA = DynamicUtil.getDrawableFromResource(this.ivStatus, R.drawable.switch_on_normal);
            } else {
                linkageStatusEntityA = DynamicUtil.getDrawableFromResource(this.ivStatus, R.drawable.switch_off_normal);
            }
        }
        if ((dirtyFlags & 3) != 0) {
            ViewBindingAdapter.setBackground(this.ivStatus, linkageStatusEntityA);
            TextViewBindingAdapter.setText(this.tvDeviceManufacturer, firmEntity);
            TextViewBindingAdapter.setText(this.tvDeviceName, nickNameEntity);
            TextViewBindingAdapter.setText(this.tvDeviceType, deviceKindEntity);
        }
    }

    public static ActivityExternalSwitchSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With a parent supplied, inflation goes through DataBindingUtil, which attaches the new view
     * to root only when attachToRoot is true.
     */
    public static ActivityExternalSwitchSettingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityExternalSwitchSettingBinding) DataBindingUtil.inflate(inflater, R.layout.activity_external_switch_setting, root, attachToRoot, bindingComponent);
    }

    public static ActivityExternalSwitchSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityExternalSwitchSettingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Without a parent, the layout is inflated detached and then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.activity_external_switch_setting, null, false), bindingComponent);
    }

    public static ActivityExternalSwitchSettingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityExternalSwitchSettingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout, or one with no tag,
        // raises a RuntimeException that shows the tag it found.
        if ("layout/activity_external_switch_setting_0".equals(view.getTag())) {
            return new ActivityExternalSwitchSettingBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
