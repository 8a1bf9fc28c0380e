/*
 * Binds the add-device screen layout to typed view fields. The static table maps twelve view ids
 * to slots 1–12 of a 13-slot array that mapBindings fills from the inflated tree, with slot 0 as
 * the root LinearLayout. The constructor casts each slot into its field, tags the root and calls
 * invalidateAll. Every inflate overload ends in the constructor, either through DataBindingUtil or
 * through bind, which first checks the root's tag. The binding holds no variables, so setVariable
 * refuses every id and executeBindings only clears the dirty flags.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.living.R;

public class ActivityAddDevice1Binding extends ViewDataBinding {
    /**
     * There are no included layouts, so null is what mapBindings receives.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot where mapBindings puts the view with that id, and the constructor
        // reads the same slots. A change here must be matched there: icon_camera at 3 is read as
        // bindings[3] into iconCamera.
        sViewsWithIds.put(R.id.tv_add_camera, 1);
        sViewsWithIds.put(R.id.ll_add_gateway, 2);
        sViewsWithIds.put(R.id.icon_camera, 3);
        sViewsWithIds.put(R.id.tv_camera2_type, 4);
        sViewsWithIds.put(R.id.iv_camera2_icon, 5);
        sViewsWithIds.put(R.id.ll_add_w2_toggle, 6);
        sViewsWithIds.put(R.id.view_w2_line, 7);
        sViewsWithIds.put(R.id.ll_add_toggle, 8);
        sViewsWithIds.put(R.id.ll_add_yingsi, 9);
        sViewsWithIds.put(R.id.view_line, 10);
        sViewsWithIds.put(R.id.ll_add_leorange, 11);
        sViewsWithIds.put(R.id.tv_camera, 12);
    }
    
    // views
    public final android.widget.ImageView iconCamera;
    public final android.widget.ImageView ivCamera2Icon;
    public final android.widget.LinearLayout llAddGateway;
    public final android.widget.LinearLayout llAddLeorange;
    public final android.widget.LinearLayout llAddToggle;
    public final android.widget.LinearLayout llAddW2Toggle;
    public final android.widget.LinearLayout llAddYingsi;
    /**
     * Root of the layout at slot 0; it has no entry in sViewsWithIds and is kept private.
     */
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView tvAddCamera;
    public final android.widget.TextView tvCamera;
    public final android.widget.TextView tvCamera2Type;
    public final android.view.View viewLine;
    public final android.view.View viewW2Line;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 1, so a
     * binding pass is pending right after creation.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityAddDevice1Binding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 13 is the slot count: slot 0 for the root plus the twelve ids in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.iconCamera = (android.widget.ImageView) bindings[3];
        this.ivCamera2Icon = (android.widget.ImageView) bindings[5];
        this.llAddGateway = (android.widget.LinearLayout) bindings[2];
        this.llAddLeorange = (android.widget.LinearLayout) bindings[11];
        this.llAddToggle = (android.widget.LinearLayout) bindings[8];
        this.llAddW2Toggle = (android.widget.LinearLayout) bindings[6];
        this.llAddYingsi = (android.widget.LinearLayout) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag held the layout marker that bind checks. It is cleared once the view has
        // been mapped, before setRootTag runs.
        this.mboundView0.setTag(null);
        this.tvAddCamera = (android.widget.TextView) bindings[1];
        this.tvCamera = (android.widget.TextView) bindings[12];
        this.tvCamera2Type = (android.widget.TextView) bindings[4];
        this.viewLine = (android.view.View) bindings[10];
        this.viewW2Line = (android.view.View) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are read and written under the instance lock, so invalidation on one thread and a
        // binding pass on another see a consistent value.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the 1 set at construction, means a pass is pending.
            // This stays true until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // This binding holds no variables, so every variableId is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. There are no expressions to
            // evaluate afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityAddDevice1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Fills in the app's default binding component and defers to the four-argument form, which
        // may attach the view to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAddDevice1Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityAddDevice1Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.lanberen.living.R.layout.activity_add_device1, root, attachToRoot, bindingComponent);
    }

    public static ActivityAddDevice1Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAddDevice1Binding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then hands the view to bind for the tag check
        // and wrapping.
        return bind(inflater.inflate(cn.lanberen.living.R.layout.activity_add_device1, null, false), bindingComponent);
    }

    public static ActivityAddDevice1Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAddDevice1Binding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view from any other layout fails this check with a RuntimeException that names its
        // tag. A null tag fails too, because equals on null returns false.
        if (!"layout/activity_add_device1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAddDevice1Binding(bindingComponent, view);
    }
}
