/*
 * Holds direct references to the views of the home message photo screen, a layout with no bound
 * variables. Binding only clears the dirty flag, so the screen's own code must fill and update
 * these views. The constructor gathers every view by id into the public fields and schedules one
 * empty binding pass. The inflate and bind factories require the root to carry this layout's tag.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.living.R;
import cn.lanberen.living.widget.CustomScrollViewPager;

public class ActivityHomeMessagePhotoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the mapBindings array; slot 0 is left for the root
     * LinearLayout, which is found by its layout tag.
     */
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout appBarLayout;
    public final ImageView ivEditor;
    /**
     * Starts fully set, so the binding reads as pending until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;
    public final RelativeLayout rlyDelete;
    public final Toolbar toolbar;
    public final ImageView tvBack;
    public final TextView tvCancel;
    public final TextView tvDelete;
    public final TextView tvMessage;
    public final TextView tvPhotos;
    public final TextView tvSelected;
    public final CustomScrollViewPager viewPager;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.tv_message, 3);
        sViewsWithIds.put(R.id.tv_photos, 4);
        sViewsWithIds.put(R.id.tv_cancel, 5);
        sViewsWithIds.put(R.id.tv_back, 6);
        sViewsWithIds.put(R.id.iv_editor, 7);
        sViewsWithIds.put(R.id.tv_selected, 8);
        sViewsWithIds.put(R.id.view_pager, 9);
        sViewsWithIds.put(R.id.rly_delete, 10);
        sViewsWithIds.put(R.id.tv_delete, 11);
    }

    public ActivityHomeMessagePhotoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots hold the root at 0 and the eleven id-mapped views at 1 to 11.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.ivEditor = (ImageView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared once the view has been found.
        this.mboundView0.setTag(null);
        this.rlyDelete = (RelativeLayout) bindings[10];
        this.toolbar = (Toolbar) bindings[2];
        this.tvBack = (ImageView) bindings[6];
        this.tvCancel = (TextView) bindings[5];
        this.tvDelete = (TextView) bindings[11];
        this.tvMessage = (TextView) bindings[3];
        this.tvPhotos = (TextView) bindings[4];
        this.tvSelected = (TextView) bindings[8];
        this.viewPager = (CustomScrollViewPager) bindings[9];
        setRootTag(root);
        // Requests the single pass that clears the initial dirty state.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Only one flag value exists, because no variable or expression can go stale.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * No variable ids exist for this layout, so every call returns false and stores nothing.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        // Clearing the flag is the only work done here; hasPendingBindings then reports false
        // until invalidateAll runs again.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    public static ActivityHomeMessagePhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates through DataBindingUtil, attaching to root only when attachToRoot is true.
     */
    public static ActivityHomeMessagePhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityHomeMessagePhotoBinding) DataBindingUtil.inflate(inflater, R.layout.activity_home_message_photo, root, attachToRoot, bindingComponent);
    }

    public static ActivityHomeMessagePhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHomeMessagePhotoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_home_message_photo, null, false), bindingComponent);
    }

    public static ActivityHomeMessagePhotoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHomeMessagePhotoBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag raises a RuntimeException naming the tag it found.
        if ("layout/activity_home_message_photo_0".equals(view.getTag())) {
            return new ActivityHomeMessagePhotoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
