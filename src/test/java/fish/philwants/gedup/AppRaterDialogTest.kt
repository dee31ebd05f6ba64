/*
 * Checks when the rating prompt appears and what each of its buttons does. launch seeds the
 * prompt's own preference file with a launch count and a first-launch time, then calls
 * app_launched on an about screen. It returns a dialog only if one was newly shown, by comparing
 * ShadowAlertDialog's latest dialog before and after the call, so a dialog left over from an
 * earlier call is not counted again. Per the asserts, 9 earlier launches with 3 days passed bring
 * up the prompt; 8 launches, or only 2 days, don't.
 */
package fish.philwants.gedup

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import fish.philwants.gedup.activities.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AppRaterDialogTest {
    /**
     * Milliseconds in one day.
     */
    private val day = 24 * 3600_000L
    private val prefs get() = app.getSharedPreferences("apprater_preferences", Context.MODE_PRIVATE)
    private lateinit var activity: AboutActivity

    @Before
    fun setUp() {
        resetApp()
        activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    }

    /** Records [launches] earlier launches, the first [days] ago, then launches once more. */
    private fun launch(launches: Long, days: Long): AlertDialog? {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        prefs.edit().putLong("PREF_LAUNCH_COUNT", launches)
                .putLong("PREF_FIRST_LAUNCH_MILLIS", System.currentTimeMillis() - days * day - 60_000).commit()
        // This call counts one more launch, so 9 recorded launches make it the tenth.
        AppRaterDialog.app_launched(activity)
        return (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?).takeIf { it !== before }
    }

    private fun AlertDialog.press(button: Int) {
        getButton(button).performClick()
        // Idles so that work the button's click handler posts has run before the test checks
        // preferences or started activities.
        idle()
    }

    @Test
    fun promptsOnTheTenthLaunchAfterThreeDaysAndRateNowOpensTheStore() {
        val dialog = launch(9, 3)!!
        assertEquals("Rate Gedup", shadowOf(dialog).title)

        dialog.press(DialogInterface.BUTTON_POSITIVE)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=fish.philwants.gedup", store.dataString)
        // After Rate now, even 20 launches over 10 days bring up no prompt.
        assertNull(launch(20, 10))
    }

    @Test
    fun thresholdsLaterAndNoThanks() {
        assertNull(launch(8, 3))
        assertNull(launch(20, 2))

        // Later resets the launch count to 0, so the count has to build up again.
        launch(9, 3)!!.press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(0L, prefs.getLong("PREF_LAUNCH_COUNT", -1))

        // The count is seeded again here, which is why the prompt can appear a second time.
        launch(9, 3)!!.press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(prefs.getBoolean("PREF_DONT_SHOW", false))
        assertNull(launch(20, 10))
    }
}
