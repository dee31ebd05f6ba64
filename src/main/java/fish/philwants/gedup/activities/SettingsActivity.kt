/*
 * Hosts SettingsFragment in a SingleFragmentActivity and builds the intent that opens it, tagged
 * with a settings action string as well as the explicit class.
 */
package fish.philwants.gedup.activities

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import fish.philwants.gedup.fragments.SettingsFragment

class SettingsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return SettingsFragment()
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java).apply {
                action = "fish.philwants.action.SETTINGS"
            }
        }
    }

}
