/*
 * Hosts AboutFragment as the only fragment of a SingleFragmentActivity, and newIntent builds the
 * explicit intent that opens it.
 */
package fish.philwants.gedup.activities

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import fish.philwants.gedup.fragments.AboutFragment

class AboutActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return AboutFragment()
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)
        }
    }
}
