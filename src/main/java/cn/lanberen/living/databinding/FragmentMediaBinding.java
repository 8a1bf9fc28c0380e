/*
 * Maps the fragment_media tree into fields for the three tab TextViews and the
 * CustomScrollViewPager below them, with the root LinearLayout kept private. The static table
 * gives each view id a slot in the array that mapBindings fills. The constructor casts each slot
 * into its field. Creation always passes bind()'s tag check, directly or via DataBindingUtil.
 * Rebinding only resets the dirty flag.
 */
package cn.lanberen.living.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.living.R;
import cn.lanberen.living.widget.CustomScrollViewPager;

/**
 * Binding for fragment_media: the three tab labels and the pager under them. It has no
 * variables.
 */
public class FragmentMediaBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Values are slot numbers in the mapped array. The slots run 1 to 4 in tab order, with the
        // pager last; slot 0 is the root.
        sViewsWithIds.put(R.id.tv_all, 1);
        sViewsWithIds.put(R.id.tv_capture, 2);
        sViewsWithIds.put(R.id.tv_record, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final TextView tvAll;
    @NonNull
    public final TextView tvCapture;
    @NonNull
    public final TextView tvRecord;
    @NonNull
    public final CustomScrollViewPager viewPager;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentMediaBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields: the layout has no variables, so onFieldChange() never fires.
        super(bindingComponent, root, 0);
        // Five slots are the root plus the four id entries. The count must stay above the highest
        // slot number, 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root loses its layout tag here, so bind() cannot wrap the same view twice; the
        // second call throws.
        this.mboundView0.setTag(null);
        this.tvAll = (TextView) bindings[1];
        this.tvCapture = (TextView) bindings[2];
        this.tvRecord = (TextView) bindings[3];
        // The pager is cast to the custom subclass. A plain ViewPager in the layout would fail
        // this cast at construction.
        this.viewPager = (CustomScrollViewPager) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The copy-and-reset runs under the lock shared with invalidateAll() and
            // hasPendingBindings(). A value of 0x1 goes to 0 and no view changes.
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // No variables exist, so any id is rejected with false.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The rebind is requested after the flag is set, so the pending bit is visible to it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True while any bit is set, which after construction means until the first
                // executeBindings().
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public static FragmentMediaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMediaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentMediaBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_media, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMediaBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMediaBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent means the root gets no LayoutParams from its layout attributes. The view
        // is then checked by bind() like any other.
        return bind(inflater.inflate(R.layout.fragment_media, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentMediaBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMediaBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Anything but this exact tag, including the null left by a previous binding, throws
        // RuntimeException.
        if (!"layout/fragment_media_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMediaBinding(bindingComponent, view);
    }
}
