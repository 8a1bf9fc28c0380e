/*
 * Data-binding class for the help problem detail layout: it looks up fourteen views once, then
 * pushes a ServiceCenterEntity's title, HTML content and vote state into them. setEntity stores
 * the entity, marks a dirty bit and asks for a rebind. executeBindings later takes and clears the
 * dirty bits under a lock, then writes the two texts and the two vote icons. Views listed in
 * sViewsWithIds are exposed as public fields for the activity to wire up, while the root and the
 * two text views are kept private.
 */
package cn.lanberen.usercenter.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.lanberen.living.R;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

public class ActivityHelpProblemDetailBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings has nothing nested to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Maps each plain view id to its slot in the bindings array. Slots 0 to 4 are left for the
     * root and the views with binding expressions, which mapBindings finds by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds =
            new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.load_view, 5);
        sViewsWithIds.put(cn.lanberen.usercenter.R.id.wv_problem_page, 6);
        sViewsWithIds.put(cn.lanberen.usercenter.R.id.ll_problem_content, 7);
        sViewsWithIds.put(R.id.ll_useful, 8);
        sViewsWithIds.put(R.id.ll_useless, 9);
        sViewsWithIds.put(cn.lanberen.usercenter.R.id.tv_relevant_problem, 10);
        sViewsWithIds.put(cn.lanberen.jpush.R.id.recycler_view, 11);
        sViewsWithIds.put(R.id.ll_consultation, 12);
        sViewsWithIds.put(R.id.ll_feedback, 13);
    }
    // views
    public final android.widget.ImageView ivUseful;
    public final android.widget.ImageView ivUseless;
    public final android.widget.LinearLayout llConsultation;
    public final android.widget.LinearLayout llFeedback;
    public final android.widget.LinearLayout llProblemContent;
    public final android.widget.LinearLayout llUseful;
    public final android.widget.LinearLayout llUseless;
    public final cn.lanberen.lib.view.LoadView loadView;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.widget.TextView tvRelevantProblem;
    public final cn.lanberen.lib.view.ProgressWebView wvProblemPage;
    // variables
    private ServiceCenterEntity mEntity;
    /**
     * Starts with every bit set, so hasPendingBindings is true from construction. Bit 0x1 marks a
     * new entity and bit 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public ActivityHelpProblemDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 14 is the slot count: indexes 0 to 13, where 13 is the highest slot mapped in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.ivUseful = (android.widget.ImageView) bindings[3];
        // Views that carry binding expressions have their lookup tag cleared once they are held in
        // a field.
        this.ivUseful.setTag(null);
        this.ivUseless = (android.widget.ImageView) bindings[4];
        this.ivUseless.setTag(null);
        this.llConsultation = (android.widget.LinearLayout) bindings[12];
        this.llFeedback = (android.widget.LinearLayout) bindings[13];
        this.llProblemContent = (android.widget.LinearLayout) bindings[7];
        this.llUseful = (android.widget.LinearLayout) bindings[8];
        this.llUseless = (android.widget.LinearLayout) bindings[9];
        this.loadView = (cn.lanberen.lib.view.LoadView) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[11];
        this.tvRelevantProblem = (android.widget.TextView) bindings[10];
        this.wvProblemPage = (cn.lanberen.lib.view.ProgressWebView) bindings[6];
        setRootTag(root);
        // Replaces the all-ones start value with 0x2 and requests a first rebind, so the views are
        // filled even before setEntity is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings has cleared the flags.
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
            // Variable id 1 is the entity. Any other id returns false, so the caller can tell that
            // the variable does not belong to this layout.
            case 1 : // entity
                setEntity((ServiceCenterEntity) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setEntity(ServiceCenterEntity Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Fires the same id 1 that setVariable uses, for observers of this binding.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public ServiceCenterEntity getEntity() {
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
            // The flags are copied and zeroed in one locked step, so a setEntity that arrives
            // during binding sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence entityHtmlContent = null;
        boolean entityBadVoteUser = false;
        android.graphics.drawable.Drawable entityVoteUserDrawableIvUseful = null;
        boolean entityVoteUser = false;
        java.lang.String entityTitle = null;
        android.graphics.drawable.Drawable entityBadVoteUserDrawableIvUseless = null;
        cn.lanberen.usercenter.entities.ServiceCenterEntity entity = mEntity;

        // 0x3 covers both a new entity and invalidateAll; with neither bit set, nothing is read or
        // written.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null entity leaves the title and content null and both vote flags false, so
                // the texts are cleared and both icons show their unchecked state.
                if (entity != null) {
                    // read entity.htmlContent
                    entityHtmlContent = entity.getHtmlContent();
                    // read entity.badVoteUser
                    entityBadVoteUser = entity.isBadVoteUser();
                    // read entity.voteUser
                    entityVoteUser = entity.isVoteUser();
                    // read entity.title
                    entityTitle = entity.getTitle();
                }
            // These branch bits go only into the local copy and are not tested later in this
            // method; they record which icon the expression chose.
            if((dirtyFlags & 0x3L) != 0) {
                if(entityBadVoteUser) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(entityVoteUser) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read entity.badVoteUser ? @drawable/icon_useless : @drawable/icon_useless_unchecked
                entityBadVoteUserDrawableIvUseless = entityBadVoteUser ? android.databinding.DynamicUtil.getDrawableFromResource(ivUseless, R.drawable.icon_useless) : android.databinding.DynamicUtil.getDrawableFromResource(ivUseless, cn.lanberen.usercenter.R.drawable.icon_useless_unchecked);
                // read entity.voteUser ? @drawable/icon_useful : @drawable/icon_useful_uncheck
                entityVoteUserDrawableIvUseful = entityVoteUser ? android.databinding.DynamicUtil.getDrawableFromResource(ivUseful, R.drawable.icon_useful) : android.databinding.DynamicUtil.getDrawableFromResource(ivUseful, cn.lanberen.usercenter.R.drawable.icon_useful_uncheck);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // For example, voteUser true and badVoteUser false give icon_useful on ivUseful and
            // icon_useless_unchecked on ivUseless.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivUseful, entityVoteUserDrawableIvUseful);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivUseless, entityBadVoteUserDrawableIvUseless);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, entityTitle);
            // The HTML content is set here as a plain CharSequence on a TextView; wvProblemPage is
            // not touched by the binding.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, entityHtmlContent);
        }
    }

    /**
     * Factory methods
     */
    public static ActivityHelpProblemDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHelpProblemDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityHelpProblemDetailBinding)android.databinding.DataBindingUtil.<ActivityHelpProblemDetailBinding>inflate(inflater, R.layout.activity_help_problem_detail, root, attachToRoot, bindingComponent);
    }
    public static ActivityHelpProblemDetailBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHelpProblemDetailBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and goes through bind, so the root tag check below applies.
        return bind(inflater.inflate(R.layout.activity_help_problem_detail, null, false), bindingComponent);
    }
    public static ActivityHelpProblemDetailBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityHelpProblemDetailBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout tag that data binding writes; any other view, or a view
        // with no tag, throws.
        if (!"layout/activity_help_problem_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHelpProblemDetailBinding(bindingComponent, view);
    }
}
