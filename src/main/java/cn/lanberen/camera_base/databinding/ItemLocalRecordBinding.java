/*
 * Binds one row of the local recordings list to typed fields: time and name labels, a choice-state
 * icon and a divider line. The root RelativeLayout is kept privately. The id table gives each
 * child a slot, mapBindings fills the array, and the constructor casts the slots into fields.
 * inflate creates a new row and bind wraps an existing one. No variables exist, so the dirty flag
 * only shows whether the first rebind has run.
 */
package cn.lanberen.camera_base.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemLocalRecordBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 come from these ids; slot 0 is the row root, matched by its layout tag.
     * tv_name's id is taken from the cn.lanberen.living R class.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.tv_time, 1);
        sViewsWithIds.put(cn.lanberen.living.R.id.tv_name, 2);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.iv_choice_state, 3);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.line, 4);
    }
    // views
    public final android.widget.ImageView ivChoiceState;
    public final android.view.View line;
    private final android.widget.RelativeLayout mboundView0;
    public final android.widget.TextView tvName;
    public final android.widget.TextView tvTime;

    public ItemLocalRecordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Array of 5: the root plus the four mapped children.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivChoiceState = (android.widget.ImageView) bindings[3];
        this.line = (android.view.View) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The row root stays private; its layout tag is cleared once the children have been
        // mapped.
        this.mboundView0.setTag(null);
        this.tvName = (android.widget.TextView) bindings[2];
        this.tvTime = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // Sets the single flag 0x1 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, so this holds until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // No variables in this layout, so the answer is false for every id.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so changes never reach here with work to do.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the flags under the lock; no expressions depend on the copied value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ItemLocalRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemLocalRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates item_local_record from the cn.lanberen.living R class.
        return (ItemLocalRecordBinding)DataBindingUtil.<ItemLocalRecordBinding>inflate(inflater, cn.lanberen.living.R.layout.item_local_record, root, attachToRoot, bindingComponent);
    }
    public static ItemLocalRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemLocalRecordBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Creates a detached row and then passes it through bind's tag check.
        return bind(inflater.inflate(cn.lanberen.living.R.layout.item_local_record, null, false), bindingComponent);
    }
    public static ItemLocalRecordBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemLocalRecordBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged for this layout is accepted; anything else throws with the tag it
        // carried.
        if (!"layout/item_local_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemLocalRecordBinding(bindingComponent, view);
    }
}
