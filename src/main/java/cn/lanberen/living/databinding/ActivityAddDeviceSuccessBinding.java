/*
 * Binds the add-device success screen to typed fields: a load view, a swipe refresh layout holding
 * the area list, two buttons and their background, hint texts and divider lines. A static table
 * gives ten view ids slots 1–10 of an 11-slot array filled by mapBindings, with slot 0 as the root
 * LinearLayout. The constructor casts the slots into fields, tags the root and calls
 * invalidateAll. Inflate overloads reach the constructor through DataBindingUtil, or through bind
 * after a tag check. With no variables, setVariable always returns false and executeBindings just
 * resets the flags.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.living.R;

public class ActivityAddDeviceSuccessBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts, so the table passed to mapBindings stays null.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must agree with the constructor's reads: refresh_layout is put at 4,
        // and bindings[4] is cast to SwipyRefreshLayout.
        sViewsWithIds.put(R.id.load_view, 1);
        sViewsWithIds.put(R.id.tv_success, 2);
        sViewsWithIds.put(R.id.tv_hint_title, 3);
        sViewsWithIds.put(R.id.refresh_layout, 4);
        sViewsWithIds.put(R.id.area_recycler_view, 5);
        sViewsWithIds.put(R.id.view_line1, 6);
        sViewsWithIds.put(R.id.view_line2, 7);
        sViewsWithIds.put(R.id.lly_btn_bg, 8);
        sViewsWithIds.put(R.id.btn_add, 9);
        sViewsWithIds.put(R.id.btn_add2, 10);
    }
    
    // views
    public final android.support.v7.widget.RecyclerView areaRecyclerView;
    public final android.widget.Button btnAdd;
    public final android.widget.Button btnAdd2;
    public final android.widget.LinearLayout llyBtnBg;
    public final cn.lanberen.lib.view.LoadView loadView;
    private final android.widget.LinearLayout mboundView0;
    public final com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout refreshLayout;
    public final android.widget.TextView tvHintTitle;
    public final android.widget.TextView tvSuccess;
    public final android.view.View viewLine1;
    public final android.view.View viewLine2;
    /**
     * Every bit is set at field initialisation, and the value is replaced by 1 when the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityAddDeviceSuccessBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 11 slots: the root at index 0 plus the ten ids registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.areaRecyclerView = (android.support.v7.widget.RecyclerView) bindings[5];
        this.btnAdd = (android.widget.Button) bindings[9];
        this.btnAdd2 = (android.widget.Button) bindings[10];
        this.llyBtnBg = (android.widget.LinearLayout) bindings[8];
        this.loadView = (cn.lanberen.lib.view.LoadView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The marker tag is removed from the root after mapping, and setRootTag then takes the
        // root over for this binding.
        this.mboundView0.setTag(null);
        this.refreshLayout = (com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout) bindings[4];
        this.tvHintTitle = (android.widget.TextView) bindings[3];
        this.tvSuccess = (android.widget.TextView) bindings[2];
        this.viewLine1 = (android.view.View) bindings[6];
        this.viewLine2 = (android.view.View) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 1 marks one pending pass, and requestRebind then asks for
                // executeBindings to run.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports a pass as pending from construction until executeBindings has zeroed the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable ids exist for this layout, so nothing can be set and false is returned.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing happen together under the lock, so an invalidation that arrives
            // later is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityAddDeviceSuccessBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAddDeviceSuccessBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding for the layout resource, and the result is cast to
        // this class.
        return (ActivityAddDeviceSuccessBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.lanberen.living.R.layout.activity_add_device_success, root, attachToRoot, bindingComponent);
    }

    public static ActivityAddDeviceSuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAddDeviceSuccessBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The unparented inflation goes through bind, so the same tag check applies as for an
        // existing view.
        return bind(inflater.inflate(cn.lanberen.living.R.layout.activity_add_device_success, null, false), bindingComponent);
    }

    public static ActivityAddDeviceSuccessBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAddDeviceSuccessBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's marker is accepted. Any other tag, or none at all,
        // throws a RuntimeException that includes the tag.
        if (!"layout/activity_add_device_success_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAddDeviceSuccessBinding(bindingComponent, view);
    }
}
