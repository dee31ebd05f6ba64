/*
 * Unit tests for how AlarmSeries works out its next alarm, measured against the current clock.
 * inMinutes offsets now by minutes, and minuteOf reduces a calendar to whole minutes since the
 * epoch, so seconds and milliseconds don't affect the comparisons. recurringAt builds a recurring
 * series on the weekday, hour and minute of a given moment. The tests cover recurring series,
 * one-time series built from a UUID and a millisecond time, and the order that isNewer gives
 * between them.
 */
package fish.philwants.gedup

import fish.philwants.gedup.data.AlarmSeries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.UUID

class AlarmSeriesTest {
    /**
     * Adding minutes can cross midnight; recurringAt reads its weekday from the same calendar, so
     * the expected day stays consistent.
     */
    private fun inMinutes(minutes: Int) = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
    /**
     * The !! makes a null next alarm fail the test with an exception instead of comparing as a
     * value.
     */
    private fun minuteOf(c: Calendar?) = c!!.timeInMillis / 60_000

    /** A recurring alarm on the weekday and at the time of [at], and on no other day. */
    private fun recurringAt(at: Calendar) = AlarmSeries().apply {
        // Only the five weekday flags are cleared here; Saturday and Sunday keep what
        // AlarmSeries() gives them, and one day is set below.
        isMonday = false; isTuesday = false; isWednesday = false; isThursday = false; isFriday = false
        hour = at.get(Calendar.HOUR_OF_DAY)
        minute = at.get(Calendar.MINUTE)
        when (at.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> isSunday = true
            Calendar.MONDAY -> isMonday = true
            Calendar.TUESDAY -> isTuesday = true
            Calendar.WEDNESDAY -> isWednesday = true
            Calendar.THURSDAY -> isThursday = true
            Calendar.FRIDAY -> isFriday = true
            Calendar.SATURDAY -> isSaturday = true
        }
    }

    @Test
    fun recurringAlarmComesAtItsNextWeekdayAndTimeAndPassedOnesMoveAWeekOn() {
        // Ninety minutes ahead is still to come, so the alarm is expected on that exact weekday
        // and minute.
        val soon = inMinutes(90)
        assertEquals(minuteOf(soon), minuteOf(recurringAt(soon).nextAlarm()))

        // Zero minutes counts as passed as well: an alarm at the current minute moves on by seven
        // days.
        for (passed in listOf(inMinutes(-90), inMinutes(0))) {
            val nextWeek = (passed.clone() as Calendar).apply { add(Calendar.DATE, 7) }
            assertEquals(minuteOf(nextWeek), minuteOf(recurringAt(passed).nextAlarm()))
        }

        val allDays = recurringAt(inMinutes(-90)).apply {
            isSunday = true; isMonday = true; isTuesday = true; isWednesday = true
            isThursday = true; isFriday = true; isSaturday = true
        }
        // With every day set, a time 90 minutes ago next comes at the same minute one day later
        // rather than one week later.
        val tomorrow = inMinutes(-90).apply { add(Calendar.DATE, 1) }
        assertEquals(minuteOf(tomorrow), minuteOf(allDays.nextAlarm()))
    }

    @Test
    fun oneTimeAlarmComesOnlyWhileAheadAndRecurringNeedsADay() {
        val soon = inMinutes(30)
        // A one-time alarm 30 minutes ahead comes at exactly that minute.
        assertEquals(minuteOf(soon), minuteOf(AlarmSeries(UUID.randomUUID(), soon.timeInMillis).nextAlarm()))
        // A one-time alarm 30 minutes ago or at the current minute has no alarm at all, and
        // nextAlarm gives null.
        for (gone in listOf(inMinutes(-30), inMinutes(0))) {
            val alarm = AlarmSeries(UUID.randomUUID(), gone.timeInMillis)
            assertFalse(alarm.hasAlarm())
            assertNull(alarm.nextAlarm())
        }

        // With no day set, a recurring series has no alarm even though its time of day is still
        // ahead.
        val noDays = recurringAt(soon).apply {
            isSunday = false; isMonday = false; isTuesday = false; isWednesday = false
            isThursday = false; isFriday = false; isSaturday = false
        }
        assertFalse(noDays.hasAlarm())
    }

    @Test
    fun aSeriesWithoutAnAlarmIsNeverNewerThanOneWithAnAlarm() {
        // Per the asserts, a series with no alarm is never newer, and between two pending ones the
        // one that comes sooner (30 min before 90 min) is newer.
        val gone = AlarmSeries(UUID.randomUUID(), inMinutes(-30).timeInMillis)
        val soon = AlarmSeries(UUID.randomUUID(), inMinutes(30).timeInMillis)
        val later = recurringAt(inMinutes(90))
        assertFalse(gone.isNewer(soon))
        assertTrue(soon.isNewer(gone))
        assertTrue(soon.isNewer(later))
        assertFalse(later.isNewer(soon))
    }
}
