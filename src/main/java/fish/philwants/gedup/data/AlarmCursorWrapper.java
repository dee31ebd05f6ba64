/*
 * Turns the row the cursor currently points at into an AlarmSeries by reading each alarms column
 * by name and copying it through the series setters.
 */
package fish.philwants.gedup.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.UUID;

/**
 * The Cursor Wrapper lets a Cursor act kind of like an array, returning an Alarm object for the
 * currently selected position in the cursor
 */
public class AlarmCursorWrapper extends CursorWrapper {

    public AlarmCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    public AlarmSeries getAlarm() {
        // The cursor must already sit on a row; columns are looked up by name on each call, and a
        // null or malformed uuid value makes UUID.fromString throw.
        String uuid = getString(getColumnIndex("uuid"));
        // Flags come back as integers, so any nonzero value counts as true.
        boolean enabled = getInt(getColumnIndex("enabled")) != 0;
        int hour = getInt(getColumnIndex("hour"));
        int minute = getInt(getColumnIndex("minute"));
        boolean monday = getInt(getColumnIndex("monday")) != 0;
        boolean tuesday = getInt(getColumnIndex("tuesday")) != 0;
        boolean wednesday = getInt(getColumnIndex("wednesday")) != 0;
        boolean thursday = getInt(getColumnIndex("thursday")) != 0;
        boolean friday = getInt(getColumnIndex("friday")) != 0;
        boolean saturday = getInt(getColumnIndex("saturday")) != 0;
        boolean sunday = getInt(getColumnIndex("sunday")) != 0;
        int alarmType = getInt(getColumnIndex("alarmType"));
        long oneTimeDate = getLong(getColumnIndex("oneTimeDate"));

        AlarmSeries alarmSeries = new AlarmSeries(UUID.fromString(uuid));
        alarmSeries.setEnabled(enabled);
        alarmSeries.setHour(hour);
        alarmSeries.setMinute(minute);
        alarmSeries.setMonday(monday);
        alarmSeries.setTuesday(tuesday);
        alarmSeries.setWednesday(wednesday);
        alarmSeries.setThursday(thursday);
        alarmSeries.setFriday(friday);
        alarmSeries.setSaturday(saturday);
        alarmSeries.setSunday(sunday);
        // setType resets the one-time date to an hour from now, so it must run before
        // setOneTimeCalendar or the stored date would be overwritten.
        alarmSeries.setType(alarmType);
        alarmSeries.setOneTimeCalendar(oneTimeDate);
        return alarmSeries;
    }
}
