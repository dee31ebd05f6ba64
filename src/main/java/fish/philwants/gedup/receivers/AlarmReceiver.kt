/*
 * Handles alarm broadcasts: each received intent first takes a CPU wake lock and re-arms the main
 * alarm, then either opens the alert activity for a start action or, for a cancel-snooze action,
 * cancels the snooze alarm, clears its notification and releases the wake lock. The companion
 * builders make the intents whose actions the receiver switches on.
 */
package fish.philwants.gedup.receivers

import android.content.Context
import android.content.Intent
import android.support.v4.content.WakefulBroadcastReceiver
import android.util.Log

import fish.philwants.gedup.AlarmAlertWakeLock
import fish.philwants.gedup.GedupAlarmManager
import fish.philwants.gedup.NotificationHelper
import fish.philwants.gedup.activities.AlarmAlertActivity

class AlarmReceiver : WakefulBroadcastReceiver() {
    private val TAG: String = AlarmReceiver::class.java.simpleName

    companion object {
        var ACTION_ALARM_START: String = "fish.philwants.gedup.START_ALARM"
        var ACTION_CANCEL_SNOOZE: String = "fish.philwants.gedup.CANCEL_SNOOZE"

        fun newIntent(context: Context): Intent {
            return Intent(context, AlarmReceiver::class.java).apply {
                setAction(ACTION_ALARM_START)
            }
        }

        fun newCancelSnoozeIntent(context: Context): Intent {
            return Intent(context, AlarmReceiver::class.java).apply {
                action = ACTION_CANCEL_SNOOZE
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Taken before any other work so the device stays awake while the broadcast is handled; in
        // this receiver only the cancel-snooze branch releases it.
        AlarmAlertWakeLock.acquireCpuWakeLock(context);

        Log.i(TAG, "Setting main alarm incase we ever lost it")
        GedupAlarmManager.getAndSetMainAlarm(context)

        Log.i(TAG, "Received intent with action ${intent.action}")

        // An intent with any other action gets no further work after the main alarm is re-armed.
        when (intent.action) {
            ACTION_ALARM_START -> {
                val nextIntent = AlarmAlertActivity.newIntent(context)
                context.applicationContext.startActivity(nextIntent)
            }

            ACTION_CANCEL_SNOOZE -> {
                // Do I need to cancel snooze alarm or does this automatically happen by being triggered
                GedupAlarmManager.cancelSnoozeAlarm(context)
                NotificationHelper.clearSnoozeNotification(context)
                AlarmAlertWakeLock.releaseCpuLock()
            }
        }
    }
}
