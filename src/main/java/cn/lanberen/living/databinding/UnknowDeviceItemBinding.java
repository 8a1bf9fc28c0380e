/*
 * Binds the unknow_device_item layout to typed view fields without any data variables. bind checks
 * the root view's tag, and the constructor walks the view tree once through mapBindings and casts
 * each found view into its field. A single dirty bit drives the rebind cycle: invalidateAll sets
 * it, and executeBindings only clears it, since no view depends on a variable. Use an inflate
 * overload to create the layout and binding together, or bind for a view that is already inflated.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.living.R;

@SuppressWarnings("unchecked")
public class UnknowDeviceItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the array returned by mapBindings; slot 0 is left for the
     * root view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_camera, 1);
        sViewsWithIds.put(R.id.iv_camera_logo, 2);
        sViewsWithIds.put(R.id.tv_camera_name, 3);
        sViewsWithIds.put(R.id.tv_camera_type, 4);
        sViewsWithIds.put(R.id.iv_gateway_icon, 5);
    }
    // views
    public final ImageView ivCameraLogo;
    public final ImageView ivGatewayIcon;
    public final LinearLayout llCamera;
    private final LinearLayout mboundView0;
    public final TextView tvCameraName;
    public final TextView tvCameraType;
    // values
    private long mDirtyFlags = -1;

    public UnknowDeviceItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // 6 is the array size: the root at index 0 plus the five ids mapped above, so each cast
        // below must use the index registered for that id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivCameraLogo = (ImageView) bindings[2];
        this.ivGatewayIcon = (ImageView) bindings[5];
        this.llCamera = (LinearLayout) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the plain tag on the root, the one bind matched against; setRootTag then links
        // this binding to the root.
        this.mboundView0.setTag(null);
        this.tvCameraName = (TextView) bindings[3];
        this.tvCameraType = (TextView) bindings[4];

        setRootTag(root);
        // Marks the only flag dirty and schedules a first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flags are changed under this object's lock, the same lock executeBindings takes, so a
        // reset there cannot lose a flag set here.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the pending flags in one locked step; the copy is not read
            // afterwards because no view is bound to a value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static UnknowDeviceItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static UnknowDeviceItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The parent supplies layout params, while attachToRoot decides whether the inflated view
        // is also added to it.
        return DataBindingUtil.<UnknowDeviceItemBinding>inflate(inflater, cn.lanberen.living.R.layout.unknow_device_item, root, attachToRoot, bindingComponent);
    }

    public static UnknowDeviceItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static UnknowDeviceItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container.
        return bind(inflater.inflate(cn.lanberen.living.R.layout.unknow_device_item, null, false), bindingComponent);
    }

    public static UnknowDeviceItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UnknowDeviceItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this layout's marker string is accepted; any other view,
        // including one with a null tag, throws RuntimeException.
        if (!"layout/unknow_device_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UnknowDeviceItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
