/*
 * Keeps a one-time alarm row in step with an AlarmViewModel. setViewModel registers the model as
 * observed field 0, and its property notifications reach onFieldChange. That method turns each
 * notification into a dirty bit and, by returning true, has the library schedule executeBindings.
 * The pass takes and clears the dirty word under the lock, calls only the getters whose masks
 * match, then writes text, checked state and listeners to the views. The click listeners are three
 * reusable stubs that hold the current model and forward clicks to it.
 */
package fish.philwants.gedup.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.view.View;

import fish.philwants.gedup.BR;

/**
 * Binds the one-time alarm list item: the time, the date and the on/off toggle, each with its
 * click handler, driven by one AlarmViewModel. Dirty bits are 0x1 view model replaced,
 * 0x2 timeOneTime, 0x4 dateString, 0x8 enabled, and 0x10 rebind everything.
 */
public class ListItemAlarmOneTimeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.TextView alarmDate;
    public final android.widget.ToggleButton alarmEnabled;
    public final android.widget.TextView alarmTime;
    private final android.widget.LinearLayout mboundView0;
    private fish.philwants.gedup.AlarmViewModel mViewModel;
    private OnClickListenerImpl mViewModelEnabledOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelTimeOneTimeOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelDateOnClickAndroidViewViewOnClickListener;
    private long mDirtyFlags = -1;

    public ListItemAlarmOneTimeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed field: slot 0, the view model.
        super(bindingComponent, root, 1);
        // Four slots: the root LinearLayout in 0, then time, date and toggle. With no id table,
        // these views are located by their tags, which are cleared below once used.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.alarmDate = (android.widget.TextView) bindings[2];
        this.alarmDate.setTag(null);
        this.alarmEnabled = (android.widget.ToggleButton) bindings[3];
        this.alarmEnabled.setTag(null);
        this.alarmTime = (android.widget.TextView) bindings[1];
        this.alarmTime.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 falls inside every mask in executeBindings, so the next pass rereads every
                // getter and rewrites every view.
                mDirtyFlags = 0x10L;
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
        // Only BR.viewModel is accepted; a value of another type fails the cast with
        // ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewModel :
                setViewModel((fish.philwants.gedup.AlarmViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setViewModel(fish.philwants.gedup.AlarmViewModel viewModel) {
        // Moves observation of field 0 to the new model, so its property changes arrive at
        // onFieldChange as localFieldId 0.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x1 is part of all four masks, so a new model rereads every value and reattaches the
            // listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public fish.philwants.gedup.AlarmViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the library to schedule a rebind; false leaves the views alone.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((fish.philwants.gedup.AlarmViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(fish.philwants.gedup.AlarmViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // A change of all properties is treated like a new model: bit 0x1 rereads everything.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.dateString: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.enabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case BR.timeOneTime: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        // Other property ids of the model are ignored and trigger no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTimeOneTime = null;
        java.lang.String viewModelDateString = null;
        boolean viewModelEnabled = false;
        android.view.View.OnClickListener viewModelEnabledOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelTimeOneTimeOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelDateOnClickAndroidViewViewOnClickListener = null;
        // Read once into a local, so every read in this pass uses one model.
        fish.philwants.gedup.AlarmViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {
            // Each mask is its own bit plus 0x1 and 0x10: time 0x13, date 0x15, enabled 0x19. For
            // example, a dateString change sets 0x4, which hits 0x15 but not 0x13 or 0x19, so only
            // the date getter runs.
            if ((dirtyFlags & 0x13L) != 0) {

                    // A null model leaves the defaults: null text, an unchecked toggle and null
                    // listeners, which clear the views and detach the clicks.
                    if (viewModel != null) {
                        // read viewModel.timeOneTime
                        viewModelTimeOneTime = viewModel.getTimeOneTime();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.dateString
                        viewModelDateString = viewModel.getDateString();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.getEnabled();
                    }
            }
            // 0x11 has no property bits, so listeners change only when the model is replaced or
            // everything is rebound.
            if ((dirtyFlags & 0x11L) != 0) {

                    // Each stub is created on first use and reused afterwards; setValue points it
                    // at the current model and returns it.
                    if (viewModel != null) {
                        // read viewModel::enabledOnClick
                        viewModelEnabledOnClickAndroidViewViewOnClickListener = (((mViewModelEnabledOnClickAndroidViewViewOnClickListener == null) ? (mViewModelEnabledOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelEnabledOnClickAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel::timeOneTimeOnClick
                        viewModelTimeOneTimeOnClickAndroidViewViewOnClickListener = (((mViewModelTimeOneTimeOnClickAndroidViewViewOnClickListener == null) ? (mViewModelTimeOneTimeOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelTimeOneTimeOnClickAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel::dateOnClick
                        viewModelDateOnClickAndroidViewViewOnClickListener = (((mViewModelDateOnClickAndroidViewViewOnClickListener == null) ? (mViewModelDateOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelDateOnClickAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x15L) != 0) {

            // All reads finish before any view is written, and each write is guarded by the same
            // mask as its read.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.alarmDate, viewModelDateString);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.alarmDate.setOnClickListener(viewModelDateOnClickAndroidViewViewOnClickListener);
            this.alarmEnabled.setOnClickListener(viewModelEnabledOnClickAndroidViewViewOnClickListener);
            this.alarmTime.setOnClickListener(viewModelTimeOneTimeOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.alarmEnabled, viewModelEnabled);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.alarmTime, viewModelTimeOneTime);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model that a click is forwarded to; setValue replaces it on every listener
         * rebind.
         */
        private fish.philwants.gedup.AlarmViewModel value;
        public OnClickListenerImpl setValue(fish.philwants.gedup.AlarmViewModel value) {
            this.value = value;
            // A null model yields a null listener, so no view gets a stub with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.enabledOnClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private fish.philwants.gedup.AlarmViewModel value;
        public OnClickListenerImpl1 setValue(fish.philwants.gedup.AlarmViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.timeOneTimeOnClick(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private fish.philwants.gedup.AlarmViewModel value;
        public OnClickListenerImpl2 setValue(fish.philwants.gedup.AlarmViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.dateOnClick(arg0);
        }
    }
    public static ListItemAlarmOneTimeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, null included, throws.
        if (!"layout/list_item_alarm_one_time_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemAlarmOneTimeBinding(bindingComponent, view);
    }
}
