/*
 * Drives the ringing alarm screen. Once its view exists, it loads a banner ad, labels and wires
 * three snooze buttons and a dismiss button, and starts AlarmPlayerService playing. Snoozing and
 * dismissing both stop the player, call AlarmAlertWakeLock.releaseCpuLock and finish the activity.
 * Snoozing also sets a snooze alarm and creates the cancel-snooze notification, while dismissing
 * clears that notification and calls GedupAlarmManager.getAndSetMainAlarm. onDestroy repeats the
 * main-alarm and lock calls, so they also run when the screen is torn down some other way.
 */
package fish.philwants.gedup.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import fish.philwants.gedup.AlarmAlertWakeLock
import fish.philwants.gedup.AlarmPlayerService
import fish.philwants.gedup.DismissMathDialog
import fish.philwants.gedup.GedupAlarmManager
import fish.philwants.gedup.NotificationHelper
import fish.philwants.gedup.R

import java.util.Calendar

class AlarmAlertFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_alarm_alert_2, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adRequest = AdRequest.Builder().build()
        val mAdView = this.view.findViewById<AdView>(R.id.adView)
        mAdView.loadAd(adRequest)

        val prefs = PreferenceManager
                .getDefaultSharedPreferences(activity)
        // Snooze lengths are multiples of this preference: with the default of 5, the buttons
        // offer 5, 10 and 15 minutes.
        val mSnoozeMinutes = prefs.getInt("snooze_time", 5)
        val snoozeBtn = this.view.findViewById<Button>(R.id.snooze)
        snoozeBtn.text = activity.getString(R.string.button_snooze, mSnoozeMinutes)
        val snoozeX2Btn = this.view.findViewById<Button>(R.id.snooze_x2)
        snoozeX2Btn.text = activity.getString(R.string.button_snooze_options, mSnoozeMinutes * 2)
        val snoozeX3Btn = this.view.findViewById<Button>(R.id.snooze_x3)
        snoozeX3Btn.text = activity.getString(R.string.button_snooze_options, mSnoozeMinutes * 3)

        this.view.findViewById<Button>(R.id.snooze)
                .setOnClickListener { doSnooze(mSnoozeMinutes) }
        this.view.findViewById<Button>(R.id.snooze_x2)
                .setOnClickListener { doSnooze(mSnoozeMinutes * 2) }
        this.view.findViewById<Button>(R.id.snooze_x3)
                .setOnClickListener { doSnooze(mSnoozeMinutes * 3) }
        this.view.findViewById<Button>(R.id.dismiss).setOnClickListener {
            // The preference is read at click time, so a change made while the alert is showing
            // still takes effect.
            val enableMathQuestion = prefs.getBoolean("enable_math_question", false)
            if (enableMathQuestion) {
                // Hands doDismiss to the math dialog instead of calling it directly.
                DismissMathDialog.challenge(activity, this::doDismiss)
            } else {
                doDismiss()
            }
        }

        activity.startService(AlarmPlayerService.playIntent(activity))
    }

    fun doDismiss() {
        NotificationHelper.clearSnoozeNotification(activity)
        activity.startService(AlarmPlayerService.stopIntent(activity))
        GedupAlarmManager.getAndSetMainAlarm(activity)
        AlarmAlertWakeLock.releaseCpuLock()
        activity.finish()
    }

    fun doSnooze(minutes: Int) {
        activity.startService(AlarmPlayerService.stopIntent(activity))
        // Snooze time is counted from now: a 10-minute snooze pressed at 7:00 sets the alarm for
        // 7:10.
        val c = Calendar.getInstance()
        c.add(Calendar.MINUTE, minutes)
        GedupAlarmManager.setSnoozeAlarm(activity, c)
        NotificationHelper.createCancelSnoozeNotification(activity)
        AlarmAlertWakeLock.releaseCpuLock()
        activity.finish()
    }

    /**
     * Also runs after doDismiss or doSnooze finish the activity, so the main-alarm and CPU-lock
     * calls may happen twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        GedupAlarmManager.getAndSetMainAlarm(activity)
        AlarmAlertWakeLock.releaseCpuLock()
    }

    companion object {
        var TAG = AlarmAlertFragment::class.java.simpleName
    }
}
