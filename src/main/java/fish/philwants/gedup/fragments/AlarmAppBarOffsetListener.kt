/*
 * Shows the floating action menu, animated, only while the app bar is fully expanded (offset 0)
 * and hides it at any other offset, such as -1.
 */
package fish.philwants.gedup.fragments

import android.support.design.widget.AppBarLayout

import fish.philwants.gedup.databinding.FragmentAlarmListOutlineBinding

internal class AlarmAppBarOffsetListener(private val binding: FragmentAlarmListOutlineBinding) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (verticalOffset == 0) {
            binding.included.fab.showMenu(true)
        } else {
            binding.included.fab.hideMenu(true)
        }
    }
}
