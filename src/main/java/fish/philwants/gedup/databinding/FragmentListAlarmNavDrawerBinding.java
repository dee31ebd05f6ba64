/*
 * Binds a layout whose only view is its root, so the constructor skips mapBindings, clears the
 * root's tag itself, registers the binding on it and invalidates. The single dirty bit only makes
 * hasPendingBindings true until executeBindings clears it.
 */
package fish.philwants.gedup.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binds fragment_list_alarm_nav_drawer, which has no variables and no views but its root.
 */
public class FragmentListAlarmNavDrawerBinding extends ViewDataBinding {
    /**
     * All bits are set at first; invalidateAll narrows this to 0x1.
     */
    private long mDirtyFlags = -1;

    public FragmentListAlarmNavDrawerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    public static FragmentListAlarmNavDrawerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, null included, makes bind throw.
        if (!"layout/fragment_list_alarm_nav_drawer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentListAlarmNavDrawerBinding(bindingComponent, view);
    }
}
