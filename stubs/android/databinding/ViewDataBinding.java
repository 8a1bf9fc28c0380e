/* Stand-in for the Android data-binding runtime (android.databinding), library 3.1 era. */
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the generated binding classes: finds their views in the inflated tree, schedules and runs
 * executeBindings(), and watches the Observable variables they register.
 *
 * <p>Rebinds are posted to a Handler on the main looper (no Choreographer) and run whether or not
 * the root view is attached.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /** Prefix of the tag on a view that an expression writes: "binding_&lt;slot&gt;". */
    private static final String BINDING_TAG_PREFIX = "binding_";
    /** Prefix of the tag on a layout's root view: "layout/&lt;layout name&gt;_&lt;slot&gt;". */
    private static final String LAYOUT_TAG_PREFIX = "layout";

    /**
     * Root view to its binding, standing in for the real runtime's setTag(R.id.dataBinding, ...).
     * The values are weak because a binding holds its root; the root keeps the binding alive
     * through a {@link RootHolder} listener instead.
     */
    private static final Map<View, WeakReference<ViewDataBinding>> sRootBindings =
            new WeakHashMap<View, WeakReference<ViewDataBinding>>();

    private final View mRoot;
    /** One slot per observed variable (localFieldCount), indexed by localFieldId. */
    private final FieldCallback[] mLocalFieldObservers;
    private final Handler mUIThreadHandler;
    private final Runnable mRebindRunnable;
    /** Guarded by this: a rebind is posted and has not run yet. */
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFieldObservers = new FieldCallback[localFieldCount];
        mUIThreadHandler = new Handler(Looper.getMainLooper());
        mRebindRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (ViewDataBinding.this) {
                    mPendingRebind = false;
                }
                executePendingBindings();
            }
        };
    }

    /** Marks every expression dirty and requests a rebind. */
    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    /** Sets the variable with this BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Writes the dirty expressions to the views. Called through executePendingBindings(). */
    protected abstract void executeBindings();

    /**
     * Called when the Observable registered under localFieldId reports property fieldId; returns
     * true when that change needs a rebind.
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    /**
     * Runs executeBindings() now if anything is dirty. Called from within executeBindings() (by a
     * listener, say), it posts another pass instead of recursing.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /**
     * Posts one executePendingBindings() to the main looper. Calls made before that pass runs are
     * folded into it. Safe from any thread.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mUIThreadHandler.post(mRebindRunnable);
    }

    /**
     * Records this binding as the one for its root view, for DataBindingUtil.bind(View).
     */
    protected void setRootTag(View view) {
        synchronized (sRootBindings) {
            sRootBindings.put(view, new WeakReference<ViewDataBinding>(this));
        }
        view.addOnAttachStateChangeListener(new RootHolder(this));
    }

    /** The binding recorded for this root view by setRootTag, or null. */
    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        synchronized (sRootBindings) {
            WeakReference<ViewDataBinding> ref = sRootBindings.get(view);
            return ref == null ? null : ref.get();
        }
    }

    /**
     * Observes observable as variable localFieldId: its property changes go to onFieldChange and,
     * when that returns true, to requestRebind(). The observable previously registered under that
     * id is released. A null observable only releases it. Returns false when observable is already
     * the one registered (or null with nothing registered), true otherwise.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        if (observable == null) {
            return unregisterFrom(localFieldId);
        }
        FieldCallback current = mLocalFieldObservers[localFieldId];
        if (current != null && current.mTarget == observable) {
            return false;
        }
        unregisterFrom(localFieldId);
        FieldCallback callback = new FieldCallback(this, localFieldId, observable);
        mLocalFieldObservers[localFieldId] = callback;
        observable.addOnPropertyChangedCallback(callback);
        return true;
    }

    private boolean unregisterFrom(int localFieldId) {
        FieldCallback current = mLocalFieldObservers[localFieldId];
        if (current == null) {
            return false;
        }
        mLocalFieldObservers[localFieldId] = null;
        current.mTarget.removeOnPropertyChangedCallback(current);
        return true;
    }

    private void handleFieldChange(int localFieldId, Object sender, int fieldId) {
        if (onFieldChange(localFieldId, sender, fieldId)) {
            requestRebind();
        }
    }

    /**
     * Finds the views of a freshly inflated layout and returns them by slot.
     *
     * <p>Walks root and all its descendants. The root goes to the slot after the last '_' of its
     * tag "layout/&lt;name&gt;_&lt;n&gt;" (0 for a normal layout); any view tagged
     * "binding_&lt;n&gt;" goes to slot n; a view bound by neither tag whose id is a key of
     * viewsWithIds goes to the mapped slot. The first view found for a slot keeps it. Slots with no
     * view stay null; a slot at or beyond numBindings throws IllegalStateException. includes is
     * accepted for the generated code's signature; included binding layouts are not supported.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        if (!isRoot && getBinding(view) != null) {
            // the root of another binding: its views are that binding's
            return;
        }
        Object tagObject = view.getTag();
        String tag = tagObject instanceof String ? (String) tagObject : null;
        boolean isBound = false;
        if (tag != null) {
            int index = -1;
            if (isRoot && tag.startsWith(LAYOUT_TAG_PREFIX)) {
                index = parseSlot(tag, tag.lastIndexOf('_') + 1);
            } else if (tag.startsWith(BINDING_TAG_PREFIX)) {
                index = parseSlot(tag, BINDING_TAG_PREFIX.length());
            }
            if (index >= 0) {
                putBinding(bindings, index, view, "tag \"" + tag + "\"");
                isBound = true;
            }
        }
        if (!isBound && viewsWithIds != null) {
            int id = view.getId();
            if (id > 0) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0) {
                    putBinding(bindings, index, view, "id 0x" + Integer.toHexString(id));
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    private static void putBinding(Object[] bindings, int index, View view, String how) {
        if (index >= bindings.length) {
            throw new IllegalStateException("View " + view + " with " + how + " maps to slot " + index
                    + " but the binding has only " + bindings.length + " slots");
        }
        if (bindings[index] == null) {
            bindings[index] = view;
        }
    }

    /** The decimal number that ends tag from start on, or -1 when there is none. */
    private static int parseSlot(String tag, int start) {
        int length = tag.length();
        if (start <= 0 || start >= length || length - start > 6) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < length; i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /**
     * Included binding layouts of a layout. Every generated class here passes null, so the
     * stand-in carries no data.
     */
    protected static class IncludedLayouts {
    }

    /**
     * Watches one registered Observable for a binding. It holds the binding weakly, as the real
     * runtime does, and unregisters itself once the binding is gone.
     */
    private static final class FieldCallback extends Observable.OnPropertyChangedCallback {
        private final WeakReference<ViewDataBinding> mBinding;
        private final int mLocalFieldId;
        final Observable mTarget;

        FieldCallback(ViewDataBinding binding, int localFieldId, Observable target) {
            mBinding = new WeakReference<ViewDataBinding>(binding);
            mLocalFieldId = localFieldId;
            mTarget = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding binding = mBinding.get();
            if (binding == null) {
                sender.removeOnPropertyChangedCallback(this);
                return;
            }
            if (sender != mTarget) {
                return;
            }
            binding.handleFieldChange(mLocalFieldId, sender, propertyId);
        }
    }

    /**
     * Registered on the root view only so that the view references its binding and keeps it alive
     * as long as the view, like the real runtime's view tag.
     */
    private static final class RootHolder implements View.OnAttachStateChangeListener {
        private final ViewDataBinding mBinding;

        RootHolder(ViewDataBinding binding) {
            mBinding = binding;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }
}
