/*
 * Binds one AlarmSeries to a data-bound alarm layout: it turns the alarm's stored hour and minute,
 * one-time timestamp, weekday flags and enabled state into display strings and booleans, and turns
 * clicks into edits. Each edit follows the same order: change the alarm, save it with
 * AlarmDbWrapper.updateAlarm, then call notifyChange so all @Bindable getters are read again.
 * setAlarm must be called before any getter or click handler runs, because alarm is lateinit. The
 * 24-hour preference is read from the default SharedPreferences on every call, so a changed
 * setting shows on the next refresh.
 */
package fish.philwants.gedup

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Context
import android.databinding.BaseObservable
import android.databinding.Bindable
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.TimePicker
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import fish.philwants.gedup.data.AlarmDbWrapper
import fish.philwants.gedup.data.AlarmSeries
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Locale

class AlarmViewModel(val context: Context) : BaseObservable() {

    private lateinit var alarm: AlarmSeries
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The return type is nullable, but reading alarm before setAlarm has assigned it throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    fun getAlarm(): AlarmSeries? {
        return alarm
    }

    fun setAlarm(a: AlarmSeries) {
        alarm = a
    }

    @Bindable
    fun getTime(): String {
        val mUse24Hour = prefs.getBoolean("24hour_clock", false)
        // In 12-hour mode the hour goes through Helper.formatHour, and the am or pm marker comes
        // separately from getAmPm.
        val hour = if (mUse24Hour) {
            alarm.hour
        } else {
            Helper.formatHour(alarm.hour)
        }
        val minute = alarm.minute
        return context.getString(R.string.alarm_time, hour, minute)
    }

    @Bindable
    fun getTimeOneTime(): String {
        val mUse24Hour = prefs.getBoolean("24hour_clock", false)
        val cal =  Calendar.getInstance()
        // oneTimeCalendar holds epoch milliseconds, and Calendar.getInstance reads them in the
        // device's default time zone and locale.
        cal.timeInMillis = alarm.oneTimeCalendar
        val h = cal.get(HOUR_OF_DAY)
        val hour = if (mUse24Hour) {
            h
        } else {
            Helper.formatHour(h)
        }
        val minute = cal.get(MINUTE)
        return context.getString(R.string.alarm_time, hour, minute)
    }

    fun timeOnClick(view: View) {
        val mUse24Hour = prefs.getBoolean("24hour_clock", false)
        // The picker opens at the stored hour and minute. Its callback writes the chosen values
        // straight into the repeating hour and minute fields.
        val mTimePicker1 = TimePickerDialog(
                context,  object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(timePicker: TimePicker?, selectedHour: Int, selectedMinute: Int) {
                alarm.hour = selectedHour
                alarm.minute = selectedMinute
                AlarmDbWrapper.get(context).updateAlarm(alarm)
                notifyChange()
            }
        }, alarm.hour, alarm.minute, mUse24Hour)
        mTimePicker1.show()
    }

    fun timeOneTimeOnClick(view: View) {
        val mUse24Hour = prefs.getBoolean("24hour_clock", false)
        val cal =  Calendar.getInstance()
        cal.timeInMillis = alarm.oneTimeCalendar
        val h = cal.get(HOUR_OF_DAY)
        val minute = cal.get(MINUTE)
        // The picker opens at the hour and minute taken from the one-time timestamp, not from the
        // repeating alarm's fields.
        val mTimePicker1 = TimePickerDialog(
                context,  object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(timePicker: TimePicker?, selectedHour: Int, selectedMinute: Int) {
                // The Calendar is rebuilt from the stored timestamp so that only the hour and
                // minute change and the date stays. For example, a stored 9 Mar 07:30 with 18:05
                // picked becomes 9 Mar 18:05.
                val cal =  Calendar.getInstance()
                cal.timeInMillis = alarm.oneTimeCalendar
                cal.set(HOUR_OF_DAY, selectedHour)
                cal.set(MINUTE, selectedMinute)
                alarm.oneTimeCalendar = cal.timeInMillis
                AlarmDbWrapper.get(context).updateAlarm(alarm)
                notifyChange()
            }
        }, h, minute, mUse24Hour)
        mTimePicker1.show()
    }

    fun dateOnClick(view: View) {
        val cal =  Calendar.getInstance()
        cal.timeInMillis = alarm.oneTimeCalendar
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        // The context must be an Activity, or this cast throws ClassCastException. The dialog is
        // shown through that Activity's framework fragmentManager.
        val a = context as Activity
        val datePickerDialog = DatePickerDialog.newInstance(
                AlarmDateSetListener(),
                year, month, day
        );
        datePickerDialog.show(a.fragmentManager, "Datepickerdialog");
    }

    inner class AlarmDateSetListener : com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: com.wdullaer.materialdatetimepicker.date.DatePickerDialog?, year: Int, month: Int, day: Int) {
            Log.i("[+] Phil", "onDateSet hit")
            // Starts from the current moment, so seconds and milliseconds come from now. Year,
            // month and day come from the picker, and month is zero-based as in Calendar.
            val cal =  Calendar.getInstance()
            cal.set(Calendar.YEAR, year)
            cal.set(Calendar.MONTH, month)
            cal.set(Calendar.DAY_OF_MONTH, day)

            //keep same hour and minute as before
            val oldCal =  Calendar.getInstance()
            // Hour and minute are copied from the old timestamp so a date change never moves the
            // alarm's time of day.
            oldCal.timeInMillis = alarm.oneTimeCalendar
            cal.set(HOUR_OF_DAY, oldCal.get(HOUR_OF_DAY))
            cal.set(MINUTE, oldCal.get(MINUTE))
            alarm.oneTimeCalendar = cal.timeInMillis

            AlarmDbWrapper.get(context).updateAlarm(alarm)
            notifyChange()
        }
    }

    @Bindable
    fun getDateString(): String {
        val cal =  Calendar.getInstance()
        cal.timeInMillis = alarm.oneTimeCalendar
        val todayCal =  Calendar.getInstance()
        val tomorrowCal =  Calendar.getInstance()
        // add rolls the month and year over. On 31 Dec, tomorrow becomes 1 Jan of the next year,
        // which is why all three fields are compared.
        tomorrowCal.add(Calendar.DAY_OF_MONTH, 1)
        val alarmDay = cal.get(DAY_OF_MONTH)
        val alarmMonth = cal.get(MONTH)
        val alarmYear = cal.get(YEAR)
        var dateString = ""
        if (alarmDay == todayCal.get(DAY_OF_MONTH) && alarmMonth == todayCal.get(MONTH) && alarmYear == todayCal.get(YEAR)) dateString = context.getString(R.string.today)
        else if (alarmDay == tomorrowCal.get(DAY_OF_MONTH) && alarmMonth == tomorrowCal.get(MONTH) && alarmYear == tomorrowCal.get(YEAR)) dateString = context.getString(R.string.tomorrow)
        else {
            // Any date other than today or tomorrow is formatted in the default locale, for
            // example "Fri, Mar 14" in English.
            val formater = SimpleDateFormat("EEE, MMM dd", Locale.getDefault())
            dateString = formater.format(cal.time)
        }
        return dateString
    }

    @Bindable
    fun getAmPm(): String {
        val mUse24Hour = prefs.getBoolean("24hour_clock", false)
        return if (mUse24Hour) {
            ""
        } else {
            // Uses the repeating alarm's hour field. Hours 0 to 11 give the am string and 12 to 23
            // give the pm string.
            if (alarm.hour < 12) {
                context.getString(R.string.am)
            } else {
                context.getString(R.string.pm)
            }
        }
    }

    @Bindable
    fun getEnabled(): Boolean {
        Log.i("[+] Phil", "ViewModel, enabled is " + alarm.isEnabled)
        return alarm.isEnabled
    }

    fun enabledOnClick(view: View) {
        // The flipped flag is saved before notifyChange, so the bound switch and the background
        // alpha reflect the stored value.
        alarm.isEnabled = !alarm.isEnabled
        val wrapper = AlarmDbWrapper.get(context)
        wrapper.updateAlarm(alarm)
        notifyChange()
    }

    @Bindable
    fun getSunEnabled(): Boolean {
        return alarm.isSunday
    }

    @Bindable
    fun getMonEnabled(): Boolean {
        return alarm.isMonday
    }

    @Bindable
    fun getTueEnabled(): Boolean {
        return alarm.isTuesday
    }

    @Bindable
    fun getWedEnabled(): Boolean {
        return alarm.isWednesday
    }

    @Bindable
    fun getThuEnabled(): Boolean {
        return alarm.isThursday
    }

    @Bindable
    fun getFriEnabled(): Boolean {
        return alarm.isFriday
    }

    @Bindable
    fun getSatEnabled(): Boolean {
        return alarm.isSaturday
    }

    /**
     * day is compared with the localized weekday names from resources. A string that matches none
     * of them leaves every flag unchanged, but the alarm is still saved and notifyChange is still
     * called.
     */
    fun toggleDay(day: String) {
        Log.i("[+] Phil", "Day=" + day);
        if (day == context.getString(R.string.Sunday)){
            alarm.isSunday = if (alarm.isSunday) false else true
        }
        else if (day == context.getString(R.string.Monday)){
            alarm.isMonday = if (alarm.isMonday) false else true
        }
        else if (day == context.getString(R.string.Tuesday)){
            alarm.isTuesday = if (alarm.isTuesday) false else true
        }
        else if (day == context.getString(R.string.Wednesday)){
            alarm.isWednesday = if (alarm.isWednesday) false else true
        }
        else if (day == context.getString(R.string.Thursday)){
            alarm.isThursday = if (alarm.isThursday) false else true
        }
        else if (day == context.getString(R.string.Friday)){
            alarm.isFriday = if (alarm.isFriday) false else true
        }
        else if (day == context.getString(R.string.Saturday)){
            alarm.isSaturday = if (alarm.isSaturday) false else true
        }
        val wrapper = AlarmDbWrapper.get(context)
        wrapper.updateAlarm(alarm)
        notifyChange()
    }

    /**
     * True only when all seven weekday flags are false.
     */
    fun allDaysDisabled(): Boolean {
        return !getSunEnabled() && !getMonEnabled() && !getTueEnabled() && !getWedEnabled() && !getThuEnabled() && !getFriEnabled() && !getSatEnabled()
    }

    fun getBackgroundAlpha(): Float {
        // The row is shown at full opacity only when the alarm is enabled and at least one weekday
        // is set. Otherwise it is faded to 0.4.
        return if (alarm.isEnabled && !allDaysDisabled()) 1.0f else 0.4f
    }

}
