/*
 * Base activity that puts one subclass-supplied fragment into the shared fragment container layout
 * and applies the user's chosen theme. onCreate starts Crashlytics through Fabric, inflates the
 * layout, and then calls createFragment only if the container is empty.
 */
package fish.philwants.gedup.activities

import android.os.Bundle
import android.support.annotation.StyleRes
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.preference.PreferenceManager

import com.crashlytics.android.Crashlytics

import fish.philwants.gedup.R

import io.fabric.sdk.android.Fabric

abstract class SingleFragmentActivity : AppCompatActivity() {

    /**
     * Called at most once per onCreate, and not at all when a restored fragment already fills the
     * container.
     */
    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_fragment)

        val fm = supportFragmentManager
        var fragment = fm.findFragmentById(R.id.fragment_container)

        if (fragment == null) {
            fragment = createFragment()
            fm.beginTransaction().add(R.id.fragment_container, fragment).commit()
        }
    }

    override fun setTheme(@StyleRes resid: Int) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing preference reads as no_theme_set, which getThemeResource maps to AppThemeDark,
        // as it does any unrecognized name.
        val theme = prefs.getString("pref_theme", "no_theme_set")
        super.setTheme(getThemeResource(theme))
    }

    companion object {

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
