/*
 * Robolectric tests for scheduling, the alarm broadcast, the alert screen and the snooze
 * notification. setUp calls resetApp before each test. Results are read back from the shadow
 * AlarmManager, NotificationManager and PowerManager, and from the shadow application's queues of
 * started activities and services. alarms and notifications are getters, so each use sees the
 * current state, and inMinutes builds times relative to the moment it is called.
 */
package fish.philwants.gedup

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.support.v7.preference.PreferenceManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import fish.philwants.gedup.activities.AlarmAlertActivity
import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.receivers.AlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPowerManager
import java.util.Calendar
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AlarmAlertTest {
    @Before
    fun setUp() = resetApp()

    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private fun inMinutes(minutes: Int) = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }

    private fun startAlert() =
            Robolectric.buildActivity(AlarmAlertActivity::class.java, AlarmAlertActivity.newIntent(app)).setup().get()

    @Test
    fun mainAlarmFollowsTheSoonestEnabledAlarmAndSnoozeHasItsOwn() {
        // later is 40 minutes out and sooner 20, so only sooner is scheduled. A 10-minute snooze
        // adds a second alarm, disabling both series leaves only the snooze, and cancelling it
        // empties the list.
        val later = AlarmSeries(UUID.randomUUID(), inMinutes(40).timeInMillis)
        val sooner = AlarmSeries(UUID.randomUUID(), inMinutes(20).timeInMillis)
        db.addAlarm(later)
        db.addAlarm(sooner)
        GedupAlarmManager.getAndSetMainAlarm(app)
        assertEquals(listOf(sooner.oneTimeCalendar), alarms.map { it.triggerAtTime })

        val snooze = inMinutes(10)
        GedupAlarmManager.setSnoozeAlarm(app, snooze)
        assertEquals(2, alarms.size)

        for (alarm in listOf(later, sooner)) {
            alarm.isEnabled = false
            db.updateAlarm(alarm)
        }
        GedupAlarmManager.getAndSetMainAlarm(app)
        assertEquals(listOf(snooze.timeInMillis), alarms.map { it.triggerAtTime })

        GedupAlarmManager.cancelSnoozeAlarm(app)
        assertTrue(alarms.isEmpty())
    }

    @Test
    fun startAlarmBroadcastHoldsAWakeLockResetsTheMainAlarmAndOpensTheAlert() {
        db.addAlarm(AlarmSeries().apply {
            isSaturday = true
            isSunday = true
        })
        app.sendBroadcast(AlarmReceiver.newIntent(app))
        idle()

        // The receiver leaves a held wake lock, exactly one scheduled alarm, and the alert
        // activity as the next started activity.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertEquals(1, alarms.size)
        assertEquals(AlarmAlertActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun alertPlaysAndSnoozesForTwiceTheSnoozeTime() {
        val activity = startAlert()
        // Starting the alert starts the player with ACTION_PLAY.
        assertEquals(AlarmPlayerService.ACTION_PLAY, shadowOf(app).nextStartedService.action)
        assertEquals("Snooze 5 min", activity.findViewById<Button>(R.id.snooze).text.toString())

        val snoozeX2 = activity.findViewById<Button>(R.id.snooze_x2)
        // The double button shows twice the 5-minute snooze: 10 min.
        assertEquals("10 min", snoozeX2.text.toString())
        snoozeX2.performClick()

        assertEquals(AlarmPlayerService.ACTION_STOP, shadowOf(app).nextStartedService.action)
        // After the click, the player is stopped and one alarm sits within 5000 ms of ten minutes
        // from now, allowing for the time since the click. A snooze notification is posted and the
        // screen finishes.
        assertTrue(Math.abs(alarms.single().triggerAtTime - inMinutes(10).timeInMillis) < 5000)
        assertTrue(notifications.getNotification(NotificationHelper.NOTIFICATION_ID_SNOOZE) != null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dismissWaitsForTheRightAnswerWhenTheMathQuestionIsOn() {
        // commit writes synchronously, so the option is on before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_math_question", true).commit()
        val activity = startAlert()
        // Drops the ACTION_PLAY start so that nextStartedService later returns the stop.
        shadowOf(app).clearStartedServices()

        activity.findViewById<Button>(R.id.dismiss).performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Reads the sum shown in the current dialog. num2 carries a leading plus sign, which is
        // removed before parsing; for example, "3" and "+ 4" give 7.
        fun answer(): Int = dialog.findViewById<TextView>(R.id.num1).text.trim().toString().toInt() +
                dialog.findViewById<TextView>(R.id.num2).text.removePrefix("+").trim().toString().toInt()

        // A wrong answer, one above the sum, keeps the screen open and shows a new dialog.
        dialog.findViewById<EditText>(R.id.userAnswerString).setText((answer() + 1).toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(activity.isFinishing)
        val next = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertNotSame(dialog, next)
        // answer() reads from dialog, so it now uses the new question's numbers.
        dialog = next

        dialog.findViewById<EditText>(R.id.userAnswerString).setText(answer().toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The right answer finishes the screen and stops the player.
        assertTrue(activity.isFinishing)
        assertEquals(AlarmPlayerService.ACTION_STOP, shadowOf(app).nextStartedService.action)
    }

    @Test
    fun snoozeNotificationTapCancelsTheSnoozeAndSwipeStopsThePlayer() {
        GedupAlarmManager.setSnoozeAlarm(app, inMinutes(5))
        NotificationHelper.createCancelSnoozeNotification(app)
        val notification = notifications.getNotification(NotificationHelper.NOTIFICATION_ID_SNOOZE)

        // Tapping the notification cancels the snooze alarm and removes the notification.
        notification.contentIntent.send()
        idle()
        assertTrue(alarms.isEmpty())
        assertNull(notifications.getNotification(NotificationHelper.NOTIFICATION_ID_SNOOZE))

        // The same notification's delete intent, as sent on a swipe, stops the player.
        notification.deleteIntent.send()
        idle()
        assertEquals(AlarmPlayerService.ACTION_STOP, shadowOf(app).nextStartedService.action)
    }
}
