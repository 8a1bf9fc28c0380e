/*
 * Gives typed access to the views of activity_help_problem_list. The constructor fills a slot
 * array from the view tree and the id table, keeps the typed views, then calls invalidateAll.
 * invalidateAll marks the one dirty bit and requests a rebind, and executeBindings later clears
 * that bit without touching any view. The inflate factories produce the view tree. The bind
 * methods first check the root's layout tag, then build the binding.
 */
package cn.lanberen.usercenter.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.lanberen.usercenter.R;

/**
 * Binds activity_help_problem_list without any variables and only exposes the views found by id:
 * the pull-to-refresh layout, the document list and the load view. The app bar comes from the
 * included layout_app_bar and is looked up by BaseActivity.initAppBarLayout, not through this
 * class.
 */
public class ActivityHelpProblemListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds =
            new SparseIntArray();
    static {
        // The second number is the view's slot in the array the constructor reads; slot 0 is the
        // root LinearLayout.
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.load_view, 3);
    }
    // views
    public final cn.lanberen.lib.view.LoadView loadView;
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout refreshLayout;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the value with the single bit 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityHelpProblemListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observed local fields, so onFieldChange has nothing to report and
        // always returns false.
        super(bindingComponent, root, 0);
        // 4 slots are the root plus the three ids mapped above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.loadView = (cn.lanberen.lib.view.LoadView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout marker tag on the root that bind checks, before setRootTag links the
        // root to this binding.
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.refreshLayout = (com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the layout has no variables; any nonzero value
                // means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings has run, because only those
            // two methods write the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
            // With no variables in the layout, every id is refused and false is returned.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the same lock as invalidateAll, so a mark made
        // during the swap is not half-applied.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    /**
     * Factory methods
     */
    public static ActivityHelpProblemListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHelpProblemListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityHelpProblemListBinding)android.databinding.DataBindingUtil.<ActivityHelpProblemListBinding>inflate(inflater, R.layout.activity_help_problem_list, root, attachToRoot, bindingComponent);
    }
    public static ActivityHelpProblemListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHelpProblemListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the binding is built from a detached view tree.
        return bind(inflater.inflate(R.layout.activity_help_problem_list, null, false), bindingComponent);
    }
    public static ActivityHelpProblemListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHelpProblemListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from this layout carries this tag; any other view throws here
        // instead of being cast wrongly.
        if (!"layout/activity_help_problem_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHelpProblemListBinding(bindingComponent, view);
    }
}
