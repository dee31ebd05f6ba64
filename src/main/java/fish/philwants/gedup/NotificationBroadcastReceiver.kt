/*
 * Turns the two cancel broadcasts into a stop request for the alarm player, and builds the
 * PendingIntents that send those broadcasts. The companion factories point an explicit intent at
 * this receiver and set one of the two action strings. onReceive matches that action and starts
 * AlarmPlayerService with its stop intent, so both actions end the same way.
 */
package fish.philwants.gedup

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receiver for the cancel actions of the alarm and snooze notifications; both stop the alarm player.
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The intent is force-unwrapped, so a null intent throws here before any branch runs.
        Log.i("[+] Sam", "Received intent with action ${intent!!.action}")
        when (intent.action) {
            // handle same actions
            ACTION_CANCEL_SNOOZE -> {
                context!!.startService(AlarmPlayerService.stopIntent(context))
            }
            ACTION_CANCEL_ALARM -> {
                context!!.startService(AlarmPlayerService.stopIntent(context))
            }
            else -> {
                Log.e("[+] Sam", "Received unknown action=${intent.action}")
            }
        }
    }

    companion object {
        val ACTION_CANCEL_SNOOZE = "ACTION_CANCEL_SNOOZE"
        val ACTION_CANCEL_ALARM = "ACTION_CANCEL_ALARM"
        /**
         * Both factories use request code 2 and flag 0 and differ only in action, which is part of
         * intent matching, so the system keeps two separate PendingIntents.
         */
        fun CancelSnoozeDeleteIntent(context: Context) : PendingIntent {
            val buttonIntent = Intent(context, NotificationBroadcastReceiver::class.java)
            buttonIntent.action = NotificationBroadcastReceiver.ACTION_CANCEL_SNOOZE
            return PendingIntent.getBroadcast(
                    context.applicationContext, 2, buttonIntent, 0)
        }
        fun CancelAlarmDeleteIntent(context: Context) : PendingIntent {
            val buttonIntent = Intent(context, NotificationBroadcastReceiver::class.java)
            buttonIntent.action = NotificationBroadcastReceiver.ACTION_CANCEL_ALARM
            return PendingIntent.getBroadcast(
                    context.applicationContext, 2, buttonIntent, 0)
        }
    }

}
