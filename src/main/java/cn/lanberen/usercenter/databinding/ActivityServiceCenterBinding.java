/*
 * Data-binding class for the service center layout that only finds views. It fills eight slots
 * from the root and exposes seven of them by id as public fields, but declares no variables and no
 * binding expressions. The dirty-flag cycle still runs, so hasPendingBindings reports true until
 * the first executeBindings clears the flags, and that pass then writes nothing.
 */
package cn.lanberen.usercenter.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.lanberen.living.R;

public class ActivityServiceCenterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds =
            new SparseIntArray();
    static {
        // Each id maps to a fixed slot from 1 to 7; slot 0 is the root, which is found without an
        // id.
        sViewsWithIds.put(R.id.iv_back, 1);
        sViewsWithIds.put(R.id.load_view, 2);
        sViewsWithIds.put(cn.lanberen.jpush.R.id.recycler_view, 3);
        sViewsWithIds.put(cn.lanberen.usercenter.R.id.rly_more_help, 4);
        sViewsWithIds.put(R.id.ll_consultation, 5);
        sViewsWithIds.put(R.id.ll_feedback, 6);
        sViewsWithIds.put(R.id.ll_phone_call, 7);
    }
    // views
    public final android.widget.ImageView ivBack;
    public final android.widget.LinearLayout llConsultation;
    public final android.widget.LinearLayout llFeedback;
    public final android.widget.LinearLayout llPhoneCall;
    public final cn.lanberen.lib.view.LoadView loadView;
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.widget.RelativeLayout rlyMoreHelp;
    /**
     * Starts as all ones, so a binding counts as pending from construction; invalidateAll narrows
     * it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityServiceCenterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 8 slots hold the root at index 0 and the seven mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.llConsultation = (android.widget.LinearLayout) bindings[5];
        this.llFeedback = (android.widget.LinearLayout) bindings[6];
        this.llPhoneCall = (android.widget.LinearLayout) bindings[7];
        this.loadView = (cn.lanberen.lib.view.LoadView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root is a bound view here, so only its lookup tag is cleared.
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.rlyMoreHelp = (android.widget.RelativeLayout) bindings[4];
        setRootTag(root);
        // Queues a first rebind even though there is nothing to bind, so the pending state clears
        // once that rebind runs.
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
            // Stays true until executeBindings has run after construction or after invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only consumes the flags; with no expressions, there is nothing to write to the views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    /**
     * Factory methods
     */
    public static ActivityServiceCenterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityServiceCenterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityServiceCenterBinding)android.databinding.DataBindingUtil.<ActivityServiceCenterBinding>inflate(inflater, R.layout.activity_service_center, root, attachToRoot, bindingComponent);
    }
    public static ActivityServiceCenterBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityServiceCenterBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without attaching and routes through bind, so the same tag check applies.
        return bind(inflater.inflate(R.layout.activity_service_center, null, false), bindingComponent);
    }
    public static ActivityServiceCenterBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityServiceCenterBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view carries this layout's data-binding tag, so a view from a
        // different layout cannot be wrapped.
        if (!"layout/activity_service_center_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceCenterBinding(bindingComponent, view);
    }
}
