/*
 * Schedules and cancels alarm broadcasts to AlarmReceiver through the system AlarmManager. The
 * main and snooze alarms use the same intent but different request codes, 0 and 1. That makes them
 * two distinct PendingIntents, each of which can be set or cancelled without affecting the other.
 * Setting uses FLAG_UPDATE_CURRENT, so the same PendingIntent is reused, and a new time replaces
 * any earlier schedule for that request code. getAndSetMainAlarm reads the next alarm time from
 * AlarmDbWrapper and either schedules it or cancels the main alarm.
 */
package fish.philwants.gedup

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.Log

import fish.philwants.gedup.data.AlarmDbWrapper
import fish.philwants.gedup.receivers.AlarmReceiver

import java.util.Calendar

object GedupAlarmManager {
    val TAG: String = GedupAlarmManager::class.java.simpleName
    val REGULAR_ALARM_REQUEST_CODE = 0
    val SNOOZE_ALARM_REQUESET_CODE = 1

    @Synchronized
    fun setVersionIndependentAlarm(
        alarmManager: AlarmManager,
        calendar: Calendar,
        pendingIntent: PendingIntent
    ) {
        // On API 23 and above, setExactAndAllowWhileIdle lets the alarm fire even while the device
        // is in Doze. Older releases fall back to setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                pendingIntent
            )
        } else {
            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                pendingIntent
            )
        }
    }

    @Synchronized
    fun setMainAlarm(context: Context, calendar: Calendar) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Only the request code tells this PendingIntent apart from the snooze one, because both
        // wrap the same intent.
        val myIntent = AlarmReceiver.newIntent(context)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            REGULAR_ALARM_REQUEST_CODE, myIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        setVersionIndependentAlarm(alarmManager, calendar, pendingIntent)
        Log.i(TAG, "Dana: Set main alarm for ${Helper.timeRemainingString(context, calendar)}")
    }

    fun setSnoozeAlarm(context: Context, calendar: Calendar) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val myIntent = AlarmReceiver.newIntent(context)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            SNOOZE_ALARM_REQUESET_CODE, myIntent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        setVersionIndependentAlarm(alarmManager, calendar, pendingIntent)
        Log.i(TAG, "Dana: Set snooze alarm for ${Helper.timeRemainingString(context, calendar)}")
    }

    fun cancelAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val myIntent = AlarmReceiver.newIntent(context)
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this method does
        // nothing if the main alarm was never set.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            REGULAR_ALARM_REQUEST_CODE, myIntent, PendingIntent.FLAG_NO_CREATE
        )
        pendingIntent?.let {
            alarmManager.cancel(it)
            // Cancelling the PendingIntent itself as well means later FLAG_NO_CREATE lookups with
            // request code 0 return null.
            it.cancel()
        }
    }

    fun cancelSnoozeAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val myIntent = AlarmReceiver.newIntent(context)
        // Request code 1 means only the snooze alarm is cancelled, and any main alarm stays
        // scheduled.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            SNOOZE_ALARM_REQUESET_CODE, myIntent, PendingIntent.FLAG_NO_CREATE
        )
        pendingIntent?.let {
            alarmManager.cancel(it)
            it.cancel()
        }
    }

    @Synchronized
    fun getAndSetMainAlarm(context: Context) {
        // A null from nextAlarm means there is nothing to schedule, which leads to the cancel
        // branch.
        AlarmDbWrapper.get(context).nextAlarm()?.let {
            setMainAlarm(context, it)
        } ?: run {
            Log.i("[+] Dana", "No alarms to set. " + "Canceling any existings ones.")
            cancelAlarm(context)
        }
    }
}
