/*
 * Robolectric tests for the alarm list screen, seeded with stored alarms and checked against
 * storage and the row bindings. startList builds the activity through setup and idles, so rows
 * loaded at start are present, and list finds the RecyclerView on each use. The tests cover the
 * header's next-alarm text, the two new-alarm buttons, edits on recurring and one-time rows, swipe
 * deletion with undo, removal of past one-time alarms at start, and the menu's three screens.
 */
package fish.philwants.gedup

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.TextView
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import fish.philwants.gedup.activities.AboutActivity
import fish.philwants.gedup.activities.AlarmAlertActivity
import fish.philwants.gedup.activities.AlarmListActivity
import fish.philwants.gedup.activities.SettingsActivity
import fish.philwants.gedup.data.AlarmSeries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AlarmListTest {
    @Before
    fun setUp() = resetApp()

    private fun startList(): AlarmListActivity {
        val activity = Robolectric.buildActivity(AlarmListActivity::class.java).setup().get()
        idle()
        return activity
    }

    private val AlarmListActivity.list get() = findViewById<RecyclerView>(R.id.alarmsRecyclerView)
    private fun AlarmListActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * oneTime makes a series from a fresh UUID and a time in milliseconds.
     */
    private fun oneTime(at: Calendar) = AlarmSeries(UUID.randomUUID(), at.timeInMillis)

    @Test
    fun showsRecurringAndOneTimeRowsAndTheNextAlarm() {
        db.addAlarm(AlarmSeries().apply { hour = 7; minute = 5; isEnabled = false })
        val at = Calendar.getInstance().apply { add(Calendar.MINUTE, 90) }
        db.addAlarm(oneTime(at))

        val activity = startList()

        // The recurring 7:05 alarm is disabled, so the header names the one-time alarm 90 minutes
        // ahead, shown as 1 h 30 min.
        val rows = activity.list.rows()
        val recurringRow = rows[0] as AlarmViewHolder
        assertEquals("7:05", recurringRow.binding.alarmTime.text.toString())
        assertEquals("AM", recurringRow.binding.alarmAmpm.text.toString())
        assertTrue(rows[1] is OneTimeAlarmViewHolder)
        val expected = SimpleDateFormat("EEEE h:mm a", Locale.getDefault()).format(at.time)
        assertEquals("Next alarm: $expected", activity.text(R.id.textview_next_alarm))
        assertEquals("In 1 h 30 min", activity.text(R.id.textview_time_remaining))
    }

    @Test
    fun newAlarmButtonsAddRowsThroughTheProvider() {
        val activity = startList()

        activity.findViewById<View>(R.id.fab_new_recurring).performClick()
        // The new row appears only once the provider's change reaches the list, so the test idles
        // until the count grows.
        idleUntil { activity.list.adapter!!.itemCount == 1 }
        activity.findViewById<View>(R.id.fab_new_one_time).performClick()
        idleUntil { activity.list.adapter!!.itemCount == 2 }

        val alarms = db.alarmSeriesList
        assertEquals(listOf(AlarmSeries.TYPE_RECURRING, AlarmSeries.TYPE_ONE_TIME), alarms.map { it.type })
        val inAnHour = System.currentTimeMillis() + 3600_000
        // The new one-time alarm is about an hour ahead, 3600_000 ms, to within a minute.
        assertTrue(Math.abs(alarms[1].oneTimeCalendar - inAnHour) < 60_000)
    }

    @Test
    fun recurringRowSavesTogglesAndTime() {
        db.addAlarm(AlarmSeries())
        val activity = startList()
        val row = activity.list.rows()[0] as AlarmViewHolder

        // Each day click toggles that day, and the stored series read afterwards reflects both
        // clicks.
        row.binding.alarmDaySat.performClick()
        row.binding.alarmDayMon.performClick()
        idle()
        var saved = db.alarmSeriesList[0]
        assertTrue(saved.isSaturday)
        assertFalse(saved.isMonday)
        assertTrue(row.binding.alarmDaySat.isChecked)

        row.binding.alarmEnabled.performClick()
        idle()
        assertFalse(db.alarmSeriesList[0].isEnabled)
        // A disabled row is drawn at 0.4 alpha, and with the only alarm off, the header reads No
        // alarms set.
        assertEquals(0.4f, row.binding.background2.alpha)
        assertEquals("No alarms set", activity.text(R.id.textview_next_alarm))

        row.binding.alarmTime.performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // 21:30 is stored as hour 21 and shown in 12-hour form as 9:30 PM.
        picker.updateTime(21, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        saved = db.alarmSeriesList[0]
        assertEquals(21, saved.hour)
        assertEquals(30, saved.minute)
        assertEquals("9:30", row.binding.alarmTime.text.toString())
        assertEquals("PM", row.binding.alarmAmpm.text.toString())
    }

    @Test
    fun oneTimeRowSavesToggleTimeAndDate() {
        val at = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 3)
            set(Calendar.HOUR_OF_DAY, 15)
            set(Calendar.MINUTE, 30)
        }
        db.addAlarm(oneTime(at))
        val activity = startList()
        val row = activity.list.rows()[0] as OneTimeAlarmViewHolder
        // 15:30 shows as 3:30.
        assertEquals("3:30", row.binding.alarmTime.text.toString())
        assertEquals(SimpleDateFormat("EEE, MMM dd", Locale.getDefault()).format(at.time), row.binding.alarmDate.text.toString())

        row.binding.alarmEnabled.performClick()
        idle()
        assertFalse(db.alarmSeriesList[0].isEnabled)

        // Confirming the time picker unchanged keeps the stored time.
        row.binding.alarmTime.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Dividing by 60_000 compares whole minutes, ignoring seconds and milliseconds.
        assertEquals(at.timeInMillis / 60_000, db.alarmSeriesList[0].oneTimeCalendar / 60_000)

        row.binding.alarmDate.performClick()
        idle()
        // The date picker is a fragment found by its tag. Its listener is called directly with a
        // day two days later, and because day is a clone of at, its 15:30 time of day is kept.
        val datePicker = activity.fragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
        val day = (at.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 2) }
        datePicker.onDateSetListener.onDateSet(datePicker, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        idle()
        assertEquals(day.timeInMillis / 60_000, db.alarmSeriesList[0].oneTimeCalendar / 60_000)
    }

    @Test
    fun swipeDeletesARowAndUndoBringsItBack() {
        val alarm = AlarmSeries()
        db.addAlarm(alarm)
        val activity = startList()
        val list = activity.list
        // The ItemTouchHelper is attached to the list as an item decoration, and exactly one must
        // be present.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback field is private, so it is read by reflection, which lets the test swipe
        // without a touch gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback

        // A left swipe removes the series from storage and the row from the adapter.
        callback.onSwiped(list.rows()[0], ItemTouchHelper.LEFT)
        idle()
        assertEquals(0, db.alarmSeriesList.size)
        assertEquals(0, list.adapter!!.itemCount)

        // The snackbar's action restores the same series, identified by its UUID.
        activity.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals(alarm.uuid, db.alarmSeriesList.single().uuid)
    }

    @Test
    fun pastOneTimeAlarmsAreRemovedOnResume() {
        // One alarm is five minutes past and one two hours ahead; after start, only the upcoming
        // one is stored and listed.
        db.addAlarm(oneTime(Calendar.getInstance().apply { add(Calendar.MINUTE, -5) }))
        val upcoming = oneTime(Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 2) })
        db.addAlarm(upcoming)

        val activity = startList()

        assertEquals(upcoming.uuid, db.alarmSeriesList.single().uuid)
        idleUntil { activity.list.adapter!!.itemCount == 1 }
    }

    @Test
    fun menuOpensAboutSettingsAndTestAlarm() {
        val activity = startList()
        val shadow = shadowOf(activity)
        // Each menu id is paired with the activity it must start next.
        for ((item, screen) in listOf(R.id.menu_about to AboutActivity::class.java,
                R.id.settings to SettingsActivity::class.java, R.id.test_alarm to AlarmAlertActivity::class.java)) {
            // clickMenuItem returns true when the activity handled the item.
            assertTrue(shadow.clickMenuItem(item))
            assertEquals(screen.name, shadow.nextStartedActivity.component!!.className)
        }
    }
}
