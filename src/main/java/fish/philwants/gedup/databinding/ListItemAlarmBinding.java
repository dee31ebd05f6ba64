/*
 * Binds one alarm row's views to an AlarmViewModel: a time label, an AM/PM label, an on/off
 * toggle, seven weekday toggles and two inner layouts whose alpha follows the model. Change
 * notifications from the observed model set bits in a dirty mask, and executeBindings takes and
 * clears that mask under the lock, reads only the getters whose bits (or the whole-model or
 * full-refresh bits) are set, then pushes those values into the views. Clicks on the time label
 * and on/off toggle go through cached listener objects that hold the model, while each day toggle
 * uses a fixed numbered callback that lands in _internalCallbackOnClick and calls toggleDay with a
 * localized day name. Instances come from the static inflate and bind factories, which reject a
 * root view whose tag does not match this layout.
 */
package fish.philwants.gedup.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.view.View;

import fish.philwants.gedup.BR;
import fish.philwants.gedup.R;

public class ListItemAlarmBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Both lookup tables are null, so mapBindings finds the views only through their binding tags
     * and no included layouts are expected.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.TextView alarmAmpm;
    public final android.widget.ToggleButton alarmDayFri;
    public final android.widget.ToggleButton alarmDayMon;
    public final android.widget.ToggleButton alarmDaySat;
    public final android.widget.ToggleButton alarmDaySun;
    public final android.widget.ToggleButton alarmDayThu;
    public final android.widget.ToggleButton alarmDayTue;
    public final android.widget.ToggleButton alarmDayWed;
    public final android.widget.ToggleButton alarmEnabled;
    public final android.widget.TextView alarmTime;
    public final android.widget.LinearLayout background;
    public final android.widget.LinearLayout background2;
    public final android.widget.LinearLayout background3;
    private fish.philwants.gedup.AlarmViewModel mViewModel;
    private OnClickListenerImpl mViewModelEnabledOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelTimeOnClickAndroidViewViewOnClickListener;
    /**
     * Bit layout of the dirty mask: 0x1 whole model, 0x2 time, 0x4 amPm, 0x8 enabled, 0x10 Sun,
     * 0x20 Mon, 0x40 Tue, 0x80 Wed, 0x100 Thu, 0x200 Fri, 0x400 Sat, 0x800 full refresh; it starts
     * with every bit set until the constructor replaces it with 0x800.
     */
    private long mDirtyFlags = -1;
    /**
     * Each of these seven listeners carries a fixed source id from 1 (Sunday) to 7 (Saturday) and
     * reports back through _internalCallbackOnClick, so they never need rebuilding when the model
     * changes.
     */
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;

    public ListItemAlarmBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The final argument reserves one observable slot; slot 0 is the view model registered in
        // setViewModel.
        super(bindingComponent, root, 1);
        // Collects the 13 tagged views into an array whose indexes match the casts below, for
        // example index 0 is the root layout and index 4 is the on/off toggle.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.alarmAmpm = (android.widget.TextView) bindings[3];
        // Clearing each tag removes the binding marker once the view has been captured.
        this.alarmAmpm.setTag(null);
        this.alarmDayFri = (android.widget.ToggleButton) bindings[11];
        this.alarmDayFri.setTag(null);
        this.alarmDayMon = (android.widget.ToggleButton) bindings[7];
        this.alarmDayMon.setTag(null);
        this.alarmDaySat = (android.widget.ToggleButton) bindings[12];
        this.alarmDaySat.setTag(null);
        this.alarmDaySun = (android.widget.ToggleButton) bindings[6];
        this.alarmDaySun.setTag(null);
        this.alarmDayThu = (android.widget.ToggleButton) bindings[10];
        this.alarmDayThu.setTag(null);
        this.alarmDayTue = (android.widget.ToggleButton) bindings[8];
        this.alarmDayTue.setTag(null);
        this.alarmDayWed = (android.widget.ToggleButton) bindings[9];
        this.alarmDayWed.setTag(null);
        this.alarmEnabled = (android.widget.ToggleButton) bindings[4];
        this.alarmEnabled.setTag(null);
        this.alarmTime = (android.widget.TextView) bindings[2];
        this.alarmTime.setTag(null);
        this.background = (android.widget.LinearLayout) bindings[0];
        this.background.setTag(null);
        this.background2 = (android.widget.LinearLayout) bindings[1];
        this.background2.setTag(null);
        this.background3 = (android.widget.LinearLayout) bindings[5];
        this.background3.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback7 = new android.databinding.generated.callback.OnClickListener(this, 7);
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Setting the full-refresh bit makes the first executeBindings attach the day listeners
        // and read every model property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough because 0x800 appears in every mask
                // tested in executeBindings, so it forces every step.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit, including the full-refresh bit, counts as a pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any id other than viewModel, which lets callers tell that this layout
        // does not declare that variable.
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
        // Swaps the observed model in slot 0, so that later notifications from the new model reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 is part of every per-property mask, so a new model causes all of its values
            // to be read again.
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
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((fish.philwants.gedup.AlarmViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Translates a property id from the model into its dirty bit and returns true to request a
     * rebind; unknown ids return false and change nothing.
     */
    private boolean onChangeViewModel(fish.philwants.gedup.AlarmViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // A notification for all properties is treated the same as replacing the model and
            // sets bit 0x1.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.amPm: {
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
            case BR.friEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case BR.monEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case BR.satEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case BR.sunEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case BR.thuEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case BR.time: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case BR.tueEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case BR.wedEnabled: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask inside the lock means a change that arrives during the
            // view updates sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelAmPm = null;
        boolean viewModelWedEnabled = false;
        android.view.View.OnClickListener viewModelEnabledOnClickAndroidViewViewOnClickListener = null;
        boolean viewModelFriEnabled = false;
        boolean viewModelSunEnabled = false;
        float viewModelBackgroundAlpha = 0f;
        boolean viewModelMonEnabled = false;
        boolean viewModelEnabled = false;
        android.view.View.OnClickListener viewModelTimeOnClickAndroidViewViewOnClickListener = null;
        boolean viewModelTueEnabled = false;
        java.lang.String viewModelTime = null;
        boolean viewModelThuEnabled = false;
        boolean viewModelSatEnabled = false;
        // Reading the field once keeps every step below working on the same model even if
        // setViewModel runs concurrently; when it is null, each value keeps its default (null
        // text, false, alpha 0).
        fish.philwants.gedup.AlarmViewModel viewModel = mViewModel;

        // 0xfff covers all twelve bits, so any pending change enters the read phase.
        if ((dirtyFlags & 0xfffL) != 0) {
            // Each mask is the property's own bit plus 0x1 and 0x800; for example 0x805 = 0x800 |
            // 0x4 | 0x1, so the AM/PM text is re-read on an amPm change, a model swap or a full
            // refresh.
            if ((dirtyFlags & 0x805L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.amPm
                        viewModelAmPm = viewModel.getAmPm();
                    }
            }
            if ((dirtyFlags & 0x881L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.wedEnabled
                        viewModelWedEnabled = viewModel.getWedEnabled();
                    }
            }
            // The click listeners and alpha depend on the model alone and have no property bit, so
            // only a model swap or full refresh rebuilds them.
            if ((dirtyFlags & 0x801L) != 0) {

                    // The listener object is created once and reused; setValue returns null when
                    // the model is null, which detaches the click handler.
                    if (viewModel != null) {
                        // read viewModel::enabledOnClick
                        viewModelEnabledOnClickAndroidViewViewOnClickListener = (((mViewModelEnabledOnClickAndroidViewViewOnClickListener == null) ? (mViewModelEnabledOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelEnabledOnClickAndroidViewViewOnClickListener).setValue(viewModel));
                    }
                    if (viewModel != null) {
                        // read viewModel.backgroundAlpha
                        viewModelBackgroundAlpha = viewModel.getBackgroundAlpha();
                    }
                    if (viewModel != null) {
                        // read viewModel::timeOnClick
                        viewModelTimeOnClickAndroidViewViewOnClickListener = (((mViewModelTimeOnClickAndroidViewViewOnClickListener == null) ? (mViewModelTimeOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelTimeOnClickAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0xa01L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.friEnabled
                        viewModelFriEnabled = viewModel.getFriEnabled();
                    }
            }
            if ((dirtyFlags & 0x811L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sunEnabled
                        viewModelSunEnabled = viewModel.getSunEnabled();
                    }
            }
            if ((dirtyFlags & 0x821L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.monEnabled
                        viewModelMonEnabled = viewModel.getMonEnabled();
                    }
            }
            if ((dirtyFlags & 0x809L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.getEnabled();
                    }
            }
            if ((dirtyFlags & 0x841L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tueEnabled
                        viewModelTueEnabled = viewModel.getTueEnabled();
                    }
            }
            if ((dirtyFlags & 0x803L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.time
                        viewModelTime = viewModel.getTime();
                    }
            }
            if ((dirtyFlags & 0x901L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.thuEnabled
                        viewModelThuEnabled = viewModel.getThuEnabled();
                    }
            }
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.satEnabled
                        viewModelSatEnabled = viewModel.getSatEnabled();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xa01L) != 0) {

            // Writes happen only under the same mask used for the read, so a view is never given a
            // default value for a property that was not re-read.
            CompoundButtonBindingAdapter.setChecked(this.alarmDayFri, viewModelFriEnabled);
        }
        // Day listeners are attached only on a full refresh because they do not depend on which
        // model is bound.
        if ((dirtyFlags & 0x800L) != 0) {

            this.alarmDayFri.setOnClickListener(mCallback6);
            this.alarmDayMon.setOnClickListener(mCallback2);
            this.alarmDaySat.setOnClickListener(mCallback7);
            this.alarmDaySun.setOnClickListener(mCallback1);
            this.alarmDayThu.setOnClickListener(mCallback5);
            this.alarmDayTue.setOnClickListener(mCallback3);
            this.alarmDayWed.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x821L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.alarmDayMon, viewModelMonEnabled);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.alarmDaySat, viewModelSatEnabled);
        }
        if ((dirtyFlags & 0x811L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.alarmDaySun, viewModelSunEnabled);
        }
        if ((dirtyFlags & 0x901L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.alarmDayThu, viewModelThuEnabled);
        }
        if ((dirtyFlags & 0x841L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.alarmDayTue, viewModelTueEnabled);
        }
        if ((dirtyFlags & 0x881L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.alarmDayWed, viewModelWedEnabled);
        }
        if ((dirtyFlags & 0x809L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.alarmEnabled, viewModelEnabled);
        }
        // Both click listeners and the alpha are written together under the model-level mask that
        // produced them in the read phase.
        if ((dirtyFlags & 0x801L) != 0) {

            this.alarmEnabled.setOnClickListener(viewModelEnabledOnClickAndroidViewViewOnClickListener);
            this.alarmTime.setOnClickListener(viewModelTimeOnClickAndroidViewViewOnClickListener);
            // View.setAlpha exists only from API level 11, so on older builds the layouts keep
            // their default opacity.
            if(getBuildSdkInt() >= 11) {
                this.background2.setAlpha(viewModelBackgroundAlpha);
                this.background3.setAlpha(viewModelBackgroundAlpha);
            }
        }
        if ((dirtyFlags & 0x805L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.alarmAmpm, viewModelAmPm);
        }
        if ((dirtyFlags & 0x803L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.alarmTime, viewModelTime);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to; it is replaced in place by setValue on each
         * rebind.
         */
        private fish.philwants.gedup.AlarmViewModel value;
        public OnClickListenerImpl setValue(fish.philwants.gedup.AlarmViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass the result straight to
            // setOnClickListener to clear the handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Relies on setValue having returned this only for a non-null model, since a null
            // value is never attached to a view.
            this.value.enabledOnClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private fish.philwants.gedup.AlarmViewModel value;
        public OnClickListenerImpl1 setValue(fish.philwants.gedup.AlarmViewModel value) {
            this.value = value;
            // Same null rule as OnClickListenerImpl, forwarding clicks to timeOnClick instead.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.timeOnClick(arg0);
        }
    }
    // Callback Stubs
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        fish.philwants.gedup.AlarmViewModel viewModel = mViewModel;

        // Maps each source id to its day toggle, using the same numbering as the listeners
        // attached in executeBindings: 1 Sunday, 2 Monday, 3 Tuesday, 4 Wednesday, 5 Thursday, 6
        // Friday, 7 Saturday.
        switch(sourceId) {
            case 1: {
                if (viewModel != null) {
                    // The day name comes from the app's string resources, so toggleDay receives
                    // the localized label; a click made while no model is bound is ignored.
                    viewModel.toggleDay(this.alarmDaySun.getResources().getString(R.string.Sunday));
                }
                break;
            }
            case 7: {
                if (viewModel != null) {
                    viewModel.toggleDay(this.alarmDaySat.getResources().getString(R.string.Saturday));
                }
                break;
            }
            case 5: {
                if (viewModel != null) {
                    viewModel.toggleDay(this.alarmDayThu.getResources().getString(R.string.Thursday));
                }
                break;
            }
            case 6: {
                if (viewModel != null) {
                    viewModel.toggleDay(this.alarmDayFri.getResources().getString(R.string.Friday));
                }
                break;
            }
            case 4: {
                if (viewModel != null) {
                    viewModel.toggleDay(this.alarmDayWed.getResources().getString(R.string.Wednesday));
                }
                break;
            }
            case 3: {
                if (viewModel != null) {
                    viewModel.toggleDay(this.alarmDayTue.getResources().getString(R.string.Tuesday));
                }
                break;
            }
            case 2: {
                if (viewModel != null) {
                    viewModel.toggleDay(this.alarmDayMon.getResources().getString(R.string.Monday));
                }
                break;
            }
        }
    }
    /**
     * Inflates with the default binding component; the overloads differ only in whether a parent
     * and component are supplied.
     */
    public static ListItemAlarmBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListItemAlarmBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ListItemAlarmBinding>inflate(inflater, fish.philwants.gedup.R.layout.list_item_alarm, root, attachToRoot, bindingComponent);
    }
    public static ListItemAlarmBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ListItemAlarmBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with no parent and without attaching yields a detached row that bind then
        // wraps.
        return bind(inflater.inflate(fish.philwants.gedup.R.layout.list_item_alarm, null, false), bindingComponent);
    }
    public static ListItemAlarmBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps an already inflated row view; the tag check ensures the view came from this layout
     * before mapBindings relies on its tagged children.
     */
    public static ListItemAlarmBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, including a missing one, throws a RuntimeException that includes the tag
        // found on the view.
        if (!"layout/list_item_alarm_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemAlarmBinding(bindingComponent, view);
    }
}
