package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cn.lanberen.living.R;
import cn.lanberen.living.entities.MessageSettingItemEntity;

/**
 * Binds item_new_message_set, one row of the message setting list, to a MessageSettingItemEntity:
 * its name, and its status as the on/off switch icon (status 1 is on). The entity is observed, so
 * setStatus(..., true) on it (property 9) redraws only the switch. isHideDivider hides the row's
 * bottom divider; NewMessageSetAdapter sets it for the last row.
 */
public class ItemNewMessageSetBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * All four slots are found by tags: the root by its layout tag and the name, the switch and
     * the divider by binding_1 to binding_3. No id map is needed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.view.View mboundView3;
    // variables
    @Nullable
    private MessageSettingItemEntity mEntity;
    private boolean mIsHideDivider;
    /**
     * The constructor's invalidateAll() replaces this all-ones value with 0x8 before the first
     * bind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity (replaced, or field 0 changed)
        flag 1 (0x2L): entity.status (field 9 changed)
        flag 2 (0x4L): isHideDivider
        flag 3 (0x8L): null (invalidateAll)
    flag mapping end*/

    public ItemNewMessageSetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 is the number of observed fields. Slot 0 holds the entity, matching
        // updateRegistration(0, ...) and onFieldChange case 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tag-located views have their binding tag cleared once they have been read.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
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
        java.lang.String entityName = null;
        int entityStatus = 0;
        boolean entityStatusInt1 = false;
        android.graphics.drawable.Drawable entityStatusInt1IconOnOffSelIconOnOf = null;
        boolean isHideDivider = mIsHideDivider;
        int isHideDividerViewGONEViewVISIBLE = 0;

        MessageSettingItemEntity entity = mEntity;

        // 0xb = 0x1 (entity replaced) | 0x2 (field 9 changed) | 0x8 (invalidateAll). With a null
        // entity the status stays 0, so the switch shows off.
        if ((dirtyFlags & 0xbL) != 0) {

                    if (entity != null) {
                        // read entity.getStatus()
                        entityStatus = entity.getStatus();
                    }


                    // read entity.getStatus() == 1
                    entityStatusInt1 = (entityStatus) == (1);
                    // read entity.getStatus() == 1 ? @drawable/icon_on_off_selected : @drawable/icon_on_off_normal
                    entityStatusInt1IconOnOffSelIconOnOf = entityStatusInt1 ? DynamicUtil.getDrawableFromResource(mboundView2, R.drawable.icon_on_off_selected) : DynamicUtil.getDrawableFromResource(mboundView2, R.drawable.icon_on_off_normal);
        }
        // 0x9 = 0x1 | 0x8. The name is re-read only when the entity is replaced or everything is
        // invalidated. With a null entity the name text is set to null.
        if ((dirtyFlags & 0x9L) != 0) {

                    if (entity != null) {
                        // read entity.getName()
                        entityName = entity.getName();
                    }
        }
        // 0xc = 0x4 (isHideDivider set) | 0x8.
        if ((dirtyFlags & 0xcL) != 0) {

                // read isHideDivider ? View.GONE : View.VISIBLE
                isHideDividerViewGONEViewVISIBLE = isHideDivider ? View.GONE : View.VISIBLE;
        }
        // Views are touched only after all values are computed, and only for the groups whose bits
        // were set.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, entityName);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.mboundView2, entityStatusInt1IconOnOffSelIconOnOf);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView3.setVisibility(isHideDividerViewGONEViewVISIBLE);
        }
    }
    @Nullable
    public MessageSettingItemEntity getEntity() {
        return mEntity;
    }
    public void setEntity(@Nullable MessageSettingItemEntity Entity) {
        // Registers the new entity for change callbacks before storing it. Passing null only drops
        // the observation.
        updateRegistration(0, Entity);
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 1 is the variable id that setVariable() accepts for the entity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public boolean getIsHideDivider() {
        return mIsHideDivider;
    }
    public void setIsHideDivider(boolean IsHideDivider) {
        this.mIsHideDivider = IsHideDivider;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // 3 is the variable id of isHideDivider.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 1 (entity) and 3 (isHideDivider), leaving the
        // binding unchanged. A null isHideDivider counts as false.
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setEntity((MessageSettingItemEntity) variable);
                break;
            case 3 :
                setIsHideDivider(variable != null && ((Boolean) variable).booleanValue());
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x8 alone satisfies every group mask (0xb, 0x9, 0xc),
                // so all views are rebound.
                mDirtyFlags = 0x8L;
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
        switch (localFieldId) {
            case 0 :
                return onChangeEntity((MessageSettingItemEntity) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntity(MessageSettingItemEntity Entity, int fieldId) {
        // fieldId 0 means the whole entity changed and is treated like a new entity (bit 0x1).
        // Field 9 is status. Unknown field ids return false and are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @NonNull
    public static ItemNewMessageSetBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewMessageSetBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemNewMessageSetBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_new_message_set, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemNewMessageSetBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewMessageSetBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_new_message_set, null, false), bindingComponent);
    }
    @NonNull
    public static ItemNewMessageSetBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemNewMessageSetBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this root tag. Any other view fails fast.
        if (!"layout/item_new_message_set_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNewMessageSetBinding(bindingComponent, view);
    }
}
