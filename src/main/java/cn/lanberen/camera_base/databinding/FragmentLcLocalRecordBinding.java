/*
 * Inflates or binds the record-list layout and hands its views to callers as fields. Every static
 * inflate path ends in DataBindingUtil or in bind, which checks the root's tag before
 * constructing. The constructor fills the fields from slots that sViewsWithIds assigns, then marks
 * the binding dirty. invalidateAll, hasPendingBindings and executeBindings share one dirty flag,
 * each reading or writing it while locked on this.
 */
package cn.lanberen.camera_base.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds fragment_lc_local_record, the Lechange camera's local record list, without any variables.
 * LCLocalRecordFragment reads the pull-to-refresh layout, the list and the load view; the app bar
 * comes from the included layout_app_bar and is looked up by id, not through this class.
 */
public class FragmentLcLocalRecordBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the bindings array, and the casts in the constructor must
        // match. For example, load_view goes to slot 3 and is read back as bindings[3].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.refresh_layout, 1);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.recycler_view, 2);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.load_view, 3);
    }
    // views
    public final cn.lanberen.lib.view.LoadView loadView;
    /**
     * The root has no id, so it fills slot 0 and stays private.
     */
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout refreshLayout;

    public FragmentLcLocalRecordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument is 0 because there are no observable fields to watch, and
        // onFieldChange accordingly always returns false.
        super(bindingComponent, root, 0);
        // Four slots: 0 for the root and 1 to 3 for the listed ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.loadView = (cn.lanberen.lib.view.LoadView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's marker tag is cleared after mapping, so a repeat bind on it throws.
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.refreshLayout = (com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout) bindings[1];
        setRootTag(root);
        // Sets flag 0 so the first executeBindings pass clears the pending state.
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
            // Returns true from construction until executeBindings has cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, so callers always get false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, and no expressions are applied
        // afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static FragmentLcLocalRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLcLocalRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentLcLocalRecordBinding)DataBindingUtil.<FragmentLcLocalRecordBinding>inflate(inflater, cn.lanberen.camera_base.R.layout.fragment_lc_local_record, root, attachToRoot, bindingComponent);
    }
    public static FragmentLcLocalRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLcLocalRecordBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root's layout params are not resolved against any
        // container before bind checks the tag.
        return bind(inflater.inflate(cn.lanberen.camera_base.R.layout.fragment_lc_local_record, null, false), bindingComponent);
    }
    public static FragmentLcLocalRecordBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLcLocalRecordBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this marker tag, so a view inflated from any other
        // layout throws here.
        if (!"layout/fragment_lc_local_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLcLocalRecordBinding(bindingComponent, view);
    }
}
