/*
 * Drives a home-screen widget for a single recurring alarm. It shows the alarm's time, am/pm,
 * enabled icon and weekday colors, and sends each tap back to this same provider as a broadcast.
 * onReceive reads the first recurring alarm from the database and matches the tap's action. A
 * toggle flips one field of the alarm, writes the row through the content resolver and refreshes
 * all widgets. The open-app action starts the alarm list activity. applyAlarmToView builds the
 * RemoteViews and pushes them to every widget of this provider itself. When there is no recurring
 * alarm, it shows a placeholder and every tap opens the app.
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

public class AlarmWidgetProvider extends AppWidgetProvider {

    private static String TAG = AlarmWidgetProvider.class.getSimpleName();

    /**
     * Intent actions for the widget's tap targets, matched in onReceive. They must stay distinct:
     * getPendingSelfIntent gives every target the same request code, so only the action keeps
     * their PendingIntents apart.
     */
    private static String ClickEnabled = "ClickEnabled";
    private static String ClickMonday = "ClickMonday";
    private static String ClickTuesday = "ClickTuesday";
    private static String ClickWednesday = "ClickWednesday";
    private static String ClickThursday = "ClickThursday";
    private static String ClickFriday = "ClickFriday";
    private static String ClickSaturday = "ClickSaturday";
    private static String ClickSunday = "ClickSunday";

    /**
     * Always bound to the time text, and bound to every target when no recurring alarm exists.
     */
    private static String ClickOpenApp = "ClickOpenApp";

    /**
     * Resource ids, not color values; applyAlarmToView resolves them with getColor when it
     * renders.
     */
    int DAY_COLOR_ENABLED = R.color.colorInverseDayEnabled;
    int DAY_COLOR_DISABLED = R.color.colorInverseDayDisabled;
    int ALARM_DRAWABLE_ENABLED = R.drawable.ic_alarm_on_dark_theme_custom;
    int ALARM_DRAWABLE_DISABLED = R.drawable.ic_alarm_off_dark_theme_custom;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // only support a single alarm for the widget
        final AlarmSeries alarm = getAlarm(context);

        RemoteViews views = applyAlarmToView(context, alarm);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before super.onReceive, so the toggles below work on this copy. Standard widget
        // broadcasts go through super to onUpdate, which reads the alarm again.
        AlarmSeries alarm = getAlarm(context);

        super.onReceive(context, intent);

        // Checked before the null test, so the open-app tap still works when there is no recurring
        // alarm.
        if (ClickOpenApp.equals(intent.getAction())) {
            Intent appIntent = AlarmListActivity.Companion.newIntent(context);
            context.startActivity(appIntent);
        } else if (alarm != null) {

            // Each branch flips one boolean on the in-memory alarm and persists the whole alarm
            // through updateAlarm, which then asks all widgets to refresh.
            if (ClickEnabled.equals(intent.getAction())) {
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

            // Runs for any action that reaches here, including broadcasts that match no branch,
            // such as widget updates. It repaints from the in-memory copy and also re-runs the
            // main-alarm setup inside applyAlarmToView.
            applyAlarmToView(context, alarm);
        }
    }

    /**
     * Inserts the alarm as a new row and shows a toast if the provider returns no Uri.
     */
    private void insertAlarm(Context context, AlarmSeries alarm) {
        ContentValues values = AlarmDbWrapper.getContentValues(alarm);
        Uri res = context.getContentResolver().insert(ProviderContract.ALARM_CONTENT_URI, values);
        if (res == null) {
            Toast.makeText(context, "Failed to insert alarm", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateAlarm(Context context, AlarmSeries alarm) {
        ContentValues values = AlarmDbWrapper.getContentValues(alarm);
        // The row is matched by the alarm's UUID, and every column from getContentValues is
        // overwritten.
        int res = context.getContentResolver().update(ProviderContract.ALARM_CONTENT_URI, values, "uuid = ?", new String[] {alarm.getUUID().toString() });
        // Any count other than exactly one, whether zero rows or several, shows the failure toast.
        // The widget refresh below runs either way.
        if (res != 1) {
            Toast.makeText(context, "Failed to update alarm", Toast.LENGTH_SHORT).show();
        }

        WidgetHelper.INSTANCE.updateWidgets(context);
    }

    /**
     * Keeps list order from getAlarmSeriesList and returns the first alarm of the recurring type.
     * It returns null when the list is empty or has no recurring alarm, and callers switch to the
     * placeholder layout in that case.
     */
    private AlarmSeries getAlarm(Context context) {
        List<AlarmSeries> alarms = AlarmDbWrapper.get(context).getAlarmSeriesList();

        List<AlarmSeries> recurringAlarms = new ArrayList<>();
        // only support a single alarm for the widget
        for (AlarmSeries alarm : alarms) {
            if (alarm.getType() == AlarmSeries.TYPE_RECURRING) {
                recurringAlarms.add(alarm);
            }
        }

        return recurringAlarms.size() > 0 ? recurringAlarms.get(0) : null;
    }

    /**
     * Builds the widget views for the alarm or for its absence and pushes them to all widgets of
     * this provider by component name. It also returns the views for onUpdate.
     */
    private RemoteViews applyAlarmToView(Context context, AlarmSeries alarm) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        if (alarm == null) {

            // Placeholder state: no time, the disabled icon, an empty am/pm and every day greyed
            // out.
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

            // With nothing to toggle, each target opens the app instead of sending a toggle
            // action.
            views.setOnClickPendingIntent(R.id.alarm_enabled, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_mon, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_tue, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_wed, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_thu, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_fri, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_sat, getPendingSelfIntent(context, ClickOpenApp));
            views.setOnClickPendingIntent(R.id.alarm_day_sun, getPendingSelfIntent(context, ClickOpenApp));

            views.setOnClickPendingIntent(R.id.alarm_time, getPendingSelfIntent(context, ClickOpenApp));

            ComponentName componentName = new ComponentName(context, AlarmWidgetProvider.class);
            // Tell the AppWidgetManager to perform an update on the current app widget
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
        } else {

            // The hour goes through formatHour, but the minute is passed as a raw int to the
            // alarm_time format string. For example, hour 0 shows as 12, and hour 13 shows as 1.
            String timeText = context.getString(R.string.alarm_time, formatHour(alarm.getHour()), alarm.getMinute());
            views.setTextViewText(R.id.alarm_time, timeText);

            int alarmEnabledDrawable = alarm.isEnabled() ? ALARM_DRAWABLE_ENABLED : ALARM_DRAWABLE_DISABLED;
            views.setImageViewResource(R.id.alarm_enabled, alarmEnabledDrawable);

            // Uses the raw 24-hour value, not the formatted one. Hour 12 gives pm because 12 is
            // not below 12, and hour 0 gives am.
            String ampm = alarm.getHour() < 12 ? context.getString(R.string.am) :  context.getString(R.string.pm);
            views.setTextViewText(R.id.alarm_ampm, ampm);

            // Set Color
            int monEnabled = alarm.isMonday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            int tueEnabled = alarm.isTuesday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            int wedEnabled = alarm.isWednesday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            int thuEnabled = alarm.isThursday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            int friEnabled = alarm.isFriday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            int satEnabled = alarm.isSaturday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            int sunEnabled = alarm.isSunday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;

            views.setTextColor(R.id.alarm_day_mon, context.getResources().getColor(monEnabled));
            views.setTextColor(R.id.alarm_day_tue, context.getResources().getColor(tueEnabled));
            views.setTextColor(R.id.alarm_day_wed, context.getResources().getColor(wedEnabled));
            views.setTextColor(R.id.alarm_day_thu, context.getResources().getColor(thuEnabled));
            views.setTextColor(R.id.alarm_day_fri, context.getResources().getColor(friEnabled));
            views.setTextColor(R.id.alarm_day_sat, context.getResources().getColor(satEnabled));
            views.setTextColor(R.id.alarm_day_sun, context.getResources().getColor(sunEnabled));

            Log.i(TAG, "Setting alarm");

            // Called on every render that has an alarm, so a toggle made from the widget also
            // reaches GedupAlarmManager's main alarm setup.
            GedupAlarmManager.INSTANCE.getAndSetMainAlarm(context);

            // Unlike the placeholder case, each icon and day gets its own toggle action. The time
            // text still opens the app.
            views.setOnClickPendingIntent(R.id.alarm_enabled, getPendingSelfIntent(context, ClickEnabled));
            views.setOnClickPendingIntent(R.id.alarm_day_mon, getPendingSelfIntent(context, ClickMonday));
            views.setOnClickPendingIntent(R.id.alarm_day_tue, getPendingSelfIntent(context, ClickTuesday));
            views.setOnClickPendingIntent(R.id.alarm_day_wed, getPendingSelfIntent(context, ClickWednesday));
            views.setOnClickPendingIntent(R.id.alarm_day_thu, getPendingSelfIntent(context, ClickThursday));
            views.setOnClickPendingIntent(R.id.alarm_day_fri, getPendingSelfIntent(context, ClickFriday));
            views.setOnClickPendingIntent(R.id.alarm_day_sat, getPendingSelfIntent(context, ClickSaturday));
            views.setOnClickPendingIntent(R.id.alarm_day_sun, getPendingSelfIntent(context, ClickSunday));

            views.setOnClickPendingIntent(R.id.alarm_time, getPendingSelfIntent(context, ClickOpenApp));

            ComponentName componentName = new ComponentName(context, AlarmWidgetProvider.class);
            // Tell the AppWidgetManager to perform an update on the current app widget
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
        }

        return views;
    }

   /**
    * Sends the standard update broadcast with every widget id of this provider, so
    * AppWidgetProvider.onReceive routes it to onUpdate. If no widget is placed, the id array is
    * empty and the framework skips onUpdate.
    */
   public static void updateWidget(Context context) {

        Intent intent = new Intent(context, AlarmWidgetProvider.class);
        // Use an array and EXTRA_APPWIDGET_IDS instead of AppWidgetManager.EXTRA_APPWIDGET_ID
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AlarmWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // An explicit intent to the runtime class, so a subclass receives its own clicks.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        // Request code and flags are both 0. Two calls with the same action therefore resolve to
        // the same PendingIntent, and different actions give different ones.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Converts a 24-hour value to a 12-hour clock: 0 becomes 12, 1 to 12 stay the same, and 13 to
     * 23 lose 12. For example, 23 becomes 11. The am/pm part is decided separately by the caller.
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
}
