/*
 * Binds one recurring-alarm row: the holder creates its AlarmViewModel once, registers the shared
 * change callback on it, and reuses it on every bind.
 */
package fish.philwants.gedup

import android.content.Context
import android.databinding.Observable
import android.support.v7.widget.RecyclerView

import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.databinding.ListItemAlarmBinding

class AlarmViewHolder(val binding: ListItemAlarmBinding, context: Context, changeListener: Observable.OnPropertyChangedCallback): RecyclerView.ViewHolder(binding.root) {

	/**
	 * Set only by bind; reading it earlier throws.
	 */
	lateinit var mAlarmSeries: AlarmSeries

	init {
		val vm = AlarmViewModel(context)
		vm.addOnPropertyChangedCallback(changeListener)
		binding.viewModel = vm
	}

	fun bind(alarmSeries: AlarmSeries) {
		mAlarmSeries = alarmSeries
		val viewModel = binding.viewModel
		viewModel.setAlarm(mAlarmSeries)
		binding.executePendingBindings()
	}
}
