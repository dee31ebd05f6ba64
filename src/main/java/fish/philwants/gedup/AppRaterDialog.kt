/*
 * Counts launches and records the first-launch time in a private SharedPreferences file, and shows
 * a rate-the-app dialog once both thresholds are met. app_launched runs on each launch. It returns
 * at once if the don't-show flag is set. Otherwise it puts the new count and first-launch time
 * into one editor, possibly calls showRateDialog, and then applies the editor. Each dialog button
 * writes through its own editor: rate now opens the market listing and sets don't-show, later
 * resets the count to zero, and no thanks sets don't-show.
 */
package fish.philwants.gedup

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import org.joda.time.DateTime
import org.joda.time.Days

// Aliases for code readability
typealias Prefs = SharedPreferences
typealias PrefsEditor = SharedPreferences.Editor

/**
 *  App rating logic
 */
object AppRaterDialog {
    private var PREF_NAME = "apprater_preferences"
    private var PREF_DONT_SHOW = "PREF_DONT_SHOW"
    private var PREF_LAUNCH_COUNT = "PREF_LAUNCH_COUNT"
    private var PREF_FIRST_LAUNCH_MILLIS = "PREF_FIRST_LAUNCH_MILLIS"
    /**
     * The prompt needs both conditions: at least 3 whole days since the first launch and at least
     * 10 launches.
     */
    private var DAYS_UNTIL_PROMPT = 3
    private var LAUNCHES_UNTIL_PROMPT = 10
    private var APP_PNAME: String = "fish.philwants.gedup"

    // Entry point for all rating logic
    fun app_launched(mContext: Context) {

        val prefs: Prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        // User has clicked "don't show" in the past
        if (prefs.getBoolean(PREF_DONT_SHOW, false)) {
            return
        }
        val editor: PrefsEditor = prefs.edit()
        // Increment app launch count
        val launch_count = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1
        editor.putLong(PREF_LAUNCH_COUNT, launch_count)

        // Get date of first launch
        var firstLaunchMillis = prefs.getLong(PREF_FIRST_LAUNCH_MILLIS, 0)
        // Zero means no time has been stored yet. The first launch stores the current time, so
        // day_count is 0 and no prompt can appear on that run.
        if (firstLaunchMillis.equals(0L)) {

            // First time launch
            firstLaunchMillis = System.currentTimeMillis()
            editor.putLong(PREF_FIRST_LAUNCH_MILLIS, firstLaunchMillis)
        }
        // Wait at least n days before opening
        val firstLaunchDate = DateTime(firstLaunchMillis) // Milliseconds -> DateTime
        val now = DateTime(System.currentTimeMillis())
        // daysBetween counts whole days only, so 2 days and 23 hours gives 2, which is still below
        // the threshold.
        val day_count = Days.daysBetween(firstLaunchDate, now).days

        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (day_count >= DAYS_UNTIL_PROMPT)
                showRateDialog(mContext, editor)
        }
        // apply writes asynchronously. Both the launch count and any newly recorded first-launch
        // time are saved here.
        editor.apply()
    }

    // Show rating dialog and handle actions dialog buttons
    fun showRateDialog(mContext: Context, editor: PrefsEditor) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(mContext.getString(R.string.apprater_title))
        builder.setMessage(mContext.getString(R.string.apprater_message))
        // Dismissing the dialog writes nothing, so the count stays at 10 or more and the prompt
        // returns on the next launch.
        builder.setCancelable(true)

        // Rate now button
        builder.setPositiveButton(mContext.getString(R.string.apprater_ratenow)) { _: DialogInterface, _: Int ->
            mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$APP_PNAME")))

            // Each handler writes through its own editor on the same file, and that write happens
            // only when the button is pressed.
            val editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            editor.putBoolean(PREF_DONT_SHOW, true)
            editor.apply()
        }

        // Maybe later button
        builder.setNeutralButton(mContext.getString(R.string.apprater_later)) { _: DialogInterface, _: Int ->
            val editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            // The first-launch time is kept, so after 10 more launches the day condition is
            // already met and the prompt shows again.
            editor.putLong(PREF_LAUNCH_COUNT, 0)
            editor.apply()
        }

        // No thanks button
        builder.setNegativeButton(mContext.getString(R.string.apprater_nothanks)) { _: DialogInterface, _: Int ->
            val editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            editor.putBoolean(PREF_DONT_SHOW, true)
            editor.apply()
        }

        builder.show()
    }
}
