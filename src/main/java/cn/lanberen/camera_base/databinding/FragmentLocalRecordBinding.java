/*
 * Binds the local recordings panel layout to typed fields: a close button, a loading view, left
 * and right arrows around a date label, a RecyclerView, and an empty-state block with its text.
 * The root LinearLayout is exposed as llContent. A static id-to-slot table drives mapBindings, and
 * the constructor casts each resulting slot into its field. inflate and bind are the entry points.
 * With no variables or observed fields, the dirty flag only marks the initial rebind as pending.
 */
package cn.lanberen.camera_base.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentLocalRecordBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 8 map ids, and slot 0 is the root, found by its layout tag. recycler_view's id is
     * taken from the cn.lanberen.jpush R class; the rest come from camera_base.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.iv_close, 1);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.load_view, 2);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.iv_choice_left, 3);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.tv_date, 4);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.iv_choice_right, 5);
        sViewsWithIds.put(cn.lanberen.jpush.R.id.recycler_view, 6);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.ll_no_data, 7);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.tv_no_record, 8);
    }
    // views
    public final android.widget.ImageView ivChoiceLeft;
    public final android.widget.ImageView ivChoiceRight;
    public final android.widget.ImageView ivClose;
    public final android.widget.LinearLayout llContent;
    public final android.widget.LinearLayout llNoData;
    public final cn.lanberen.lib.view.LoadView loadView;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.widget.TextView tvDate;
    public final android.widget.TextView tvNoRecord;

    public FragmentLocalRecordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots, one more than the highest index 8; each cast below reads the slot that
        // sViewsWithIds assigned.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivChoiceLeft = (android.widget.ImageView) bindings[3];
        this.ivChoiceRight = (android.widget.ImageView) bindings[5];
        this.ivClose = (android.widget.ImageView) bindings[1];
        this.llContent = (android.widget.LinearLayout) bindings[0];
        // The root becomes the public llContent field, and its layout tag is dropped after
        // mapping.
        this.llContent.setTag(null);
        this.llNoData = (android.widget.LinearLayout) bindings[7];
        this.loadView = (cn.lanberen.lib.view.LoadView) bindings[2];
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[6];
        this.tvDate = (android.widget.TextView) bindings[4];
        this.tvNoRecord = (android.widget.TextView) bindings[8];
        // Associates this binding with the root view for later lookup.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and requests a rebind.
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
            // Reports a pending rebind until executeBindings has cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // Rejects every variable because the layout declares none.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed (count 0 in the super call), so this never triggers a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapped out under the lock so a concurrent invalidateAll is either seen here or left
            // pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static FragmentLocalRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLocalRecordBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates fragment_local_record from the camera_base R class, honouring root and
        // attachToRoot.
        return (FragmentLocalRecordBinding)DataBindingUtil.<FragmentLocalRecordBinding>inflate(inflater, cn.lanberen.camera_base.R.layout.fragment_local_record, root, attachToRoot, bindingComponent);
    }
    public static FragmentLocalRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLocalRecordBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflation with no parent means nothing is attached; bind then validates the root tag.
        return bind(inflater.inflate(cn.lanberen.camera_base.R.layout.fragment_local_record, null, false), bindingComponent);
    }
    public static FragmentLocalRecordBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLocalRecordBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root without this layout's tag by throwing a RuntimeException that includes
        // the tag found.
        if (!"layout/fragment_local_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLocalRecordBinding(bindingComponent, view);
    }
}
