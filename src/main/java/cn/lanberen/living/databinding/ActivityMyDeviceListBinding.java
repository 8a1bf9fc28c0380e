/*
 * Gives the my-device list screen typed access to its views without binding any data: toolbar
 * controls, a load view, a swipe refresh layout and two recycler lists. executeBindings only
 * clears the dirty flag, so the screen's code fills the lists and texts. The constructor collects
 * each view by id and queues one empty pass. inflate and bind build instances and accept only a
 * root tagged for this layout.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ActivityMyDeviceListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-to-slot table for mapBindings, covering twelve views at slots 1 to 12; slot 0 is the
     * root, located through its layout tag.
     */
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout appBarLayout;
    public final ImageView ivAdd;
    public final ImageView ivBack;
    public final LoadView loadView;
    /**
     * All bits start set, marking the binding as pending until the first pass.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;
    public final RecyclerView recyclerView;
    public final RecyclerView recyclerViewUnknowDevice;
    public final SwipyRefreshLayout refreshLayout;
    public final Toolbar toolbar;
    public final TextView tvMyDevice;
    public final TextView tvShareDevice;
    public final TextView tvUnknowDevice;
    public final View viewLine;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_my_device, 4);
        sViewsWithIds.put(R.id.tv_share_device, 5);
        sViewsWithIds.put(R.id.iv_add, 6);
        sViewsWithIds.put(R.id.load_view, 7);
        sViewsWithIds.put(R.id.refresh_layout, 8);
        sViewsWithIds.put(R.id.recycler_view, 9);
        sViewsWithIds.put(R.id.tv_unknow_device, 10);
        sViewsWithIds.put(R.id.view_line, 11);
        sViewsWithIds.put(R.id.recycler_view_unknow_device, 12);
    }

    public ActivityMyDeviceListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root at 0 plus the twelve id-mapped views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.ivAdd = (ImageView) bindings[6];
        this.ivBack = (ImageView) bindings[3];
        this.loadView = (LoadView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag once the root has been located.
        this.mboundView0.setTag(null);
        this.recyclerView = (RecyclerView) bindings[9];
        this.recyclerViewUnknowDevice = (RecyclerView) bindings[12];
        // Nothing in this binding sets an adapter or listener on the refresh layout or on either
        // recycler view.
        this.refreshLayout = (SwipyRefreshLayout) bindings[8];
        this.toolbar = (Toolbar) bindings[2];
        this.tvMyDevice = (TextView) bindings[4];
        this.tvShareDevice = (TextView) bindings[5];
        this.tvUnknowDevice = (TextView) bindings[10];
        this.viewLine = (View) bindings[11];
        setRootTag(root);
        // Queues the first pass, whose only effect is clearing the flags.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // One flag value is enough, since there are no variables to track.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings, and again after each invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Any variable id is rejected with false, since the layout declares none.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the constructor passes a count of zero, so
        // no change is ever handled.
        return false;
    }

    protected void executeBindings() {
        // Resets the flag under the same lock that invalidateAll uses.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ActivityMyDeviceListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMyDeviceListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityMyDeviceListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_my_device_list, root, attachToRoot, bindingComponent);
    }

    public static ActivityMyDeviceListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The detached inflate path builds the view with no parent, then validates its tag through
     * bind.
     */
    public static ActivityMyDeviceListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_my_device_list, null, false), bindingComponent);
    }

    public static ActivityMyDeviceListBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMyDeviceListBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, or none, ends in a RuntimeException rather than a binding to the wrong
        // layout.
        if ("layout/activity_my_device_list_0".equals(view.getTag())) {
            return new ActivityMyDeviceListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
