/*
 * Holds the action names for widget clicks and refreshes every widget variant. updateWidgets
 * passes the application context to each of the four providers' updateWidget in turn. Any new
 * widget provider must be added to that list, or it will not be refreshed when alarms change.
 */
package fish.philwants.gedup

import android.content.Context

import fish.philwants.gedup.widgetproviders.AlarmWidgetPink
import fish.philwants.gedup.widgetproviders.AlarmWidgetProvider
import fish.philwants.gedup.widgetproviders.AlarmWidgetProvider2
import fish.philwants.gedup.widgetproviders.AlarmWidgetProviderAmoled

object WidgetHelper {
    const val ClickOpenApp = "ClickOpenApp"
    const val ClickEnabled = "ClickEnabled"
    const val ClickMonday = "ClickMonday"
    const val ClickTuesday = "ClickTuesday"
    const val ClickWednesday = "ClickWednesday"
    const val ClickThursday = "ClickThursday"
    const val ClickFriday = "ClickFriday"
    const val ClickSaturday = "ClickSaturday"
    const val ClickSunday = "ClickSunday"

    /**
     * Updates all app widgets
     */
    fun updateWidgets(context: Context) {
        // The application context is used, so providers never receive the shorter-lived context of
        // whoever called this method.
        val application = context.applicationContext
        AlarmWidgetProvider.updateWidget(application)
        AlarmWidgetProvider2.updateWidget(application)
        AlarmWidgetPink.updateWidget(application)
        AlarmWidgetProviderAmoled.updateWidget(application)
    }
}
