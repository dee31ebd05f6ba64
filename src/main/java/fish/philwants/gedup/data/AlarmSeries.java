package fish.philwants.gedup.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Represents a recurring or one-time alarm that can be enabled or disabled
 */
public class AlarmSeries {

    /**
     * Stored in the alarmType column. Rows from the version 2 upgrade default to 0, which is
     * recurring.
     */
    public static int TYPE_RECURRING = 0;
    public static int TYPE_ONE_TIME = 1;

    private UUID mUUID;
    private int mType;
    private boolean mEnabled;
    private int mHour;
    private int mMinute;
    private boolean mMonday;
    private boolean mTuesday;
    private boolean mWednesday;
    private boolean mThursday;
    private boolean mFriday;
    private boolean mSaturday;
    private boolean mSunday;
    private long mOneTimeCalendar;

    public UUID getUUID() {return mUUID; }

    public void setUUID(UUID uuid) {
        this.mUUID = uuid;
    }

    public AlarmSeries() {
        this(UUID.randomUUID());
    }

    /**
     * A new series is recurring, Monday to Friday, at 08:00. It also gets a one-time date an hour
     * ahead for use if its type is switched.
     */
    public AlarmSeries(UUID uuid) {
        mUUID = uuid;
        mType = TYPE_RECURRING;
        mEnabled = true;
        mHour = 8;
        mMinute = 00;
        mMonday = true;
        mTuesday = true;
        mWednesday = true;
        mThursday = true;
        mFriday = true;
        mSaturday = false;
        mSunday = false;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 60);
        mOneTimeCalendar = c.getTimeInMillis();
    }

    /**
     * Constructs a one-off, single shot alarm
     */
    public AlarmSeries(UUID uuid, long oneTime) {
        mUUID = uuid;
        mType = TYPE_ONE_TIME;
        mEnabled = true;
        mHour = 0;
        mMinute = 0;
        mMonday = false;
        mTuesday = false;
        mWednesday = false;
        mThursday = false;
        mFriday = false;
        mSaturday = false;
        mSunday = false;
        mOneTimeCalendar = oneTime;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getType() {
        return mType;
    }

    /**
     * The one-time date is reset even when the type does not change. Callers that restore a stored
     * date must set it afterwards.
     */
    public void setType(int type) {
        this.mType = type;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 60);
        mOneTimeCalendar = c.getTimeInMillis();
    }

    public long getOneTimeCalendar() {
        return mOneTimeCalendar;
    }

    public void setOneTimeCalendar(long oneTimeCalendar) {
        this.mOneTimeCalendar = oneTimeCalendar;
    }

    public void setEnabled(boolean isEnabled) {
        this.mEnabled = isEnabled;
    }

    public boolean isMonday() {
        return mMonday;
    }

    public void setMonday(boolean monday) {
        this.mMonday = monday;
    }

    public boolean isTuesday() {
        return mTuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.mTuesday = tuesday;
    }

    public boolean isWednesday() {
        return mWednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.mWednesday = wednesday;
    }

    public boolean isThursday() {
        return mThursday;
    }

    public void setThursday(boolean thursday) {
        this.mThursday = thursday;
    }

    public boolean isFriday() {
        return mFriday;
    }

    public void setFriday(boolean friday) {
        this.mFriday = friday;
    }

    public boolean isSaturday() {
        return mSaturday;
    }

    public void setSaturday(boolean saturday) {
        this.mSaturday = saturday;
    }

    public boolean isSunday() {
        return mSunday;
    }

    public void setSunday(boolean sunday) {
        this.mSunday = sunday;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        this.mHour = hour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        this.mMinute = minute;
    }

    /**
     * Compares two series by their next upcoming alarm.
     * @param other another alarmSeries that we're comparing to
     * @return true if the other series has no alarm or this series' next alarm comes before the other's
     */
    public boolean isNewer(AlarmSeries other) {
        // Returns true whenever other has no upcoming alarm, without checking this series.
        Calendar currentAlarm = this.nextAlarm();
        Calendar otherAlarm = other.nextAlarm();

        if (!other.hasAlarm()) {
            return true;
        } else if (currentAlarm != null && currentAlarm.before(otherAlarm)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the provided calendar matches the current time to the closest minute.
     * That means if an alarm is set for 6am, and now is 5:59:40, this will also return true even
     * though the time has not exactly approached yet
     * @param c calendar date that we're comparing with
     * @return true if c is within 1 minute of now
     */
    public boolean isCurrentMinute(Calendar c) {
        Calendar now = Calendar.getInstance();
        DateTime cdt = new DateTime(c);
        DateTime nowdt = new DateTime(now);
        // minutesBetween truncates toward zero, so a c up to 59 seconds ahead gives 0. For
        // example, now 6:00:10 and c 6:00:50 returns true. A past c whose minute field matches
        // also passes.
        int minutes = Minutes.minutesBetween(nowdt, cdt).getMinutes();
        if (minutes < 1 && now.get(Calendar.MINUTE) == c.get(Calendar.MINUTE)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a list of all the alarms schedule for these next 7 days
     */
    public List<Calendar> alarms() {
        List<Calendar> alarms = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        if (mType == TYPE_RECURRING) {
            if (isSunday()) {
                alarms.add(mkCalendar(Calendar.SUNDAY, this.getHour(), this.getMinute()));
            }
            if (isMonday()) {
                alarms.add(mkCalendar(Calendar.MONDAY, this.getHour(), this.getMinute()));
            }
            if (isTuesday()) {
                alarms.add(mkCalendar(Calendar.TUESDAY, this.getHour(), this.getMinute()));
            }
            if (isWednesday()) {
                alarms.add(mkCalendar(Calendar.WEDNESDAY, this.getHour(), this.getMinute()));
            }
            if (isThursday()) {
                alarms.add(mkCalendar(Calendar.THURSDAY, this.getHour(), this.getMinute()));
            }
            if (isFriday()) {
                alarms.add(mkCalendar(Calendar.FRIDAY, this.getHour(), this.getMinute()));
            }
            if (isSaturday()) {
                alarms.add(mkCalendar(Calendar.SATURDAY, this.getHour(), this.getMinute()));
            }

            // If the alarm has passed or its minute is currently occurring, move it to next week
            for (Calendar c : alarms) {
                // For example, at Monday 9:00 a Monday 8:00 alarm becomes next Monday 8:00. An
                // alarm in the current minute also reports next week's occurrence.
                if (c.before(now) || isCurrentMinute(c)) {
                    c.add(Calendar.DATE, 7);
                }
            }
        } else if (mType == AlarmSeries.TYPE_ONE_TIME) {

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(getOneTimeCalendar());
            // A past date, or one in the current minute, gives an empty list. The stored date is
            // left unchanged.
            if (c.after(now) && !isCurrentMinute(c)) {
                alarms.add(c);
            }
        }

        return alarms;
    }

    /**
     * Recomputed from the clock on every call.
     */
    public boolean hasAlarm() {
        return alarms().size() > 0;
    }

    /**
     * Get the next upcoming alarm sequence for this AlarmSeries
     */
    public Calendar nextAlarm() {
        // Keeps the earliest occurrence. Stays null when alarms() is empty.
        Calendar nextAlarm = null;
        List<Calendar> alarms = alarms();
        for (Calendar c : alarms) {
            if (nextAlarm == null || c.before(nextAlarm)) {
                nextAlarm = c;
            }
        }
        return nextAlarm;
    }

    /**
     * Seconds and milliseconds keep their current values. The day is resolved within the current
     * week, so the result may be earlier than now; alarms() corrects this.
     */
    public Calendar mkCalendar(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }
}
