/*
 * Binds the two-way talk overlay layout to typed fields: a RingView, a mask view, a close button
 * and a control button. The root RelativeLayout is exposed as rlyWindowParent. The id-to-slot
 * table, mapBindings and the constructor's casts turn the inflated tree into these fields. inflate
 * and bind are the entry points. With no variables, the dirty flag tracks only the pending first
 * rebind.
 */
package cn.lanberen.camera_base.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentEzTalkingBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 1 to 4 cover the tagged children; slot 0 is the root, matched by its layout tag. The
     * control button's id comes from the cn.lanberen.living R class, the others from camera_base.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.rv_talk_back, 1);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.view_mask, 2);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.talk_back_close_btn, 3);
        sViewsWithIds.put(cn.lanberen.living.R.id.talk_back_control_btn, 4);
    }
    // views
    public final android.widget.RelativeLayout rlyWindowParent;
    public final com.videogo.widget.RingView rvTalkBack;
    public final android.widget.ImageButton talkBackCloseBtn;
    public final android.widget.Button talkBackControlBtn;
    public final android.view.View viewMask;

    public FragmentEzTalkingBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array size 5 is one past the highest index in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rlyWindowParent = (android.widget.RelativeLayout) bindings[0];
        // Here the root is itself a public field; its layout tag is cleared once mapping is done.
        this.rlyWindowParent.setTag(null);
        this.rvTalkBack = (com.videogo.widget.RingView) bindings[1];
        this.talkBackCloseBtn = (android.widget.ImageButton) bindings[3];
        this.talkBackControlBtn = (android.widget.Button) bindings[4];
        this.viewMask = (android.view.View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in this binding's mapping.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // No layout variables exist, so the result is always false.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observed: the super call passed 0 fields.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Consuming the flag is the whole effect, since the layout binds no expressions.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static FragmentEzTalkingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEzTalkingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Uses the fragment_ez_talking layout from the cn.lanberen.living R class.
        return (FragmentEzTalkingBinding)DataBindingUtil.<FragmentEzTalkingBinding>inflate(inflater, cn.lanberen.living.R.layout.fragment_ez_talking, root, attachToRoot, bindingComponent);
    }
    public static FragmentEzTalkingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEzTalkingBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent and then checked by bind.
        return bind(inflater.inflate(cn.lanberen.living.R.layout.fragment_ez_talking, null, false), bindingComponent);
    }
    public static FragmentEzTalkingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentEzTalkingBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's tag makes bind throw, with the actual tag in the
        // message.
        if (!"layout/fragment_ez_talking_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEzTalkingBinding(bindingComponent, view);
    }
}
