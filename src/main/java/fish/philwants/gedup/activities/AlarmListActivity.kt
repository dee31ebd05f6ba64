/*
 * Hosts AlarmListFragment in a SingleFragmentActivity and builds the intent that opens the list.
 */
package fish.philwants.gedup.activities

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

import fish.philwants.gedup.fragments.AlarmListFragment

class AlarmListActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return AlarmListFragment()
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AlarmListActivity::class.java).apply {
                // NEW_TASK allows a launch from a non-activity context, and CLEAR_TOP removes
                // activities above an existing instance so the list comes back to the top.
                flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        }
    }
}
