/*
 * Holds references to the scanner prompt layout's views and has no variables or expressions. The
 * constructor maps the inflated tree into the public fields, and the remaining methods only keep
 * the rebind state consistent. Callers inflate or bind the layout and then work with ivClose,
 * ivScannerPrompt, the success and fail rows and tvPrompt2 directly.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.living.R;

public class FragmentScannerPromptBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id-only view gets a fixed slot from 1 to 5, matching the casts in the constructor;
        // slot 0 is the root.
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.iv_scanner_prompt, 2);
        sViewsWithIds.put(R.id.ll_prompt_success, 3);
        sViewsWithIds.put(R.id.ll_prompt_fail, 4);
        sViewsWithIds.put(R.id.tv_prompt2, 5);
    }
    // views
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageView ivScannerPrompt;
    @NonNull
    public final LinearLayout llPromptFail;
    @NonNull
    public final LinearLayout llPromptSuccess;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final TextView tvPrompt2;
    /**
     * All ones until invalidateAll in the constructor sets 0x1. That is the only bit used, and it
     * just marks a pending pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentScannerPromptBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, since nothing in the layout is bound to a variable.
        super(bindingComponent, root, 0);
        // Six slots cover the root and the five ids above, and only the root's tag is cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivClose = (ImageView) bindings[1];
        this.ivScannerPrompt = (ImageView) bindings[2];
        this.llPromptFail = (LinearLayout) bindings[4];
        this.llPromptSuccess = (LinearLayout) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvPrompt2 = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The pass clears the flags and writes to no view, so all it does is end the pending
        // state.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // No variable ids exist, so every id is refused and nothing is stored.
            return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x1 makes hasPendingBindings true until the next pass zeroes it.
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
        // With no observed fields there is no change to track.
        return false;
    }

    @NonNull
    public static FragmentScannerPromptBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentScannerPromptBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentScannerPromptBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_scanner_prompt, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentScannerPromptBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentScannerPromptBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and checks the tag through bind.
        return bind(inflater.inflate(R.layout.fragment_scanner_prompt, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentScannerPromptBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentScannerPromptBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag names any other layout, or is null, throws RuntimeException here.
        if (!"layout/fragment_scanner_prompt_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentScannerPromptBinding(bindingComponent, view);
    }
}
