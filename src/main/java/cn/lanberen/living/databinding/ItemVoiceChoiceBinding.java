/*
 * Gives typed access to one item_voice_choice row: the name text, the choice-state image, the
 * divider line, and the RelativeLayout root. All three children are located by resource id and
 * exposed as public final fields. Nothing is bound from data, so executeBindings only clears the
 * dirty flag that the constructor's invalidateAll sets. The inflate overloads that take no parent
 * go through bind's tag check, while those that take a parent go through DataBindingUtil.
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
import android.widget.TextView;

import cn.lanberen.living.R;

/**
 * Binding for item_voice_choice, one key sound row. It has no variables; VoiceChoiceAdapter sets
 * the name, the chosen mark and the divider's left margin itself. The divider's parent is the
 * RelativeLayout root, since the adapter casts its layout params to RelativeLayout.LayoutParams.
 */
public class ItemVoiceChoiceBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 3 follow the ids below. The root takes slot 0 from its layout tag, so the array
     * needs 4 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_voice_name, 1);
        sViewsWithIds.put(R.id.iv_choice_state, 2);
        // R.id.line maps to slot 3, which the constructor reads into the line field.
        sViewsWithIds.put(R.id.line, 3);
    }
    // views
    @NonNull
    public final ImageView ivChoiceState;
    @NonNull
    public final android.view.View line;
    /**
     * Kept private because it is only the root; callers reach the same view through getRoot().
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final TextView tvVoiceName;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemVoiceChoiceBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 is the highest slot, 3, plus one, so adding an id to the map means raising this count.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivChoiceState = (ImageView) bindings[2];
        this.line = (android.view.View) bindings[3];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Only the root's tag is cleared; the three children were found by id, so their tags stay
        // as they are.
        this.mboundView0.setTag(null);
        this.tvVoiceName = (TextView) bindings[1];
        setRootTag(root);
        // Requests a first rebind, which here does nothing but clear the flag.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Every variable id is rejected, because the row's content is written directly through
            // the fields.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any bits with a single one, so hasPendingBindings reports true until
                // the rebind runs.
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
        // No observables are registered, as the 0 passed to super shows, so there is never a field
        // change to handle.
        return false;
    }

    @NonNull
    public static ItemVoiceChoiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemVoiceChoiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemVoiceChoiceBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_voice_choice, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemVoiceChoiceBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemVoiceChoiceBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then hands the root to bind, which checks the layout
        // tag before constructing.
        return bind(inflater.inflate(R.layout.item_voice_choice, null, false), bindingComponent);
    }
    @NonNull
    public static ItemVoiceChoiceBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemVoiceChoiceBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails for any view not inflated from item_voice_choice, and for a root this class has
        // already bound, since the constructor clears the tag.
        if (!"layout/item_voice_choice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemVoiceChoiceBinding(bindingComponent, view);
    }
}
