/*
 * Maps the fragment_message tree into public fields: three filter rows, each a RelativeLayout with
 * its TextView, the RecyclerView inside a SwipyRefreshLayout, and the LoadView. The static table
 * assigns each id a slot, mapBindings fills the array, and the constructor casts each slot into
 * its field. All inflate() and bind() paths pass the root's layout tag check before construction.
 * Rebinding only clears the dirty flag, because no view is tied to data.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * Binding for fragment_message, shared by the message list and the album: the date, device and
 * status filters, the list in its pull-to-refresh layout and the load view over them. It has no
 * variables.
 */
public class FragmentMessageBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots follow the filter order: date rows at 1 and 2, camera at 3 and 4, status at 5 and
        // 6. Then come the refresh layout at 7, the list at 8 and the load view at 9. Slot 0 is
        // the root.
        sViewsWithIds.put(R.id.rly_date, 1);
        sViewsWithIds.put(R.id.tv_date, 2);
        sViewsWithIds.put(R.id.rly_camera, 3);
        sViewsWithIds.put(R.id.tv_camera, 4);
        sViewsWithIds.put(R.id.rly_status, 5);
        sViewsWithIds.put(R.id.tv_status, 6);
        sViewsWithIds.put(R.id.refresh_layout, 7);
        sViewsWithIds.put(R.id.recycler_view, 8);
        sViewsWithIds.put(R.id.load_view, 9);
    }
    // views
    @NonNull
    public final LoadView loadView;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipyRefreshLayout refreshLayout;
    @NonNull
    public final RelativeLayout rlyCamera;
    @NonNull
    public final RelativeLayout rlyDate;
    @NonNull
    public final RelativeLayout rlyStatus;
    @NonNull
    public final TextView tvCamera;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvStatus;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentMessageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields: the layout has no variables, so onFieldChange() never fires.
        super(bindingComponent, root, 0);
        // Ten slots are the root plus nine ids. The count must exceed the highest slot, 9, or
        // mapping a new view would fall outside the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        // Fields are assigned in name order rather than slot order. Each cast must match the view
        // type in the layout, or construction throws ClassCastException.
        this.loadView = (LoadView) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // With the root's layout tag cleared, bind() on this same view later sees null and throws.
        this.mboundView0.setTag(null);
        this.recyclerView = (RecyclerView) bindings[8];
        // The refresh layout and the list have separate slots. A caller can reach the list
        // directly without going through its parent.
        this.refreshLayout = (SwipyRefreshLayout) bindings[7];
        this.rlyCamera = (RelativeLayout) bindings[3];
        this.rlyDate = (RelativeLayout) bindings[1];
        this.rlyStatus = (RelativeLayout) bindings[5];
        this.tvCamera = (TextView) bindings[4];
        this.tvDate = (TextView) bindings[2];
        this.tvStatus = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reset under the same lock as invalidateAll(). For example, 0x1 becomes 0,
            // hasPendingBindings() then reports false, and no view is written.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // No variable is declared, so every id returns false.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The flag is set before the rebind is requested, outside the lock.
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
        // Returning false means no observed change ever triggers a rebind.
        return false;
    }

    @NonNull
    public static FragmentMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentMessageBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMessageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with a null parent drops the root's layout attributes as LayoutParams, but the
        // view still passes bind()'s tag check.
        return bind(inflater.inflate(R.layout.fragment_message, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentMessageBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMessageBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Any tag but this one throws RuntimeException. That includes a view already bound through
        // this class, whose tag is now null.
        if (!"layout/fragment_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMessageBinding(bindingComponent, view);
    }
}
