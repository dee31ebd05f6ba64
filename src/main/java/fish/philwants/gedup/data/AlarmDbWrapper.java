/*
 * Keeps one shared, writable handle on the alarms table and offers insert, update, delete and
 * full-table reads, with rows keyed by the uuid column. Rows become AlarmSeries through
 * AlarmCursorWrapper and go back through getContentValues, and both use the same column names.
 * getOrderedAlarmList sorts the next occurrence of each enabled series, and nextAlarm takes the
 * head of that list.
 */
package fish.philwants.gedup.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AlarmDbWrapper {

    private Context mContext;
    private SQLiteDatabase mDb;
    /**
     * Created on the first get call and reused afterwards, so the contexts passed by later callers
     * are ignored.
     */
    private static AlarmDbWrapper instance = null;

    /**
     * Singleton class, this is simply a convenience method for getting the instance
     */
    public static AlarmDbWrapper get(Context context) {
        if (instance == null) {
            instance = new AlarmDbWrapper(context);
        }
        return instance;
    }

    public static ContentValues getContentValues(AlarmSeries alarmSeries) {
        ContentValues cv = new ContentValues();
        cv.put("uuid", alarmSeries.getUUID().toString());
        cv.put("alarmType", alarmSeries.getType());
        // Booleans are bound as 1 or 0, which AlarmCursorWrapper reads back with a nonzero test.
        cv.put("enabled", alarmSeries.isEnabled());
        cv.put("hour", alarmSeries.getHour());
        cv.put("minute", alarmSeries.getMinute());
        cv.put("monday", alarmSeries.isMonday());
        cv.put("tuesday", alarmSeries.isTuesday());
        cv.put("wednesday", alarmSeries.isWednesday());
        cv.put("thursday", alarmSeries.isThursday());
        cv.put("friday", alarmSeries.isFriday());
        cv.put("saturday", alarmSeries.isSaturday());
        cv.put("sunday", alarmSeries.isSunday());
        cv.put("oneTimeDate", alarmSeries.getOneTimeCalendar());
        return cv;
    }

    private AlarmDbWrapper (Context context) {
        // Only the application context is kept, so the long-lived instance does not hold on to
        // whichever Activity or Service called get first.
        this.mContext = context.getApplicationContext();
        AlarmsSqliteHelper dbHelper = new AlarmsSqliteHelper(mContext);
        mDb = dbHelper.getWritableDatabase();
    }

    private AlarmCursorWrapper queryAlarms(String whereClause, String[] whereArgs) {
        Cursor cursor = mDb.query("alarms", null, whereClause, whereArgs, null, null, null);
        return new AlarmCursorWrapper(cursor);
    }

    public List<AlarmSeries> getAlarmSeriesList() {
        AlarmCursorWrapper cursor = queryAlarms(null, null);
        List<AlarmSeries> alarmSeries = new ArrayList<>();
        try {
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                alarmSeries.add(cursor.getAlarm());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return alarmSeries;
    }

    public void addAlarm(AlarmSeries alarmSeries) {
        ContentValues cv = getContentValues(alarmSeries);
        // The table has no unique key on uuid, so adding the same series twice leaves two rows,
        // and later updates and deletes match both of them.
        mDb.insert("alarms", null, cv);
    }

    public void deleteAlarm(AlarmSeries alarmSeries) {
        mDb.delete("alarms", "uuid = ?", new String[] {alarmSeries.getUUID().toString()});
    }

    public void updateAlarm(AlarmSeries alarmSeries) {
        UUID uuid = alarmSeries.getUUID();
        ContentValues cv = getContentValues(alarmSeries);
        mDb.update("alarms", cv, "uuid = ?", new String[] {uuid.toString()});
    }

    /**
     * Iterates over all the alarms in the database and returns an ordered list of datetimes which is
     * in order from the nearest upcoming alarm to the furthest into the future
     * @return an ordered (from soonest occurring to farthest into the future) list of all alarms
     */
    public List<Calendar> getOrderedAlarmList() {
        List<AlarmSeries> alarmSeriesList = getAlarmSeriesList();
        List<Calendar> calendarList = new ArrayList<>();

        // Iterate over all the alarms in the series list and check to see if they are enabled
        for (AlarmSeries alarmSeries : alarmSeriesList) {
            if (alarmSeries.isEnabled() && alarmSeries.hasAlarm()) {
                Calendar next = alarmSeries.nextAlarm();
                // hasAlarm and nextAlarm each recompute the schedule against their own current
                // time, so a one-time alarm can expire between the two calls; this check drops
                // that case.
                if (next != null) {
                    calendarList.add(next);
                }
            }
        }
        // Calendar compares by time in milliseconds, so a Tuesday 07:00 entry sorts ahead of a
        // Tuesday 08:00 one whichever series each came from.
        Collections.sort(calendarList);
        return calendarList;
    }

    public Calendar nextAlarm() {
        List<Calendar> orderedList = getOrderedAlarmList();
        // With no enabled upcoming alarms the list is empty and null is returned.
        if (orderedList.size() > 0) {
            return orderedList.get(0);
        }
        return null;
    }
}
