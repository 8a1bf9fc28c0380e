/*
 * Gives typed access to the views of the popup_new_message_time_set layout: a space view, a
 * confirm text, start and end time labels, and a start and an end RecyclerView. The constructor
 * maps the six children by resource id and the root by its layout tag. It then requests a rebind
 * that only clears the dirty flag, because the binding has no variables and observes nothing.
 * Callers fill the lists and labels and attach listeners through the public fields after
 * inflating.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.living.R;

/**
 * Binding for popup_new_message_time_set, the do-not-disturb time picker shown in a full-screen
 * PopupWindow by MessageSettingActivity and NewMessageSettingActivity. It has no variables: the
 * screens fill the two hour lists, the two time labels and the listeners themselves.
 */
public class PopupNewMessageTimeSetBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Each id maps to the slot the constructor reads it from. For example, recycler_view_start
     * maps to 4 and recycler_view_end to 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.space, 1);
        sViewsWithIds.put(R.id.tv_confirm, 2);
        sViewsWithIds.put(R.id.tv_start_time, 3);
        sViewsWithIds.put(R.id.recycler_view_start, 4);
        sViewsWithIds.put(R.id.tv_end_time, 5);
        sViewsWithIds.put(R.id.recycler_view_end, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final RecyclerView recyclerViewEnd;
    @NonNull
    public final RecyclerView recyclerViewStart;
    @NonNull
    public final android.view.View space;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvEndTime;
    @NonNull
    public final TextView tvStartTime;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x1 before
     * any rebind can run.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PopupNewMessageTimeSetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 7 slots: the root at 0, plus the six mapped ids at 1 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Fields are assigned out of slot order. Each cast must match the view type at that id, or
        // construction fails with a ClassCastException.
        this.recyclerViewEnd = (RecyclerView) bindings[6];
        this.recyclerViewStart = (RecyclerView) bindings[4];
        this.space = (android.view.View) bindings[1];
        this.tvConfirm = (TextView) bindings[2];
        this.tvEndTime = (TextView) bindings[5];
        this.tvStartTime = (TextView) bindings[3];
        // Stores this binding on the root, so DataBindingUtil.getBinding on the popup's content
        // view returns it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock keeps an invalidateAll from another thread from
        // being lost between the read and the reset.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // No variables are declared for this layout, so every id returns false and leaves the
            // views untouched.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, because the empty executeBindings checks no flag groups.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true only between construction or invalidateAll and the next
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since the 0 passed to super means no observable is ever registered.
        return false;
    }

    @NonNull
    public static PopupNewMessageTimeSetBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopupNewMessageTimeSetBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates into root through DataBindingUtil; the cast holds because the layout id is
        // fixed to this binding's layout.
        return (PopupNewMessageTimeSetBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.popup_new_message_time_set, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PopupNewMessageTimeSetBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopupNewMessageTimeSetBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attaching, then goes through bind, so the tag check
        // runs before the constructor.
        return bind(inflater.inflate(R.layout.popup_new_message_time_set, null, false), bindingComponent);
    }
    @NonNull
    public static PopupNewMessageTimeSetBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PopupNewMessageTimeSetBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views from other layouts, and also a root already bound once, because the
        // constructor set its tag to null.
        if (!"layout/popup_new_message_time_set_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupNewMessageTimeSetBinding(bindingComponent, view);
    }
}
