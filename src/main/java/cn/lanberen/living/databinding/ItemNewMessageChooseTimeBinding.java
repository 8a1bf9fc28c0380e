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
 * Binding for item_new_message_choose_time, one hour row of the time picker. The row is a single
 * TextView, which is also the root: the time set screens cast each row view to TextView and keep
 * the row's adapter position in its tag. There is no variable; NewMessageChooseTimeAdapter writes
 * the text itself.
 */
public class ItemNewMessageChooseTimeBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * The only view is the root at slot 0, found by its layout tag, so no id map is needed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final TextView tvTime;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemNewMessageChooseTimeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields, which matches onFieldChange() always returning false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.tvTime = (TextView) bindings[0];
        // The root's layout tag is cleared, which leaves the plain tag free for the adapter's
        // position.
        this.tvTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound. Clearing the bits under the lock is all this pass does, so
        // hasPendingBindings() becomes false.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // There is no bindable variable, so every id is rejected. The adapter's generic base
            // still offers the item (an Integer) as 1 and the position as 7; both return false.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit only marks a pending pass. It has no effect on the views.
                mDirtyFlags = 0x1L;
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
        return false;
    }

    @NonNull
    public static ItemNewMessageChooseTimeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewMessageChooseTimeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemNewMessageChooseTimeBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_new_message_choose_time, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemNewMessageChooseTimeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewMessageChooseTimeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the new root is detached until the caller adds it.
        return bind(inflater.inflate(R.layout.item_new_message_choose_time, null, false), bindingComponent);
    }
    @NonNull
    public static ItemNewMessageChooseTimeBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewMessageChooseTimeBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Guards against binding a view inflated from a different layout.
        if (!"layout/item_new_message_choose_time_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNewMessageChooseTimeBinding(bindingComponent, view);
    }
}
