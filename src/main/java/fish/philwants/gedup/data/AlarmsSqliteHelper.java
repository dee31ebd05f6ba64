/*
 * Creates and versions the alarms.db SQLite file holding one alarms table, whose column names
 * match those AlarmDbWrapper writes and AlarmCursorWrapper reads.
 */
package fish.philwants.gedup.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmsSqliteHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes existing installs run onUpgrade the next time the database is opened.
     */
    public static final int VERSION = 2;
    public static final String DATABASE_NAME = "alarms.db";

    public AlarmsSqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Columns are declared without types, and a fresh install gets alarmType and oneTimeDate
        // here directly, so it never passes through onUpgrade.
        String alarmQuery = "CREATE TABLE alarms(" +
                "uuid," +
                "enabled," +
                "hour," +
                "minute," +
                "monday," +
                "tuesday," +
                "wednesday," +
                "thursday," +
                "friday," +
                "saturday," +
                "sunday," +
                "alarmType," +
                "oneTimeDate" +
                ")";
        sqLiteDatabase.execSQL(alarmQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Version 2 added the alarm type and one-time date columns
        if (oldVersion < newVersion) {
            // Rows from version 1 gain alarmType 0, which is TYPE_RECURRING, and oneTimeDate 0, so
            // they keep behaving as weekly alarms.
            String upgradeToV2Query = "ALTER TABLE alarms ADD COLUMN alarmType INTEGER DEFAULT 0";

            sqLiteDatabase.execSQL(upgradeToV2Query);
            upgradeToV2Query = "ALTER TABLE alarms ADD COLUMN oneTimeDate INTEGER DEFAULT 0";

            sqLiteDatabase.execSQL(upgradeToV2Query);
        }
    }
}
