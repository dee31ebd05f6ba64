/*
 * Each holder creates one AlarmViewModel, attaches the listener it is given and binds that model
 * once. Later bind calls only swap the AlarmSeries inside that same model.
 */
package fish.philwants.gedup

import android.content.Context
import android.databinding.Observable
import android.support.v7.widget.RecyclerView

import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.databinding.ListItemAlarmOneTimeBinding

// ViewHolder for a one-time alarm list item, backed by its own AlarmViewModel
class OneTimeAlarmViewHolder (val binding: ListItemAlarmOneTimeBinding, context: Context, changeListener: Observable.OnPropertyChangedCallback) :
    RecyclerView.ViewHolder(binding.root) {
    lateinit var mAlarmSeries: AlarmSeries

    init {
        val vm = AlarmViewModel(context);
        vm.addOnPropertyChangedCallback(changeListener)
        binding.viewModel = vm;
    }

    fun bind(alarmSeries: AlarmSeries) {
        this.mAlarmSeries = alarmSeries;
        binding.viewModel.setAlarm(mAlarmSeries);
        // Applies the new values at once rather than on the next frame, so a recycled row does not
        // briefly show the previous alarm.
        binding.executePendingBindings();
    }
}
