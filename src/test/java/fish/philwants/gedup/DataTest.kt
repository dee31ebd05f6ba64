/*
 * Exercises the alarm content provider through the app's ContentResolver, and the database upgrade
 * path. The first test runs insert, update, query and delete on one AlarmSeries matched by its
 * UUID and records each change notification. The second test writes a version-1 database file by
 * hand before anything opens it, so the helper's first open through db has to upgrade the file and
 * keep its row.
 */
package fish.philwants.gedup

import android.database.ContentObserver
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import fish.philwants.gedup.data.AlarmCursorWrapper
import fish.philwants.gedup.data.AlarmDbWrapper
import fish.philwants.gedup.data.AlarmSeries
import fish.philwants.gedup.data.AlarmsSqliteHelper
import fish.philwants.gedup.data.ProviderContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DataTest {
    @Before
    fun setUp() = resetApp()

    @Test
    fun providerInsertsQueriesUpdatesAndDeletesAndNotifiesEachChange() {
        val resolver = app.contentResolver
        val uri = ProviderContract.ALARM_CONTENT_URI
        val changes = mutableListOf<Uri?>()
        // With a null Handler the observer's onChange runs directly on the notifying thread, so
        // changes are recorded without idling.
        resolver.registerContentObserver(uri, true, object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean, changed: Uri?) {
                changes.add(changed)
            }
        })
        val alarm = AlarmSeries()
        val where = arrayOf(alarm.uuid.toString())

        // The row is the first in a new database, so its URI ends in id 1.
        assertEquals(ProviderContract.buildUri(1), resolver.insert(uri, AlarmDbWrapper.getContentValues(alarm)))
        alarm.hour = 6
        assertEquals(1, resolver.update(uri, AlarmDbWrapper.getContentValues(alarm), "uuid = ?", where))
        // use closes the cursor even if an assertion inside fails.
        AlarmCursorWrapper(resolver.query(uri, null, "uuid = ?", where, null)).use {
            assertTrue(it.moveToFirst())
            assertEquals(6, it.alarm.hour)
        }
        assertEquals(1, resolver.delete(uri, "uuid = ?", where))
        assertEquals(0, resolver.query(uri, null, null, null, null)!!.count)
        // There is one notification each for insert, update and delete, all on the base alarm URI
        // rather than on a row URI; the queries add none.
        assertEquals(listOf(uri, uri, uri), changes)
    }

    @Test
    fun upgradeFromVersionOneKeepsTheAlarms() {
        val uuid = UUID.randomUUID()
        val file = app.getDatabasePath(AlarmsSqliteHelper.DATABASE_NAME)
        // The databases directory may not exist yet, since nothing has opened a database in this
        // test.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            // The version-1 table has no type column, so the upgrade has to fill in the type,
            // which is checked below.
            it.execSQL("CREATE TABLE alarms(uuid,enabled,hour,minute,monday,tuesday,wednesday,thursday,friday,saturday,sunday)")
            // One enabled alarm at 6:30 on Sunday only.
            it.execSQL("INSERT INTO alarms VALUES (?,1,6,30,0,0,0,0,0,0,1)", arrayOf(uuid.toString()))
            // Setting user_version to 1 makes the helper's next open take its upgrade path.
            it.version = 1
        }

        // single fails unless exactly one alarm survived the upgrade.
        val alarm = db.alarmSeriesList.single()
        assertEquals(uuid, alarm.uuid)
        assertEquals(AlarmSeries.TYPE_RECURRING, alarm.type)
        assertEquals(listOf(6, 30, true, false), listOf(alarm.hour, alarm.minute, alarm.isSunday, alarm.isMonday))
        assertTrue(alarm.isEnabled)
    }
}
