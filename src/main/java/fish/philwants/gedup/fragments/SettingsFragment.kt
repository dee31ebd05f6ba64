package fish.philwants.gedup.fragments

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat

import fish.philwants.gedup.R

/**
 * Shows res/xml/preferences. The ringtone is chosen with the system picker, since preference-v7
 * has no ringtone preference, and stored as a URI string under pref_ringtone.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        if (preference?.key != PREF_RINGTONE) {
            return super.onPreferenceTreeClick(preference)
        }
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
        preferenceManager.sharedPreferences.getString(PREF_RINGTONE, null)?.let {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(it))
        }
        startActivityForResult(intent, REQUEST_RINGTONE)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_RINGTONE && resultCode == Activity.RESULT_OK) {
            val uri = data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            // Silent gives no URI, which removes the setting and leaves the player's defaults.
            preferenceManager.sharedPreferences.edit().putString(PREF_RINGTONE, uri?.toString()).apply()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        const val PREF_RINGTONE = "pref_ringtone"
        const val REQUEST_RINGTONE = 1
    }
}
