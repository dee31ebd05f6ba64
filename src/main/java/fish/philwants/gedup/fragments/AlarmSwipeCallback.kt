/*
 * Turns a left or right swipe on an alarm row into a deletion with undo. onSwiped gets the row's
 * AlarmSeries according to its view type, deletes it from the database, removes that adapter
 * position and refreshes the fragment's next-alarm state. It then shows a Snackbar whose undo
 * action re-adds the same series object. Any view type other than 1 is read as a recurring
 * AlarmViewHolder.
 */
package fish.philwants.gedup.fragments

import android.support.design.widget.Snackbar
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

import fish.philwants.gedup.AlarmRecyclerAdapter
import fish.philwants.gedup.AlarmViewHolder
import fish.philwants.gedup.OneTimeAlarmViewHolder
import fish.philwants.gedup.R
import fish.philwants.gedup.data.AlarmDbWrapper
import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.databinding.FragmentAlarmListOutlineBinding

internal class AlarmSwipeCallback(
        internal val fragment: AlarmListFragment,
        private val binding: FragmentAlarmListOutlineBinding,
        dragDirs: Int,
        swipeDirs: Int)
    : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning false rejects every move; dragging is already disabled by passing dragDirs 0.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val alarmSeries: AlarmSeries
        // View type 0 is a recurring alarm row, 1 a one-time alarm row
        when (viewHolder.itemViewType) {
            0 -> alarmSeries = (viewHolder as AlarmViewHolder).mAlarmSeries
            1 -> alarmSeries = (viewHolder as OneTimeAlarmViewHolder).mAlarmSeries
            else -> alarmSeries = (viewHolder as AlarmViewHolder).mAlarmSeries
        }
        val alarmsDB = AlarmDbWrapper.get(fragment.activity)
        alarmsDB.deleteAlarm(alarmSeries)

        //Remove it, redraw it, sober up
        val position = viewHolder.adapterPosition
        // The adapter is taken from the binding rather than from the fragment's field.
        val adapter = binding.included.alarmsRecyclerView.adapter as AlarmRecyclerAdapter
        // The row is removed only after the database delete, so the following updateNextAlarm sees
        // the reduced set.
        adapter.remove(position)
        fragment.updateNextAlarm()

        //Provide the undo button
        Snackbar.make(binding.included.coordinatorLayout, fragment.activity.getString(R.string.snackbar_alarm_deleted), Snackbar.LENGTH_LONG)
                .setAction(fragment.activity.getString(R.string.snackbar_undo), AlarmUndoListener(this, alarmSeries))
                .show()
    }
}
