/*
 * Binds the record playback screen's layout to typed view fields: the playback surface, loading
 * view, play/pause and scale buttons, seek bar, and start and end time labels. A static table maps
 * each view id to a slot index. The constructor has mapBindings fill an array of that size and
 * casts each slot into its field. The static inflate and bind helpers are the only ways shown to
 * build an instance. The layout has no variables or observed fields, so the dirty flag only
 * records whether the single initial rebind is still pending.
 */
package cn.lanberen.camera_base.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityRecordPlayBinding extends ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root view, which mapBindings finds by its layout tag rather than by id, so the
     * ids here take indices 1 to 9.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.rly_window_parent, 1);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.play_window, 2);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.load_view, 3);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.record_menu, 4);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.record_play_pause, 5);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.record_startTime, 6);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.record_seek_bar, 7);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.record_endTime, 8);
        sViewsWithIds.put(cn.lanberen.camera_base.R.id.record_scale, 9);
    }
    // views
    public final cn.lanberen.lib.view.LoadView loadView;
    public final cn.lanberen.camera_base.widget.LCSurfaceView playWindow;
    public final android.widget.TextView recordEndTime;
    public final android.widget.LinearLayout recordMenu;
    public final android.widget.ImageView recordPlayPause;
    public final android.widget.ImageView recordScale;
    public final cn.lanberen.camera_base.widget.RecoderSeekBar recordSeekBar;
    public final android.widget.TextView recordStartTime;
    public final android.widget.RelativeLayout rlyWindowParent;
    private final android.widget.LinearLayout mboundView0;

    public ActivityRecordPlayBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the tree under root and puts each view whose id is in sViewsWithIds
        // into the slot the table gives it; the size 10 must be one more than the highest index
        // (9), or the casts below would fail.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.loadView = (cn.lanberen.lib.view.LoadView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag has already been checked in bind and used by mapBindings, so it is
        // cleared here.
        this.mboundView0.setTag(null);
        this.playWindow = (cn.lanberen.camera_base.widget.LCSurfaceView) bindings[2];
        this.recordEndTime = (android.widget.TextView) bindings[8];
        this.recordMenu = (android.widget.LinearLayout) bindings[4];
        this.recordPlayPause = (android.widget.ImageView) bindings[5];
        this.recordScale = (android.widget.ImageView) bindings[9];
        this.recordSeekBar = (cn.lanberen.camera_base.widget.RecoderSeekBar) bindings[7];
        this.recordStartTime = (android.widget.TextView) bindings[6];
        this.rlyWindowParent = (android.widget.RelativeLayout) bindings[1];
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Field initialisers ran before this body and set every dirty bit; invalidateAll narrows
        // that to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings runs, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = false;
        // The layout declares no variables, so every variableId gets false.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers 0 observed fields, so no field change ever asks for a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock consumes each pending flag once, which turns
            // hasPendingBindings false; there are no bound expressions to apply with the copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static ActivityRecordPlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRecordPlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // root and attachToRoot act as in LayoutInflater; DataBindingUtil builds the binding for
        // the inflated view.
        return (ActivityRecordPlayBinding)DataBindingUtil.<ActivityRecordPlayBinding>inflate(inflater, cn.lanberen.living.R.layout.activity_record_play, root, attachToRoot, bindingComponent);
    }
    public static ActivityRecordPlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRecordPlayBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and does not attach, then goes through bind so the layout tag
        // check still applies.
        return bind(inflater.inflate(cn.lanberen.living.R.layout.activity_record_play, null, false), bindingComponent);
    }
    public static ActivityRecordPlayBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRecordPlayBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root carrying this layout's tag; any other view, including an untagged
        // one, throws a RuntimeException that shows the tag it found.
        if (!"layout/activity_record_play_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRecordPlayBinding(bindingComponent, view);
    }
}
