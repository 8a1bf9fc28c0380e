/*
 * Shows the nick name of a LingpuEntity in tvName for an item row, whose other views are only
 * exposed by id. setEntity stores the entity and sets a dirty bit, and executeBindings then reads
 * getNickName and writes it to the text view. The entity is not registered for observation, so
 * later changes inside it reach the view only through another setEntity or invalidateAll.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.living.R;
import cn.lanberen.living.entities.LingpuEntity;

public class ItemExternalSwitchBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 2 and 3 hold the id-only views. Slot 1 is tvName, which has an expression and is
        // mapped without an id entry.
        sViewsWithIds.put(R.id.iv_arrow_icon, 2);
        sViewsWithIds.put(R.id.line, 3);
    }
    // views
    @NonNull
    public final ImageView ivArrowIcon;
    @NonNull
    public final android.view.View line;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final TextView tvName;
    // variables
    @Nullable
    private LingpuEntity mEntity;
    /**
     * 0x1 marks a new entity and 0x2 a full invalidate. Starting at all ones keeps a pass pending
     * until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemExternalSwitchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields: the entity is held as a plain reference and is not watched.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivArrowIcon = (ImageView) bindings[2];
        this.line = (android.view.View) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityNickName = null;

        LingpuEntity entity = mEntity;

        // Mask 0x3 covers both bits, so either a new entity or a full invalidate rereads the name.
        // With a null entity the name stays null and tvName is given null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (entity != null) {
                    // read entity.getNickName()
                    entityNickName = entity.getNickName();
                }
        }
        // Uses the same mask as the read, so the text is written only on passes that recomputed
        // it.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.tvName, entityNickName);
        }
    }
    @Nullable
    public LingpuEntity getEntity() {
        return mEntity;
    }
    public void setEntity(@Nullable LingpuEntity Entity) {
        // The entity is stored without updateRegistration, so onFieldChange receives no callbacks
        // from it. Setting 0x1 and requesting a rebind then refreshes the text.
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 matches the id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 1 is cast to LingpuEntity, so a value of another type throws ClassCastException;
            // other ids return false.
            if (1 == variableId) {
                setEntity((LingpuEntity) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces pending bits with 0x2, which the 0x3 mask includes, so the next pass
                // rewrites tvName.
                mDirtyFlags = 0x2L;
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
        // Always false, because nothing is registered as an observed field.
        return false;
    }

    @NonNull
    public static ItemExternalSwitchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemExternalSwitchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemExternalSwitchBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_external_switch, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemExternalSwitchBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemExternalSwitchBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_external_switch, null, false), bindingComponent);
    }
    @NonNull
    public static ItemExternalSwitchBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemExternalSwitchBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view from another layout, or one with no tag, before any field is mapped.
        if (!"layout/item_external_switch_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemExternalSwitchBinding(bindingComponent, view);
    }
}
