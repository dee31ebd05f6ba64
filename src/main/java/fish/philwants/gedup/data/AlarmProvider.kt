/*
 * Puts a ContentProvider over the single SQLite table alarms, reachable only through its
 * collection URI. Query, insert, update and delete each pass their URI through alarms() first,
 * which rejects any other URI and returns the helper's writable database. Writes then announce the
 * collection URI, and each query cursor listens on that same URI.
 */
package fish.philwants.gedup.data

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

/**
 * Serves the alarms table under ProviderContract.ALARM_CONTENT_URI. Every change notifies that URI,
 * so cursors from query, such as the alarm list's loader, reload.
 */
class AlarmProvider : ContentProvider() {
    /**
     * Assigned in onCreate, which Android runs before any query or write reaches the provider.
     */
    private lateinit var dbHelper: AlarmsSqliteHelper
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(ProviderContract.CONTENT_AUTHORITY, ProviderContract.PATH_ALARMS, ProviderContract.ALARMS)
    }

    override fun onCreate(): Boolean {
        dbHelper = AlarmsSqliteHelper(context)
        return true
    }

    /**
     * The URI is checked before the database is opened, and the writable database serves reads as
     * well.
     */
    private fun alarms(uri: Uri): SQLiteDatabase {
        if (uriMatcher.match(uri) != ProviderContract.ALARMS) {
            throw UnsupportedOperationException("Unknown uri: $uri")
        }
        return dbHelper.writableDatabase
    }

    private fun notifyChange() {
        context.contentResolver.notifyChange(ProviderContract.ALARM_CONTENT_URI, null)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val cursor = alarms(uri).query("alarms", projection, selection, selectionArgs, null, null, sortOrder)
        cursor.setNotificationUri(context.contentResolver, ProviderContract.ALARM_CONTENT_URI)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = alarms(uri).insert("alarms", null, values)
        // SQLiteDatabase.insert returns -1 when the row could not be written; then no URI is
        // returned and no change is announced.
        if (id == -1L) {
            return null
        }
        notifyChange()
        return ProviderContract.buildUri(id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val count = alarms(uri).update("alarms", values, selection, selectionArgs)
        // The change is announced even when no row matched and count is 0.
        notifyChange()
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val count = alarms(uri).delete("alarms", selection, selectionArgs)
        notifyChange()
        return count
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
