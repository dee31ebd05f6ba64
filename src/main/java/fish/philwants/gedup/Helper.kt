/*
 * Formats alarm times for display. nextAlarmString turns a Calendar into weekday, 12-hour time and
 * an am/pm marker. timeRemainingString uses Joda-Time to split the time left into days, hours and
 * minutes. A null calendar gives the no-alarms text or an empty string.
 */
package fish.philwants.gedup

import android.content.Context

import java.util.Calendar
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes

object Helper {
    fun formatHour(hour: Int): Int {
        return when {
            // Converts a 24-hour value to 12-hour: 0 becomes 12, 13 becomes 1, and 12 stays 12.
            hour == 0 -> 12
            hour > 12 -> hour - 12
            else -> hour
        }
    }

    fun nextAlarmString(context: Context, c: Calendar?): String {
        return if (c == null) {
            context.getString(R.string.no_alarms_set)
        } else {
            var hour = c[Calendar.HOUR_OF_DAY]
            var ampm = context.getString(R.string.am)
            // The am/pm choice uses the 24-hour value before formatHour, so hour 12 gives pm and
            // hour 0 gives am.
            if (hour >= 12) {
                ampm = context.getString(R.string.pm)
            }
            hour = formatHour(hour)
            val minute = c[Calendar.MINUTE]
            val day = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
            context.getString(R.string.next_alarm_time, day, hour, minute, ampm)
        }
    }

    fun timeRemainingString(context: Context, cal: Calendar?): String {
        return if (cal == null) {
            ""
        } else {
            val c = DateTime(cal)
            val now = DateTime(Calendar.getInstance())
            val days = Days.daysBetween(now, c).days
            // Whole days are subtracted before counting hours. For example, 1 day, 2 hours, 30
            // minutes and 30 seconds ahead gives days 1 and hours 26 - 24 = 2.
            val hours = Hours.hoursBetween(now, c).minus(days * 24).hours
            // Only showing minutes until the next minute is actually started
            // 2 minutes remaining doesn't start until 1 minute and 59 seconds
            val minutes = Minutes.minutesBetween(now, c).minus((days * 24 + hours) * 60).minutes + 1
            // The largest nonzero unit picks the format, so the example above uses the
            // days-hours-minutes string.
            when {
                days > 0 -> context.getString(R.string.time_remaining_dhm, days, hours, minutes)
                hours > 0 -> context.getString(R.string.time_remaining_hm, hours, minutes)
                else -> context.getString(R.string.time_remaining_m, minutes)
            }
        }
    }
}
