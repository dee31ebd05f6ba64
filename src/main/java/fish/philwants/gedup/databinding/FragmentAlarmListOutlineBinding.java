/*
 * Binds the outline layout: a root LinearLayout, an ad view, and the alarm list layout pulled in
 * by an include and held as its own FragmentAlarmListBinding. Every lifecycle call reaches that
 * child too: invalidateAll invalidates it, hasPendingBindings falls back on it, and
 * executeBindings runs it through executeBindingsOn. Work pending in either binding therefore
 * keeps the pair dirty.
 */
package fish.philwants.gedup.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import fish.philwants.gedup.R;

/**
 * Binds fragment_alarm_list_outline: the included fragment_alarm_list, bound as its own binding,
 * and the ad view below it.
 */
public class FragmentAlarmListOutlineBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include sits under slot 0, the root, and fills slot 1 with a binding of the
        // fragment_alarm_list layout instead of a view.
        sIncludes.setIncludes(0, new String[] {"fragment_alarm_list"}, new int[] {1},
                new int[] {R.layout.fragment_alarm_list});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.adView, 2);
    }
    public final com.google.android.gms.ads.AdView adView;
    public final fish.philwants.gedup.databinding.FragmentAlarmListBinding included;
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public FragmentAlarmListOutlineBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: root, included binding and ad view.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.adView = (com.google.android.gms.ads.AdView) bindings[2];
        this.included = (fish.philwants.gedup.databinding.FragmentAlarmListBinding) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The child is invalidated before the rebind is requested, so the pass that follows
        // rebinds both.
        included.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even with its own flags clear, the answer stays true while the child has pending work.
        return included.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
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
        // Own flags are cleared first; the child then binds through executeBindingsOn.
        executeBindingsOn(included);
    }

    public static FragmentAlarmListOutlineBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_alarm_list_outline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAlarmListOutlineBinding(bindingComponent, view);
    }
}
