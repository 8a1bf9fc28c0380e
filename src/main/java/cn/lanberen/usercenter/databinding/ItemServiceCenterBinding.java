/*
 * Binds one service-center list item to a ServiceCenterEntity. The constructor maps the inflated
 * view tree into typed fields, and setEntity stores the entity and marks it dirty. executeBindings
 * later copies the entity title, with ">" appended, and its first three document titles into four
 * text views. Pending work is a bit mask guarded by synchronized(this): 0x2 means the entity
 * changed and 0x4 means rebind everything. The static inflate and bind helpers create instances,
 * and bind rejects views that do not carry this layout's tag.
 */
package cn.lanberen.usercenter.databinding;

import android.view.View;

public class ItemServiceCenterBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that have ids but no binding expression get slots 5 and 6, after the root at 0 and
        // the four bound text views at 1 to 4.
        sViewsWithIds.put(cn.lanberen.usercenter.R.id.vertical_divider, 5);
        sViewsWithIds.put(cn.lanberen.usercenter.R.id.ll_more_problem, 6);
    }
    // views
    public final android.widget.LinearLayout llMoreProblem;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView4;
    public final android.widget.TextView tvProblem1;
    public final android.widget.TextView tvProblem2;
    public final android.widget.TextView tvProblem3;
    public final android.view.View verticalDivider;
    // variables
    private cn.lanberen.usercenter.entities.ServiceCenterEntity mEntity;

    public ItemServiceCenterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings returns a 7-slot array indexed by those positions, and each cast below
        // depends on the view at its slot having that type.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.llMoreProblem = (android.widget.LinearLayout) bindings[6];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Views that receive bound values have their tag reset after lookup; llMoreProblem and
        // verticalDivider are only looked up.
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvProblem1 = (android.widget.TextView) bindings[1];
        this.tvProblem1.setTag(null);
        this.tvProblem2 = (android.widget.TextView) bindings[2];
        this.tvProblem2.setTag(null);
        this.tvProblem3 = (android.widget.TextView) bindings[3];
        this.tvProblem3.setTag(null);
        this.verticalDivider = (android.view.View) bindings[5];
        setRootTag(root);
        // This forces a first full pass, so the text views are written even before any entity is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces any pending bits, but the 0x6 test in executeBindings still
                // matches because 0x6 = 0x2 | 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between a setEntity or invalidateAll call and the next executeBindings, which
            // clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 1 is the entity. Id 7 is accepted but ignored, like setPosition, which stores
        // nothing. Any other id returns false.
        switch(variableId) {
            case 1 :
                setEntity((cn.lanberen.usercenter.entities.ServiceCenterEntity) variable);
                break;
            case 7 :
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setPosition(int Position) {
    }
    public int getPosition() {
        return 0;
    }
    public void setEntity(cn.lanberen.usercenter.entities.ServiceCenterEntity Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // The field is written before the bit is set, so the rebind requested next reads the
            // new entity.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public cn.lanberen.usercenter.entities.ServiceCenterEntity getEntity() {
        return mEntity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setEntity that runs during binding sets
            // fresh bits and gets another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = null;
        cn.lanberen.usercenter.entities.ServiceCenterEntity entity = mEntity;
        java.lang.String documentTitle2 = null;
        java.lang.String documentTitle1 = null;
        java.lang.String documentTitle0 = null;

        // This matches both an entity change (0x2) and a full invalidate (0x4).
        if ((dirtyFlags & 0x6L) != 0) {

                // With a null entity all four strings stay null and title becomes "null>" through
                // string concatenation; a title "Help" becomes "Help>".
                if (entity != null) {
                    // read entity.documentTitle[1]
                    documentTitle1 = entity.getDocumentTitle(1);
                    // read entity.documentTitle[0]
                    documentTitle0 = entity.getDocumentTitle(0);
                    // read entity.documentTitle[2]
                    documentTitle2 = entity.getDocumentTitle(2);
                    // read entity.title
                    title = entity.getTitle();
                }


                // read (entity.title) + (">")
                title = (title) + (">");
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // mboundView4 shows the arrowed title, and tvProblem1 to tvProblem3 show document
            // titles 0, 1 and 2.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, title);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProblem1, documentTitle0);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProblem2, documentTitle1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProblem3, documentTitle2);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    public static ItemServiceCenterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemServiceCenterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemServiceCenterBinding>inflate(inflater, cn.lanberen.living.R.layout.item_service_center, root, attachToRoot, bindingComponent);
    }
    public static ItemServiceCenterBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemServiceCenterBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated without a parent and then passed through bind, so the layout tag
        // check applies.
        return bind(inflater.inflate(cn.lanberen.living.R.layout.item_service_center, null, false), bindingComponent);
    }
    public static ItemServiceCenterBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemServiceCenterBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The check throws with the actual tag when the view was not inflated from
        // item_service_center.
        if (!"layout/item_service_center_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemServiceCenterBinding(bindingComponent, view);
    }
}
