/*
 * Undoes a swipe deletion by re-adding the captured AlarmSeries through the provider, using the
 * fragment's activity as the context.
 */
package fish.philwants.gedup.fragments

import android.view.View

import fish.philwants.gedup.data.AlarmProviderWrapper
import fish.philwants.gedup.data.AlarmSeries

internal class AlarmUndoListener(private val callback: AlarmSwipeCallback, private val alarmSeries: AlarmSeries) : View.OnClickListener {

    override fun onClick(v: View?) {
        AlarmProviderWrapper.add(callback.fragment.activity, alarmSeries)
    }
}
