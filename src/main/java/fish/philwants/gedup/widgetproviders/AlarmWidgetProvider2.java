/*
 * Renders a home-screen widget for the first recurring alarm and turns taps on it into edits of
 * that alarm. Rendering happens in applyAlarmToView, which fills a RemoteViews from the alarm and
 * pushes it to every instance of this widget. Each tappable view carries a broadcast back to this
 * same class, and the broadcast's action string says which control was tapped. onReceive maps that
 * action to a toggle, writes the change through the content provider in updateAlarm, and then
 * renders again. A static updateWidget lets other code ask for a refresh through the standard
 * update broadcast.
 */
package fish.philwants.gedup.widgetproviders;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import fish.philwants.gedup.GedupAlarmManager;
import fish.philwants.gedup.R;
import fish.philwants.gedup.WidgetHelper;
import fish.philwants.gedup.activities.AlarmListActivity;
import fish.philwants.gedup.data.AlarmDbWrapper;
import fish.philwants.gedup.data.AlarmSeries;
import fish.philwants.gedup.data.ProviderContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget showing the first recurring alarm, with toggles for its enabled state and weekdays.
 */
public class AlarmWidgetProvider2 extends AppWidgetProvider {
    public static final String TAG = AlarmWidgetProvider2.class.getSimpleName();

    /**
     * Action strings put on the self-addressed click broadcasts; onReceive matches incoming
     * actions against these exact values, so each one must stay distinct.
     */
    private static String ClickEnabled = "ClickEnabled";
    private static String ClickMonday = "ClickMonday";
    private static String ClickTuesday = "ClickTuesday";
    private static String ClickWednesday = "ClickWednesday";
    private static String ClickThursday = "ClickThursday";
    private static String ClickFriday = "ClickFriday";
    private static String ClickSaturday = "ClickSaturday";
    private static String ClickSunday = "ClickSunday";
    private static String ClickOpenApp = "ClickOpenApp";

    /**
     * Colour resource ids, not colour values; they are resolved with getResources().getColor only
     * at render time.
     */
    int DAY_COLOR_ENABLED = R.color.colorBlack;
    int DAY_COLOR_DISABLED = R.color.colorGrey3;

    /**
     * Icon for the enabled toggle; the disabled drawable is also used when there is no alarm at
     * all.
     */
    int ALARM_DRAWABLE_ENABLED = R.drawable.ic_alarm_on;
    int ALARM_DRAWABLE_DISABLED = R.drawable.ic_alarm_off;

    /**
     * Called for the widget ids the system passes in, including the case where super.onReceive
     * dispatches the broadcast sent by updateWidget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        AlarmSeries alarm = getAlarm(context);
        // applyAlarmToView already pushes the views to all instances, so this call pushes the same
        // views again for the given ids only.
        RemoteViews views = applyAlarmToView(context, alarm);

        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The alarm is read before super.onReceive runs, so a click is applied to the stored state
        // as it was when the broadcast arrived.
        final AlarmSeries alarm = getAlarm(context);
        // Lets the base class route standard widget broadcasts, such as ACTION_APPWIDGET_UPDATE,
        // to onUpdate; the click actions below are not among them.
        super.onReceive(context, intent);

        // Opening the app is checked before the null test because it is the only action wired up
        // when no recurring alarm exists.
        if (ClickOpenApp.equals(intent.getAction())) {
            Intent appIntent = AlarmListActivity.Companion.newIntent(context);
            context.startActivity(appIntent);
        } else if (alarm != null) {
            if (ClickEnabled.equals(intent.getAction())) {
                // Each branch flips one flag on the in-memory copy and then persists the whole
                // alarm; tapping twice restores the original value.
                alarm.setEnabled(!alarm.isEnabled());
                updateAlarm(context, alarm);
            } else if (ClickMonday.equals(intent.getAction())) {
                alarm.setMonday(!alarm.isMonday());
                updateAlarm(context, alarm);
            } else if (ClickTuesday.equals(intent.getAction())) {
                alarm.setTuesday(!alarm.isTuesday());
                updateAlarm(context, alarm);
            } else if (ClickWednesday.equals(intent.getAction())) {
                alarm.setWednesday(!alarm.isWednesday());
                updateAlarm(context, alarm);
            } else if (ClickThursday.equals(intent.getAction())) {
                alarm.setThursday(!alarm.isThursday());
                updateAlarm(context, alarm);
            } else if (ClickFriday.equals(intent.getAction())) {
                alarm.setFriday(!alarm.isFriday());
                updateAlarm(context, alarm);
            } else if (ClickSaturday.equals(intent.getAction())) {
                alarm.setSaturday(!alarm.isSaturday());
                updateAlarm(context, alarm);
            } else if (ClickSunday.equals(intent.getAction())) {
                alarm.setSunday(!alarm.isSunday());
                updateAlarm(context, alarm);
            }
            // Renders from the in-memory alarm, so the widget reflects the toggle even if the
            // provider update reported a failure. An unknown action still falls through to this
            // re-render.
            applyAlarmToView(context, alarm);
        }
    }

    /**
     * Writes a new row built from the alarm's content values and shows a toast if the provider
     * returns a null Uri.
     */
    private void insertAlarm(Context context, AlarmSeries alarm) {
        ContentValues values = AlarmDbWrapper.getContentValues(alarm);

        Uri res = context.getContentResolver().insert(ProviderContract.ALARM_CONTENT_URI, values);
        if (res == null) {
            Toast.makeText(context, "Failed to insert alarm", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Persists every field of the alarm, matching the row by its UUID string.
     */
    private void updateAlarm(Context context, AlarmSeries alarm) {

        ContentValues values = AlarmDbWrapper.getContentValues(alarm);

        int res = context.getContentResolver().update(
                ProviderContract.ALARM_CONTENT_URI,
                values,
                "uuid = ?",
                new String[]{alarm.getUUID().toString()});
        // Anything other than exactly one changed row is treated as a failure. That covers zero
        // rows, for a missing UUID, and several rows, for a duplicated UUID.
        if (res != 1) {
            Toast.makeText(context, "Failed to update alarm", Toast.LENGTH_SHORT).show();
        }
        // Runs after the write, whether or not it succeeded, so other widgets re-read the stored
        // state.
        WidgetHelper.INSTANCE.updateWidgets(context);
    }

    // Returns the first recurring alarm, or null if there is none
    private AlarmSeries getAlarm(Context context) {
        // Among the recurring alarms, the first one in the order this list returns is the one that
        // wins. When there are several recurring alarms, the widget depends on that order.
        List<AlarmSeries> alarms = AlarmDbWrapper.get(context).getAlarmSeriesList();
        List<AlarmSeries> recurringAlarms = new ArrayList<>();
        for (AlarmSeries alarm : alarms) {
            if (alarm.getType() == AlarmSeries.TYPE_RECURRING) {
                recurringAlarms.add(alarm);
            }
        }
        if (recurringAlarms.size() > 0) {
            return recurringAlarms.get(0);
        } else {
            return null;
        }
    }

    /**
     * Builds the widget views from the alarm, or a placeholder when the alarm is null. It pushes
     * them to every instance of this provider and returns them for callers that push again.
     */
    private RemoteViews applyAlarmToView(Context context, AlarmSeries alarm) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_light);

        // With no alarm, the time reads "--:--", the icon shows disabled, every day is greyed and
        // every control only opens the app.
        if (alarm == null) {
            views.setTextViewText(R.id.alarm_time, "--:--");
            views.setImageViewResource(R.id.alarm_enabled, ALARM_DRAWABLE_DISABLED);
            views.setTextViewText(R.id.alarm_ampm, "");
            views.setTextColor(R.id.alarm_day_mon, context.getResources().getColor(DAY_COLOR_DISABLED));
            views.setTextColor(R.id.alarm_day_tue, context.getResources().getColor(DAY_COLOR_DISABLED));
            views.setTextColor(R.id.alarm_day_wed, context.getResources().getColor(DAY_COLOR_DISABLED));
            views.setTextColor(R.id.alarm_day_thu, context.getResources().getColor(DAY_COLOR_DISABLED));
            views.setTextColor(R.id.alarm_day_fri, context.getResources().getColor(DAY_COLOR_DISABLED));
            views.setTextColor(R.id.alarm_day_sat, context.getResources().getColor(DAY_COLOR_DISABLED));
            views.setTextColor(R.id.alarm_day_sun, context.getResources().getColor(DAY_COLOR_DISABLED));

            views.setOnClickPendingIntent(R.id.alarm_enabled, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_mon, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_tue, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_wed, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_thu, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_fri, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_sat, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_sun, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_time, getPendingSelfIntent(context, ClickOpenApp));

            ComponentName componentName = new ComponentName(context, AlarmWidgetProvider2.class);
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
        } else {
            // The hour is converted to 12-hour form, while the minute is passed as stored. For
            // hour 15 and minute 5, this gives 3 and 5, which are then formatted by the alarm_time
            // string resource.
            String timeText = context.getString(R.string.alarm_time,
                    formatHour(alarm.getHour()),
                    alarm.getMinute());
            views.setTextViewText(R.id.alarm_time, timeText);

            int alarmEnabledDrawable;
            if (alarm.isEnabled()) {
                alarmEnabledDrawable = ALARM_DRAWABLE_ENABLED;
            } else {
                alarmEnabledDrawable = ALARM_DRAWABLE_DISABLED;
            }
            views.setImageViewResource(R.id.alarm_enabled, alarmEnabledDrawable);

            String ampm;
            // The AM/PM choice uses the raw 24-hour value: hours 0 to 11 show AM and 12 to 23 show
            // PM, so noon (12) reads as 12 PM.
            if (alarm.getHour() < 12) {
                ampm = context.getString(R.string.am);
            } else {
                ampm = context.getString(R.string.pm);
            }
            views.setTextViewText(R.id.alarm_ampm, ampm);

            // Each weekday flag selects the enabled or disabled colour for its label.
            int monEnabled;
            if (alarm.isMonday()) {
                monEnabled = DAY_COLOR_ENABLED;
            } else {
                monEnabled = DAY_COLOR_DISABLED;
            }
            int tueEnabled;
            if (alarm.isTuesday()) {
                tueEnabled = DAY_COLOR_ENABLED;
            } else {
                tueEnabled = DAY_COLOR_DISABLED;
            }
            int wedEnabled;
            if (alarm.isWednesday()) {
                wedEnabled = DAY_COLOR_ENABLED;
            } else {
                wedEnabled = DAY_COLOR_DISABLED;
            }
            int thuEnabled;
            if (alarm.isThursday()) {
                thuEnabled = DAY_COLOR_ENABLED;
            } else {
                thuEnabled = DAY_COLOR_DISABLED;
            }
            int friEnabled;
            if (alarm.isFriday()) {
                friEnabled = DAY_COLOR_ENABLED;
            } else {
                friEnabled = DAY_COLOR_DISABLED;
            }
            int satEnabled;
            if (alarm.isSaturday()) {
                satEnabled = DAY_COLOR_ENABLED;
            } else {
                satEnabled = DAY_COLOR_DISABLED;
            }
            int sunEnabled;
            if (alarm.isSunday()) {
                sunEnabled = DAY_COLOR_ENABLED;
            } else {
                sunEnabled = DAY_COLOR_DISABLED;
            }

            views.setTextColor(R.id.alarm_day_mon, context.getResources().getColor(monEnabled));
            views.setTextColor(R.id.alarm_day_tue, context.getResources().getColor(tueEnabled));
            views.setTextColor(R.id.alarm_day_wed, context.getResources().getColor(wedEnabled));
            views.setTextColor(R.id.alarm_day_thu, context.getResources().getColor(thuEnabled));
            views.setTextColor(R.id.alarm_day_fri, context.getResources().getColor(friEnabled));
            views.setTextColor(R.id.alarm_day_sat, context.getResources().getColor(satEnabled));
            views.setTextColor(R.id.alarm_day_sun, context.getResources().getColor(sunEnabled));

            Log.i(TAG, "Setting alarm");
            // Every render with a non-null alarm also calls getAndSetMainAlarm on the shared alarm
            // manager. This happens on plain refreshes as well as after toggles.
            GedupAlarmManager.INSTANCE.getAndSetMainAlarm(context);

            views.setOnClickPendingIntent(R.id.alarm_enabled, getPendingSelfIntent(context, ClickEnabled));
            views.setOnClickPendingIntent(R.id.alarm_day_mon, getPendingSelfIntent(context, ClickMonday));
            views.setOnClickPendingIntent(R.id.alarm_day_tue, getPendingSelfIntent(context, ClickTuesday));
            views.setOnClickPendingIntent(R.id.alarm_day_wed, getPendingSelfIntent(context, ClickWednesday));
            views.setOnClickPendingIntent(R.id.alarm_day_thu, getPendingSelfIntent(context, ClickThursday));
            views.setOnClickPendingIntent(R.id.alarm_day_fri, getPendingSelfIntent(context, ClickFriday));
            views.setOnClickPendingIntent(R.id.alarm_day_sat, getPendingSelfIntent(context, ClickSaturday));
            views.setOnClickPendingIntent(R.id.alarm_day_sun, getPendingSelfIntent(context, ClickSunday));
            // Tapping the time always opens the app rather than editing the alarm.
            views.setOnClickPendingIntent(R.id.alarm_time, getPendingSelfIntent(context, ClickOpenApp));

            ComponentName componentName = new ComponentName(context, AlarmWidgetProvider2.class);
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
        }
        return views;
    }

    /**
     * All click intents share request code 0. They still yield separate PendingIntents because
     * their actions differ, and Intent matching compares actions. Reusing an action would make two
     * controls share one intent.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // getClass() targets the runtime class, so a subclass would receive its own clicks.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Maps a 24-hour value to a 12-hour clock hour. For example, 0 becomes 12, 13 becomes 1 and 23
     * becomes 11, while 1 to 12 are returned unchanged.
     */
    public int formatHour(int hour) {
        int retHour;
        if (hour == 0) {
            retHour = 12;
        } else if (hour > 12) {
            retHour = hour - 12;
        } else {
            retHour = hour;
        }
        return retHour;
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE with the ids of every placed instance of this provider.
     * super.onReceive routes it to onUpdate, so the widget re-reads the alarm from the database.
     */
    public static void updateWidget(Context context) {
        Intent intent = new Intent(context, AlarmWidgetProvider2.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AlarmWidgetProvider2.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
