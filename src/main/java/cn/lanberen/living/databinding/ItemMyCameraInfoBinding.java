/*
 * Exposes the camera-info item layout's views as fields without binding any data. The constructor
 * maps the inflated tree, and the rebind methods only track whether a pass is pending. Callers
 * inflate or bind a row and then use tvCamera, tvCameraType, the image views and llCamera
 * directly.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.living.R;

public class ItemMyCameraInfoBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id-only view has a fixed slot from 1 to 6 in the mapped array, matching the casts
        // in the constructor; slot 0 is the root.
        sViewsWithIds.put(R.id.ll_camera, 1);
        sViewsWithIds.put(R.id.icon_camera, 2);
        sViewsWithIds.put(R.id.tv_camera, 3);
        sViewsWithIds.put(R.id.tv_camera_type, 4);
        sViewsWithIds.put(R.id.iv_camera_setting, 5);
        sViewsWithIds.put(R.id.camera_bg, 6);
    }
    // views
    @NonNull
    public final ImageView cameraBg;
    @NonNull
    public final ImageView iconCamera;
    @NonNull
    public final ImageView ivCameraSetting;
    @NonNull
    public final LinearLayout llCamera;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final TextView tvCamera;
    @NonNull
    public final TextView tvCameraType;
    /**
     * All ones until the constructor's invalidateAll sets 0x1; no other bit is set anywhere.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemMyCameraInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed fields, as nothing in the layout is bound to a variable.
        super(bindingComponent, root, 0);
        // Seven slots hold the root plus the six ids, and only the root's tag is cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cameraBg = (ImageView) bindings[6];
        this.iconCamera = (ImageView) bindings[2];
        this.ivCameraSetting = (ImageView) bindings[5];
        this.llCamera = (LinearLayout) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCamera = (TextView) bindings[3];
        this.tvCameraType = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Zeroing the flags is the whole pass, since no view takes a bound value.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // No variable ids exist, so this always returns false and stores nothing.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x1 keeps hasPendingBindings true until the next pass.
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
        // Nothing is observed, so no change is ever reported.
        return false;
    }

    @NonNull
    public static ItemMyCameraInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyCameraInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemMyCameraInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_my_camera_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMyCameraInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyCameraInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates unattached with no parent and then runs the tag check in bind.
        return bind(inflater.inflate(R.layout.item_my_camera_info, null, false), bindingComponent);
    }
    @NonNull
    public static ItemMyCameraInfoBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyCameraInfoBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException with the found tag when the view does not come from this layout.
        if (!"layout/item_my_camera_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMyCameraInfoBinding(bindingComponent, view);
    }
}
