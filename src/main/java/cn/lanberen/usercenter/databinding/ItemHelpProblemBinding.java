/*
 * Data-binding class for a help problem list item; it shows the title of a
 * ServiceCenterEntity.Document in its one text view. setEntity stores the document, marks bit 0x2
 * and requests a rebind, while invalidateAll marks bit 0x4. executeBindings takes both bits under
 * a lock and writes the title when either is set. A position variable is accepted but is neither
 * stored nor bound.
 */
package cn.lanberen.usercenter.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.lanberen.living.R;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

public class ItemHelpProblemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Null because no view in this layout is looked up by id; both views are reached through their
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds =
            null;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    // variables
    private ServiceCenterEntity.Document mEntity;
    /**
     * Bit 0x2 marks a new entity and bit 0x4 a full invalidation; starting at all ones makes the
     * binding pending from construction.
     */
    private long mDirtyFlags = -1L;

    public ItemHelpProblemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at index 0 and the title TextView at index 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets only the 0x4 bit and requests the first rebind, which writes a null title if
        // setEntity has not run yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        switch(variableId) {
            // Id 7 returns true without storing anything, so setting position on this binding
            // succeeds but changes nothing on screen.
            case 7 : // position, not bound to any view
                break;
            case 1 : // entity
                setEntity((cn.lanberen.usercenter.entities.ServiceCenterEntity.Document) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Does nothing: the position passed in is dropped, and getPosition below always returns 0.
     */
    public void setPosition(int Position) {
    }
    public int getPosition() {
        return 0;
    }

    public void setEntity(ServiceCenterEntity.Document Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Fires property id 1, the same id that setVariable uses for the entity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public ServiceCenterEntity.Document getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and then zeroed under the lock, so a setEntity during this pass
            // sets a fresh bit and triggers another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entityTitle = null;
        cn.lanberen.usercenter.entities.ServiceCenterEntity.Document entity = mEntity;

        // 0x6 means the entity changed or the binding was invalidated. For example, after
        // setEntity alone the flags are 0x2, and 0x2 & 0x6 is nonzero, so the title is read and
        // set.
        if ((dirtyFlags & 0x6L) != 0) {

                // A null entity leaves the title null, which clears the text view.
                if (entity != null) {
                    // read entity.title
                    entityTitle = entity.getTitle();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, entityTitle);
        }
    }

    /**
     * Factory methods
     */
    public static ItemHelpProblemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHelpProblemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemHelpProblemBinding)android.databinding.DataBindingUtil.<ItemHelpProblemBinding>inflate(inflater, R.layout.item_help_problem, root, attachToRoot, bindingComponent);
    }
    public static ItemHelpProblemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHelpProblemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without attaching and routes through bind, so the tag check applies.
        return bind(inflater.inflate(R.layout.item_help_problem, null, false), bindingComponent);
    }
    public static ItemHelpProblemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemHelpProblemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not tagged by data binding as this layout's root, throwing with the tag
        // it found.
        if (!"layout/item_help_problem_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHelpProblemBinding(bindingComponent, view);
    }
}
