/*
 * Gives typed access to the views of one item_switch_setting row without writing any data into
 * them. The constructor finds the root by its layout tag and the two texts by resource id, then
 * marks the binding dirty. The rebind that follows only clears that flag, since there are no
 * variables or observed fields. Callers get an instance from an inflate overload, or from bind on
 * a view that is already inflated, and set both texts through the public fields.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.living.R;

/**
 * Binding for item_switch_setting, one key configuration row: the press kind and the event it
 * triggers. It has no variables; SwitchSettingAdapter writes both texts itself.
 */
public class ItemSwitchSettingBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the array that mapBindings returns, so R.id.tv_name
     * lands in slot 1, which the constructor reads into tvName.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Both child views are found by resource id. Only the root at index 0 is tag-located, and
        // its tag is cleared.
        sViewsWithIds.put(R.id.tv_name, 1);
        sViewsWithIds.put(R.id.tv_event_type, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final TextView tvEventType;
    @NonNull
    public final TextView tvName;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x1, and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemSwitchSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 is the number of observed fields, so no change notification ever reaches
        // onFieldChange.
        super(bindingComponent, root, 0);
        // 3 slots: the root at 0, plus the two ids mapped above at 1 and 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvEventType = (TextView) bindings[2];
        this.tvName = (TextView) bindings[1];
        // Stores this binding on the root view, so DataBindingUtil.getBinding on that view returns
        // it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. Nothing is bound afterwards, so the only
        // effect is that hasPendingBindings turns false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // There are no layout variables, so every id is rejected and nothing changes.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed, so repeated calls still leave a single pending bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static ItemSwitchSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSwitchSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds its binding, adding it to root only when
        // attachToRoot is true.
        return (ItemSwitchSettingBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_switch_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSwitchSettingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSwitchSettingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the layout root gets no layout params until the caller adds
        // it to a parent.
        return bind(inflater.inflate(R.layout.item_switch_setting, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSwitchSettingBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSwitchSettingBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The constructor clears this tag on the root, so calling bind a second time on the same
        // view throws here, as does passing any view from another layout.
        if (!"layout/item_switch_setting_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSwitchSettingBinding(bindingComponent, view);
    }
}
