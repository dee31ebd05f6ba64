/*
 * Checks the home-screen widget providers. Each widget should show the alarm, toggle it from its
 * buttons and open the alarm list, and pausing the alarm list should broadcast an update to each
 * provider. providers pairs each provider class with the layout it is created with. The second
 * test expects the broadcasts in that same order.
 */
package fish.philwants.gedup

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import fish.philwants.gedup.activities.AlarmListActivity
import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.widgetproviders.AlarmWidgetPink
import fish.philwants.gedup.widgetproviders.AlarmWidgetProvider
import fish.philwants.gedup.widgetproviders.AlarmWidgetProvider2
import fish.philwants.gedup.widgetproviders.AlarmWidgetProviderAmoled
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @Before
    fun setUp() = resetApp()

    private val providers = listOf(AlarmWidgetProvider::class.java to R.layout.widget,
            AlarmWidgetProvider2::class.java to R.layout.widget_light,
            AlarmWidgetPink::class.java to R.layout.widget_pink,
            AlarmWidgetProviderAmoled::class.java to R.layout.widget_amoled)

    @Test
    fun widgetsShowTheFirstRecurringAlarmToggleItAndOpenTheApp() {
        // A one-time alarm an hour ahead; the widget is expected to pass over it and show the
        // recurring alarm.
        db.addAlarm(AlarmSeries(UUID.randomUUID(), System.currentTimeMillis() + 3600_000))
        // 18:45 is expected to show as 6:45 with PM.
        db.addAlarm(AlarmSeries().apply { hour = 18; minute = 45 })
        val widgets = shadowOf(AppWidgetManager.getInstance(app))

        for ((provider, layout) in providers) {
            // Creates a widget of this provider and renders its RemoteViews into a view the test
            // can click.
            val view = widgets.getViewFor(widgets.createWidget(provider, layout))
            // The state is read again for each provider because the previous iteration already
            // toggled it, so the asserts check a flip rather than fixed values.
            val before = db.alarmSeriesList[1]
            assertEquals("6:45", view.findViewById<TextView>(R.id.alarm_time).text.toString())
            assertEquals("PM", view.findViewById<TextView>(R.id.alarm_ampm).text.toString())

            view.findViewById<View>(R.id.alarm_enabled).performClick()
            view.findViewById<View>(R.id.alarm_day_sun).performClick()
            // Idles so the work posted by the clicks, including the database writes, has finished
            // before the alarm is read back.
            idle()
            val after = db.alarmSeriesList[1]
            assertEquals(provider.simpleName, !before.isEnabled, after.isEnabled)
            assertEquals(provider.simpleName, !before.isSunday, after.isSunday)

            view.findViewById<View>(R.id.alarm_time).performClick()
            idle()
            // Clicking the time starts the alarm list activity.
            assertEquals(AlarmListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun leavingTheListRefreshesEveryWidget() {
        // Builds the list, runs it up to resumed through setup, then pauses it, which is where the
        // updates are sent.
        Robolectric.buildActivity(AlarmListActivity::class.java).setup().pause()
        val updated = shadowOf(app).broadcastIntents.filter { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        // One update broadcast per provider, each aimed at its component, in the same order as
        // providers.
        assertEquals(providers.map { it.first.name }, updated.map { it.component!!.className })
    }
}
