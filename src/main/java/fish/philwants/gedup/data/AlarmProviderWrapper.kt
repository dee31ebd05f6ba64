/*
 * Inserts and deletes AlarmSeries rows through the content resolver at the alarm provider URI.
 */
package fish.philwants.gedup.data

import android.content.Context

object AlarmProviderWrapper {
    val uri = ProviderContract.ALARM_CONTENT_URI

    fun add(context: Context, alarm: AlarmSeries) {
        val cvs = AlarmDbWrapper.getContentValues(alarm)
        context.contentResolver.insert(uri, cvs)
    }

    fun delete(context: Context, alarm: AlarmSeries) {
        // Removes rows whose uuid column equals the series UUID as a string.
        context.contentResolver.delete(uri, "uuid =?", arrayOf(alarm.uuid.toString()))
    }
}
