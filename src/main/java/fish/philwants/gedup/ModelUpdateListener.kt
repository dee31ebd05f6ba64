/*
 * Data-binding property-change callback that holds a Context; its handler has no body.
 */
package fish.philwants.gedup

import android.content.Context
import android.databinding.Observable

class ModelUpdateListener(val context: Context) : Observable.OnPropertyChangedCallback() {

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
    }
}
