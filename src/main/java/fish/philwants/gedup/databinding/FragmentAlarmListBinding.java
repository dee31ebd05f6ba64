/*
 * Ties the alarm list layout's four views to typed fields. The constructor has mapBindings fill
 * one slot per view, casts each slot, clears the root's tag, registers itself on the root and
 * invalidates. Since executeBindings only clears the dirty word, a rebind changes no view and only
 * ends hasPendingBindings reporting true.
 */
package fish.philwants.gedup.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import fish.philwants.gedup.R;

/**
 * Binds fragment_alarm_list. It has no variables, so it only finds its views: the root by its
 * layout tag and the rest by id.
 */
public class FragmentAlarmListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, found by its layout
     * tag rather than by id.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbarlayout, 1);
        sViewsWithIds.put(R.id.alarmsRecyclerView, 2);
        sViewsWithIds.put(R.id.fab, 3);
    }
    public final android.support.v7.widget.RecyclerView alarmsRecyclerView;
    public final android.support.design.widget.AppBarLayout appbarlayout;
    public final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    public final com.github.clans.fab.FloatingActionMenu fab;
    /**
     * Starts with every bit set, so hasPendingBindings is true even before invalidateAll narrows
     * it to 0x1.
     */
    private long mDirtyFlags = -1;

    public FragmentAlarmListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three ids listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.alarmsRecyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.appbarlayout = (android.support.design.widget.AppBarLayout) bindings[1];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.fab = (com.github.clans.fab.FloatingActionMenu) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only while holding this binding's lock.
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        // With no variables, every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    public static FragmentAlarmListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with any other tag, null included, makes bind throw with that tag in the message.
        if (!"layout/fragment_alarm_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAlarmListBinding(bindingComponent, view);
    }
}
