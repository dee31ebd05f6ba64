/*
 * Posts and removes the app's two notifications, each under a fixed id so that each clear method
 * cancels exactly what its show method posted. The alarm notification's tap starts
 * AlarmPlayerService with its stop intent. The snooze notification's tap broadcasts
 * AlarmReceiver's cancel-snooze intent. Dismissing the snooze notification sends
 * NotificationBroadcastReceiver's cancel-snooze action, which also stops the player.
 */
package fish.philwants.gedup

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.support.v4.app.NotificationCompat

import fish.philwants.gedup.receivers.AlarmReceiver

object NotificationHelper {
    /**
     * Posting again under the same id replaces the shown notification instead of adding a second
     * one.
     */
    val NOTIFICATION_ID_MAIN = 1
    val NOTIFICATION_ID_SNOOZE = 2
    fun showCancelAlarmNotification(context: Context) {
        val mBuilder = NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_alarm_on_dark_theme)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_stop_alarm))
                .setOngoing(true)
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent but updates its extras from the new
        // stop intent.
        val cancelAlarmIntent = PendingIntent.getService(context, 0, AlarmPlayerService.stopIntent(context), PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder.setContentIntent(cancelAlarmIntent)
        val mNotifyMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotifyMgr.notify(NOTIFICATION_ID_MAIN, mBuilder.build())
    }
    fun clearAlarmNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID_MAIN)
    }

    fun createCancelSnoozeNotification(context: Context) {
        val mBuilder = NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_alarm_on_dark_theme)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.button_snooze_cancel))
        val cancelSnoozeIntent = AlarmReceiver.newCancelSnoozeIntent(context)
        val cancelSnoozePendingIntent = PendingIntent.getBroadcast(context, 0, cancelSnoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder.setContentIntent(cancelSnoozePendingIntent)
        // The delete intent fires when the user dismisses the notification, not when
        // clearSnoozeNotification cancels it in code.
        mBuilder.setDeleteIntent(NotificationBroadcastReceiver.CancelSnoozeDeleteIntent(context))
        val mNotifyMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotifyMgr.notify(NOTIFICATION_ID_SNOOZE, mBuilder.build())
    }
    fun clearSnoozeNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID_SNOOZE)
    }

}
