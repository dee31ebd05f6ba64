/*
 * Displays the changelog on the About screen. The view inflates fragment_about, and once the view
 * is created, its TextView is filled with the text built by aboutText. version reads the installed
 * package's versionName from the package manager.
 */
package fish.philwants.gedup.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import fish.philwants.gedup.R

class AboutFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when no inflater is given.
        return inflater?.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The TextView is looked up only after onCreateView has returned the inflated layout, so
        // the view is in place.
        val textView = this.view.findViewById<TextView>(R.id.textView)

        textView.text = aboutText(activity)

    }

    companion object {
        /**
         * Throws NameNotFoundException if the package manager has no entry for this package name.
         */
        @Throws(PackageManager.NameNotFoundException::class)
        fun version(context: Context): String {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            return pInfo.versionName
        }

        fun aboutText(context: Context): String {
            // Sections run newest first, each made of a version header and bullet lines, with
            // blank lines between them.
            var sb = StringBuilder()
            sb.append("Version 1.17\n\n")
            sb.append("• Cleaned up preferences screen\n")
            sb.append("• Minor UI tweaks\n\n")

            sb.append("Version 1.16\n\n")
            sb.append("• Single use alarms, these alarms are automatically deleted after they go off\n")
            sb.append(" • Support for Spanish language\n")
            sb.append(" • Various bug fixes\n \n")

            sb.append("Version 1.15\n\n")
            sb.append("• Added About screen to show application changelog\n")
            sb.append("• Amoled theme: New theme designed for devices with AMOLED screens\n")
            sb.append("• Updated widget layout, text was being cutoff on some screen dimensions\n")
            sb.append("• Feature: Option to add a math question to dismiss\n\n\n")

            return sb.toString()
        }
    }
}
