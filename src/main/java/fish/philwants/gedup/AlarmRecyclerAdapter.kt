/*
 * Shows a list of alarm series in a RecyclerView, choosing a one-time or recurring row layout from
 * each item's type, with unknown types shown as recurring. It passes the shared change callback to
 * every holder it creates, so that one listener hears changes from the rows' view models. The
 * adapter's list is changed in place by add, remove, swap and deleteOldOneTimeAlarms, and each of
 * these sends the matching notify call.
 */
package fish.philwants.gedup

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.Observable
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import fish.philwants.gedup.data.AlarmDbWrapper
import fish.philwants.gedup.data.AlarmProviderWrapper
import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.databinding.ListItemAlarmBinding
import fish.philwants.gedup.databinding.ListItemAlarmOneTimeBinding

import java.util.Calendar

class AlarmRecyclerAdapter(private val mAlarmSeries: MutableList<AlarmSeries>, val context: Context, val alarmChangeListener: Observable.OnPropertyChangedCallback)
	: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * View type codes returned by getItemViewType and matched in both onCreateViewHolder and
	 * onBindViewHolder, so they must stay distinct.
	 */
	val TypeRecurringAlarm = 0
	val TypeOneTimeAlarm = 1

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(context)
		if (viewType == TypeRecurringAlarm) {
			val binding = DataBindingUtil.inflate<ListItemAlarmBinding>(inflater, R.layout.list_item_alarm, parent, false)
			return AlarmViewHolder(binding, context, alarmChangeListener)
		} else if (viewType == TypeOneTimeAlarm) {
			val binding2 = DataBindingUtil.inflate<ListItemAlarmOneTimeBinding>(inflater, R.layout.list_item_alarm_one_time, parent, false)
			return OneTimeAlarmViewHolder(binding2, context, alarmChangeListener)
		} else {
			val binding = DataBindingUtil.inflate<ListItemAlarmBinding>(inflater, R.layout.list_item_alarm, parent, false)
			return AlarmViewHolder(binding, context, alarmChangeListener)
		}
	}

	/**
	 * Only TYPE_ONE_TIME maps to the one-time row; every other type value becomes a recurring row.
	 */
	override fun getItemViewType(position: Int): Int {
		val alarmType = mAlarmSeries[position].type

		if (alarmType == AlarmSeries.TYPE_ONE_TIME) {
			return TypeOneTimeAlarm
		} else if (alarmType == AlarmSeries.TYPE_RECURRING) {
			return TypeRecurringAlarm
		} else {
			return TypeRecurringAlarm
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		Log.i("[+] Tobin", "Binding for position "+position);
		Log.i("[+] Tobin", "Enabled is "+mAlarmSeries[position].isEnabled)

		// Uses the holder's own view type rather than recomputing it from the list, so the cast
		// always matches the holder class created for that type.
		val itemViewType = holder.itemViewType
		if (itemViewType == TypeRecurringAlarm) {
			val alarmHolder = holder as AlarmViewHolder
			alarmHolder.bind(mAlarmSeries[position])
		} else if (itemViewType == TypeOneTimeAlarm) {
			val alarmHolder = holder as OneTimeAlarmViewHolder
			alarmHolder.bind(mAlarmSeries[position])
		} else {
			Log.i("[+] Tobin", "Missing onBindViewHolder.itemViewType")

			val alarmHolder = holder as AlarmViewHolder
			alarmHolder.bind(mAlarmSeries[position])
		}
	}

	override fun getItemCount(): Int {
		return mAlarmSeries.size
	}

	fun add(alarmSeries: AlarmSeries) {
		Log.i("[+] Tobin", "Adding new alarm")
		mAlarmSeries.add(alarmSeries)
		// we just appended the item to the end of the list
		notifyItemInserted(mAlarmSeries.size - 1)
	}

	/**
	 * The position must be a valid index, or removeAt throws IndexOutOfBoundsException.
	 */
	fun remove(position: Int) {
		notifyItemRemoved(position)
		mAlarmSeries.removeAt(position)
	}

	/**
	 * Linear search that compares uuids by their string forms; an empty list gives the empty range
	 * 0..-1, so the result is -1.
	 */
	fun getItemPosition(alarm: AlarmSeries) : Int {
		for (i in 0..(mAlarmSeries.size - 1)) {
			Log.i("Tobin", "Comparing " + mAlarmSeries[i].uuid.toString() + " with " + alarm.uuid.toString())
			if (mAlarmSeries[i].uuid.toString() == alarm.uuid.toString()) {
				return i
			}
		}
		return -1
	}

	fun deleteOldOneTimeAlarms() {
		Log.i("Tobin", "checking for old alarms")
		// Candidates come from the database, not the adapter list, so one-time alarms not
		// currently shown are checked too.
		val oneTimeAlarms = AlarmDbWrapper.get(context).alarmSeriesList.filter {
			it.type == AlarmSeries.TYPE_ONE_TIME
		}
		Log.i("Tobin", "Found " + oneTimeAlarms.size + " one time alarms")
		val now = Calendar.getInstance()
		oneTimeAlarms.forEach {
			val instance = Calendar.getInstance()
			// oneTimeCalendar is read as epoch milliseconds; any time earlier than now counts as
			// past.
			instance.timeInMillis = it.oneTimeCalendar
			if (instance.before(now)) {
				val pos = getItemPosition(it)
				// Only alarms still shown in the list are deleted. The provider's change notice
				// reloads the list's loader, so a load already under way can't bring the row back.
				if (pos != -1) {
					AlarmProviderWrapper.delete(context, it)
					// Removing shifts later rows up, but each alarm's position is looked up again
					// by getItemPosition, so later removals still hit the right row.
					remove(pos)
				}
			} else {
				Log.i("Tobin", "Its cal instance is fine")
			}
		}
	}

	/**
	 * Copies the given alarms into the adapter's own list, keeping no reference to the caller's
	 * list, then redraws every row.
	 */
	fun swap(alarms: List<AlarmSeries>) {
		Log.i("[+] Tobin", "Swapping adapter")
		mAlarmSeries.clear()
		mAlarmSeries.addAll(alarms)
		notifyDataSetChanged()
	}
}
