/*
 * Checks the texts built from alarm times: the next-alarm line, the time-remaining line, and
 * AlarmViewModel's row texts under the 12- and 24-hour clock settings. at moves the current
 * calendar to a weekday and time within the current week and leaves the seconds as they are, and
 * ahead offsets now by a number of seconds. Per the asserts, time remaining counts a started
 * minute as a whole one.
 */
package fish.philwants.gedup

import android.support.v7.preference.PreferenceManager
import fish.philwants.gedup.data.AlarmSeries
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class HelperTest {
    private fun ahead(seconds: Int) = Calendar.getInstance().apply { add(Calendar.SECOND, seconds) }
    private fun at(day: Int, hour: Int, minute: Int) = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_WEEK, day)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
    }

    @Test
    fun nextAlarmTextShowsTwelveHourTimeWithAmOrPm() {
        assertEquals("No alarms set", Helper.nextAlarmString(app, null))
        // Hour 0 shows as 12 AM and hour 12 as 12 PM.
        assertEquals("Next alarm: Monday 12:05 AM", Helper.nextAlarmString(app, at(Calendar.MONDAY, 0, 5)))
        assertEquals("Next alarm: Friday 12:30 PM", Helper.nextAlarmString(app, at(Calendar.FRIDAY, 12, 30)))
        assertEquals("Next alarm: Sunday 11:00 PM", Helper.nextAlarmString(app, at(Calendar.SUNDAY, 23, 0)))
    }

    @Test
    fun timeRemainingCountsStartedMinutes() {
        // A null time gives empty text, while the next-alarm line instead reads "No alarms set".
        assertEquals("", Helper.timeRemainingString(app, null))
        // Worked case: 2 d 3 h 20 min 30 s ahead shows as 21 min, because the partly elapsed
        // minute counts as a whole one.
        assertEquals("In 2 d 3 h 21 min", Helper.timeRemainingString(app, ahead(((2 * 24 + 3) * 60 + 20) * 60 + 30)))
        // Here the day part is 0 and is left out; the 30 seconds make the minute 1.
        assertEquals("In 5 h 1 min", Helper.timeRemainingString(app, ahead(5 * 3600 + 30)))
        // Only 30 seconds ahead still shows as 1 min, never 0.
        assertEquals("In 1 min", Helper.timeRemainingString(app, ahead(30)))
    }

    @Test
    fun rowTextsFollowTheClockSettingAndTheDate() {
        val model = AlarmViewModel(app)
        model.setAlarm(AlarmSeries().apply { hour = 0; minute = 7 })
        assertEquals(listOf("12:07", "AM"), listOf(model.getTime(), model.getAmPm()))
        // The same model, with no new setAlarm, changes its texts, so getTime and getAmPm read the
        // clock setting on each call.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("24hour_clock", true).commit()
        assertEquals(listOf("0:07", ""), listOf(model.getTime(), model.getAmPm()))

        // 23:59 keeps today's one-time alarm ahead of now, so the first date is "Today".
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59) }
        val dates = listOf(0, 1, 2).map { days ->
            val day = (today.clone() as Calendar).apply { add(Calendar.DATE, days) }
            model.setAlarm(AlarmSeries(UUID.randomUUID(), day.timeInMillis))
            model.getDateString()
        }
        val later = (today.clone() as Calendar).apply { add(Calendar.DATE, 2) }
        // Beyond tomorrow the date uses the pattern "EEE, MMM dd" in the default locale.
        assertEquals(listOf("Today", "Tomorrow", java.text.SimpleDateFormat("EEE, MMM dd").format(later.time)), dates)
    }
}
