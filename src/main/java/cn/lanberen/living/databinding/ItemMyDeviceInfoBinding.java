/*
 * Each of the fourteen views of the item layout is found once, in the constructor, and kept in a
 * final field. No values are bound, so the dirty flag only marks that a pass is pending, and each
 * pass just clears it. The static factories either inflate the layout through DataBindingUtil or
 * check an existing view's root tag, and then run the constructor. The constructor reads the views
 * first, then tags the root, then requests the first pass.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.living.R;

/**
 * Binding for item_my_device_info. It has no variables: MyDeviceInfoAdapter fills every view of
 * the gateway card itself, so this class only exposes them.
 */
public class ItemMyDeviceInfoBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take
     * slots 1 to 13.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Every child view is found by resource id. Only the root at index 0 is tag-located, and
        // its tag is cleared.
        sViewsWithIds.put(R.id.view_color, 1);
        sViewsWithIds.put(R.id.tv_title_name, 2);
        sViewsWithIds.put(R.id.ll_gateway, 3);
        sViewsWithIds.put(R.id.icon_gateway, 4);
        sViewsWithIds.put(R.id.tv_gateway_name, 5);
        sViewsWithIds.put(R.id.tv_gateway_type, 6);
        sViewsWithIds.put(R.id.iv_is_online, 7);
        sViewsWithIds.put(R.id.iv_checked_logo, 8);
        sViewsWithIds.put(R.id.tv_device_checked, 9);
        sViewsWithIds.put(R.id.ll_camera, 10);
        sViewsWithIds.put(R.id.tv_device_num, 11);
        sViewsWithIds.put(R.id.iv_device_arrow, 12);
        sViewsWithIds.put(R.id.btn_camera_add, 13);
    }
    // views
    @NonNull
    public final Button btnCameraAdd;
    @NonNull
    public final ImageView iconGateway;
    @NonNull
    public final ImageView ivCheckedLogo;
    @NonNull
    public final ImageView ivDeviceArrow;
    @NonNull
    public final ImageView ivIsOnline;
    @NonNull
    public final LinearLayout llCamera;
    @NonNull
    public final LinearLayout llGateway;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final TextView tvDeviceChecked;
    @NonNull
    public final TextView tvDeviceNum;
    @NonNull
    public final TextView tvGatewayName;
    @NonNull
    public final TextView tvGatewayType;
    @NonNull
    public final TextView tvTitleName;
    @NonNull
    public final android.view.View viewColor;
    /**
     * The constructor's invalidateAll() replaces this all-ones start value with 0x1, and
     * executeBindings() sets it back to 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemMyDeviceInfoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields, which matches onFieldChange() always returning false.
        super(bindingComponent, root, 0);
        // The count 14 is the root plus the 13 id-mapped views. The highest slot, 13, needs an
        // array of at least 14.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.btnCameraAdd = (Button) bindings[13];
        this.iconGateway = (ImageView) bindings[4];
        this.ivCheckedLogo = (ImageView) bindings[8];
        this.ivDeviceArrow = (ImageView) bindings[12];
        this.ivIsOnline = (ImageView) bindings[7];
        this.llCamera = (LinearLayout) bindings[10];
        this.llGateway = (LinearLayout) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag held the layout marker that bind() checks. It is cleared once the
        // root has been read, which leaves the plain tag free for other code.
        this.mboundView0.setTag(null);
        this.tvDeviceChecked = (TextView) bindings[9];
        this.tvDeviceNum = (TextView) bindings[11];
        this.tvGatewayName = (TextView) bindings[5];
        this.tvGatewayType = (TextView) bindings[6];
        this.tvTitleName = (TextView) bindings[2];
        this.viewColor = (android.view.View) bindings[1];
        // This ties the root view to this binding, so DataBindingUtil can find the binding again
        // from the view.
        setRootTag(root);
        // This comes last, after every field is assigned, because it schedules the first pass.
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
            // There is no bindable variable, so every id is rejected.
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
            // A nonzero value means a pass was requested and executeBindings() has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is registered, so no change is ever reported here.
        return false;
    }

    @NonNull
    public static ItemMyDeviceInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With no component given, the process-wide default from DataBindingUtil is used.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyDeviceInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class for the layout id. Passing this class's own
        // layout makes the cast match.
        return (ItemMyDeviceInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_my_device_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMyDeviceInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyDeviceInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the new root is detached until the caller adds it.
        return bind(inflater.inflate(R.layout.item_my_device_info, null, false), bindingComponent);
    }
    @NonNull
    public static ItemMyDeviceInfoBinding bind(@NonNull android.view.View view) {
        // Same as the two-argument form, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMyDeviceInfoBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Guards against binding a view inflated from a different layout.
        if (!"layout/item_my_device_info_0".equals(view.getTag())) {
            // The message includes the tag that was found, for example null for a view whose
            // layout marker is missing.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMyDeviceInfoBinding(bindingComponent, view);
    }
}
