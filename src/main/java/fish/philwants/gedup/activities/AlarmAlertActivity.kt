/*
 * Shows the alarm alert as a window that fills the screen width, is only as tall as its content,
 * can appear over the lock screen and can wake the display. onCreate attaches one
 * AlarmAlertFragment to the shared fragment container. setTheme swaps in the theme named by the
 * pref_theme preference. newIntent is the entry point and builds an action-tagged intent that can
 * be launched from outside an activity.
 */
package fish.philwants.gedup.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StyleRes
import android.support.v7.app.AppCompatActivity
import android.support.v7.preference.PreferenceManager
import android.view.ViewGroup
import android.view.WindowManager

import fish.philwants.gedup.R
import fish.philwants.gedup.fragments.AlarmAlertFragment

class AlarmAlertActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside the window does not close the alert.
        setFinishOnTouchOutside(false)

        setContentView(R.layout.activity_fragment)

        val fm = supportFragmentManager
        var fragment = fm.findFragmentById(R.id.fragment_container)

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation and the alert is never stacked twice.
        if (fragment == null) {
            fragment = AlarmAlertFragment()
            fm.beginTransaction().add(R.id.fragment_container, fragment!!).commit()
        }
        // Lets the alert show over the keyguard, dismiss it, turn the screen on and keep it on
        // while visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun setTheme(@StyleRes resid: Int) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val theme = prefs.getString("pref_theme", "no_theme_set")
        super.setTheme(getThemeResource(theme))
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AlarmAlertActivity::class.java).apply {
                action = "fish.philwants.action.ALARM_ALERT"
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        fun getThemeResource(themeString: String): Int {
            return when (themeString) {
                "AppTheme" -> R.style.AppTheme
                "AppThemePink" -> R.style.AppThemePink
                "AppThemeDark" -> R.style.AppThemeDark
                "AppThemeAmoled" -> R.style.AppThemeAmoled
                else -> R.style.AppThemeDark
            }
        }
    }


}
