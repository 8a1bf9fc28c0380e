/*
 * Binds the inflated fragment_experience_shop tree: it keeps a reference to the root LinearLayout
 * and a dirty flag, and nothing else. Instances come from the static inflate() overloads, which go
 * through DataBindingUtil or inflate and then call bind(). bind() requires the root's layout tag,
 * and construction then queues a single rebind. That rebind only clears the flag.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cn.lanberen.living.R;

/**
 * Binding for fragment_experience_shop. It has no variables and no view fields: the fragment
 * reaches its title bar through findViewById on the root.
 */
public class FragmentExperienceShopBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    // The root at index 0 is the only mapped view and is found by its layout tag. No view is
    // found by id; the array stays empty rather than null.
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The field starts with every bit set. It is overwritten with 0x1 by the constructor's
     * invalidateAll(), and any nonzero value counts as pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentExperienceShopBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields: the layout has no variables, so onFieldChange() never fires.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        // The root is slot 0 of the mapped array. The cast fails at construction if the root's
        // type changes in the layout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // With the root's tag cleared, bind() on the same view a second time sees null and throws.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The swap is done under the lock so it does not race invalidateAll(). A value of 0x1
            // becomes 0 and no view is updated.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // The layout declares no variables, so every id is refused with false.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The flag is set first and the rebind is requested afterwards, outside the lock.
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
        // Returning false tells the base class that nothing observed changed, so no rebind follows
        // from it.
        return false;
    }

    @NonNull
    public static FragmentExperienceShopBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExperienceShopBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentExperienceShopBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_experience_shop, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentExperienceShopBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExperienceShopBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_experience_shop, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentExperienceShopBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentExperienceShopBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the layout's own tag is accepted. Any other tag, including the null left by an
        // earlier binding of this view, raises RuntimeException.
        if (!"layout/fragment_experience_shop_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentExperienceShopBinding(bindingComponent, view);
    }
}
