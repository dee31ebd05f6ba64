/*
 * Integration tests for settings. They check that each listed preference key is on the settings
 * fragment, and that values set through the preference widgets or returned by the ringtone picker
 * reach what the alert screen and the alarm list show. They also check that the theme preference
 * decides each screen's primary color. The theme test writes pref_theme directly, then builds each
 * activity anew so that its creation reads the new value.
 */
package fish.philwants.gedup

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.support.v7.preference.CheckBoxPreference
import android.support.v7.preference.PreferenceManager
import android.support.v7.preference.SeekBarPreference
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.widget.Button
import android.widget.TextView
import fish.philwants.gedup.activities.AboutActivity
import fish.philwants.gedup.activities.AlarmAlertActivity
import fish.philwants.gedup.activities.AlarmListActivity
import fish.philwants.gedup.activities.SettingsActivity
import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.fragments.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = resetApp()

    /**
     * A getter, so each access goes to the application of the current test.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun aboutShowsTheChangelog() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Per this assert, the about screen's text view starts with the changelog heading and its
        // first entry.
        assertTrue(activity.findViewById<TextView>(R.id.textView).text.startsWith("Version 1.17\n\n• Cleaned up preferences screen"))
    }

    @Test
    fun settingsSavesWhatTheOtherScreensRead() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The settings fragment lives in the activity's fragment_container.
        val settings = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        // The key doubles as the assertion message, so a missing preference is named when the test
        // fails.
        for (key in listOf("pref_theme", "24hour_clock", "snooze_time", "enable_vibrate", "speaker_only", "pref_alarm_volume",
                "pref_alarm_gentle_duration", "pref_ringtone", "ringtone_random", "enable_math_question")) {
            assertNotNull(key, settings.findPreference(key))
        }
        (settings.findPreference("snooze_time") as SeekBarPreference).value = 7
        (settings.findPreference("24hour_clock") as CheckBoxPreference).isChecked = true

        // Clicking the ringtone preference starts the system ringtone picker for a result.
        settings.findPreference("pref_ringtone").performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        val ringtone = Uri.parse("content://media/internal/audio/media/12")
        // Hands the activity the picker's result as if the user had chosen this ringtone.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone))
        // The chosen ringtone is stored as the URI's string form.
        assertEquals(ringtone.toString(), prefs.getString("pref_ringtone", null))

        val alert = Robolectric.buildActivity(AlarmAlertActivity::class.java).setup().get()
        // The snooze time of 7 set through the seek bar above shows on the alert's snooze button.
        assertEquals("Snooze 7 min", alert.findViewById<Button>(R.id.snooze).text.toString())
        db.addAlarm(AlarmSeries().apply { hour = 21 })
        val list = Robolectric.buildActivity(AlarmListActivity::class.java).setup().get()
        // Idles so the list has loaded the new alarm and bound its rows.
        idle()
        val row = list.findViewById<RecyclerView>(R.id.alarmsRecyclerView).rows()[0] as AlarmViewHolder
        // The 24-hour clock was switched on above, so 21:00 shows as is, with an empty AM/PM
        // field.
        assertEquals("21:00", row.binding.alarmTime.text.toString())
        assertEquals("", row.binding.alarmAmpm.text.toString())
    }

    @Test
    fun themePreferencePicksTheThemeOfEachScreen() {
        // Expected primary color for each theme value; the unset name "no_theme_set" expects the
        // same value as AppThemeDark.
        val colors = mapOf("AppTheme" to 0xFF1565C0, "AppThemePink" to 0xFFD81B60, "AppThemeDark" to 0xFF37474F,
                "AppThemeAmoled" to 0xFF000000, "no_theme_set" to 0xFF37474F)
        for ((theme, color) in colors) {
            prefs.edit().putString("pref_theme", theme).commit()
            for (screen in listOf(AboutActivity::class.java, AlarmAlertActivity::class.java)) {
                val activity = Robolectric.buildActivity(screen).setup().get()
                val value = TypedValue()
                // With resolveRefs true, a color given as a reference is followed, so value.data
                // holds the color itself.
                activity.theme.resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)
                assertEquals("$theme on ${screen.simpleName}", color.toInt(), value.data)
            }
        }
    }
}
