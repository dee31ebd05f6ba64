/*
 * Drives a pink home-screen widget that shows and edits the first recurring alarm stored by the
 * app. Both onUpdate and onReceive load that alarm with getAlarm, render it into RemoteViews with
 * applyAlarmToView, and push the views to every instance of this provider. Each tappable view
 * carries a broadcast back to this class tagged with an action string. onReceive maps that string
 * to toggling the enabled flag or one weekday, saves the alarm by UUID through the content
 * provider, and renders again. When no recurring alarm exists, every tap just opens the alarm
 * list.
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
 * Implementation of App Widget functionality.
 */
public class AlarmWidgetPink extends AppWidgetProvider {

    public static final String TAG = AlarmWidgetPink.class.getSimpleName();
    /**
     * Color and drawable resource ids that applyAlarmToView picks between: active versus grey
     * weekday text, and the on versus off alarm icon.
     */
    int DAY_COLOR_ENABLED = R.color.colorPinkActiveFont;
    int DAY_COLOR_DISABLED = R.color.colorGrey3;
    int ALARM_DRAWABLE_ENABLED = R.drawable.ic_alarm_on_pink;
    int ALARM_DRAWABLE_DISABLED = R.drawable.ic_alarm_off_pink;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Loading the alarm here and in onReceive means each render reflects whatever the content
        // provider currently holds.
        AlarmSeries alarm = getAlarm(context);

        RemoteViews views = applyAlarmToView(context, alarm);

        // applyAlarmToView has already pushed the views to all instances by component name; this
        // call also pushes them to the ids the system asked about.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The alarm is read before super.onReceive, so the toggles below act on this in-memory
        // copy and then write it back.
        AlarmSeries alarm = getAlarm(context);

        // The base class dispatches system widget actions such as ACTION_APPWIDGET_UPDATE to
        // onUpdate. The custom Click actions pass through it untouched and are handled below.
        super.onReceive(context, intent);

        // This is tested before the null check, so the app can be opened whether or not a
        // recurring alarm exists.
        if ("ClickOpenApp".equals(intent.getAction())) {
            Intent appIntent = AlarmListActivity.Companion.newIntent(context);
            context.startActivity(appIntent);
        } else if (alarm != null) {
            if ("ClickEnabled".equals(intent.getAction())) {
                // Each branch flips a single flag on the loaded copy and saves the whole alarm, so
                // a second tap on the same view restores the flag.
                alarm.setEnabled(!alarm.isEnabled());
                updateAlarm(context, alarm);
            } else if ("ClickMonday".equals(intent.getAction())) {
                alarm.setMonday(!alarm.isMonday());
                updateAlarm(context, alarm);
            } else if ("ClickTuesday".equals(intent.getAction())) {
                alarm.setTuesday(!alarm.isTuesday());
                updateAlarm(context, alarm);
            } else if ("ClickWednesday".equals(intent.getAction())) {
                alarm.setWednesday(!alarm.isWednesday());
                updateAlarm(context, alarm);
            } else if ("ClickThursday".equals(intent.getAction())) {
                alarm.setThursday(!alarm.isThursday());
                updateAlarm(context, alarm);
            } else if ("ClickFriday".equals(intent.getAction())) {
                alarm.setFriday(!alarm.isFriday());
                updateAlarm(context, alarm);
            } else if ("ClickSaturday".equals(intent.getAction())) {
                alarm.setSaturday(!alarm.isSaturday());
                updateAlarm(context, alarm);
            } else if ("ClickSunday".equals(intent.getAction())) {
                alarm.setSunday(!alarm.isSunday());
                updateAlarm(context, alarm);
            }

            // This re-renders for any broadcast that reaches this point, including update
            // broadcasts that matched no Click action.
            applyAlarmToView(context, alarm);
        }
    }

    private void insertAlarm(Context context, AlarmSeries alarm) {
        ContentValues values = AlarmDbWrapper.getContentValues(alarm);

        // A null Uri from insert means the provider created no row, and the user is told with a
        // toast.
        final Uri res = context.getContentResolver().insert(ProviderContract.ALARM_CONTENT_URI, values);
        if (res == null){
            Toast.makeText(context, "Failed to insert alarm", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateAlarm(Context context, AlarmSeries alarm) {
        ContentValues values = AlarmDbWrapper.getContentValues(alarm);

        // Rows are matched by the uuid column. Any count other than exactly one is reported as a
        // failure: 0 if the alarm no longer exists, more than 1 if several rows share the UUID.
        final int res = context.getContentResolver().update(ProviderContract.ALARM_CONTENT_URI, values, "uuid = ?", new String[]{alarm.getUUID().toString()});
        if (res != 1){
            Toast.makeText(context, "Failed to update alarm", Toast.LENGTH_SHORT).show();
        }

        // This runs whether or not the update succeeded, so the widgets then show whatever the
        // database holds.
        WidgetHelper.INSTANCE.updateWidgets(context);
    }

    private AlarmSeries getAlarm(Context context) {
        List<AlarmSeries> alarms = AlarmDbWrapper.get(context).getAlarmSeriesList();
        List<AlarmSeries> recurringAlarms = new ArrayList<>();
        for (AlarmSeries alarm : alarms) {
            // Only recurring alarms are candidates. Of those, the first in the order returned by
            // getAlarmSeriesList is used.
            if (alarm.getType() == AlarmSeries.TYPE_RECURRING) {
                recurringAlarms.add(alarm);
            }
        }
        // Null marks the "no alarm" state, which applyAlarmToView and onReceive each handle
        // separately.
        return recurringAlarms.size() > 0 ? recurringAlarms.get(0) : null;
    }

    private RemoteViews applyAlarmToView(Context context, AlarmSeries alarm) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_pink);

        // With no alarm, the widget shows placeholder time, the off icon and grey days, and it
        // routes every view to ClickOpenApp.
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

            views.setOnClickPendingIntent(R.id.alarm_enabled, getPendingSelfIntent(context, "ClickOpenApp"));
            views.setOnClickPendingIntent(R.id.alarm_day_mon, getPendingSelfIntent(context, "ClickOpenApp"));
            views.setOnClickPendingIntent(R.id.alarm_day_tue, getPendingSelfIntent(context, "ClickOpenApp"));
            views.setOnClickPendingIntent(R.id.alarm_day_wed, getPendingSelfIntent(context, "ClickOpenApp"));
            views.setOnClickPendingIntent(R.id.alarm_day_thu, getPendingSelfIntent(context, "ClickOpenApp"));
            views.setOnClickPendingIntent(R.id.alarm_day_fri, getPendingSelfIntent(context, "ClickOpenApp"));
            views.setOnClickPendingIntent(R.id.alarm_day_sat, getPendingSelfIntent(context, "ClickOpenApp"));
            views.setOnClickPendingIntent(R.id.alarm_day_sun, getPendingSelfIntent(context, "ClickOpenApp"));
            views.setOnClickPendingIntent(R.id.alarm_time, getPendingSelfIntent(context, "ClickOpenApp"));

            ComponentName componentName = new ComponentName(context, AlarmWidgetPink.class);
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
        } else {
            // The format string receives the 12-hour value from formatHour and the raw minute. For
            // example, 00:05 is passed as 12 and 5.
            final String timeText = context.getString(R.string.alarm_time, formatHour(alarm.getHour()), alarm.getMinute());
            views.setTextViewText(R.id.alarm_time, timeText);

            views.setImageViewResource(R.id.alarm_enabled, alarm.isEnabled()
                    ? ALARM_DRAWABLE_ENABLED : ALARM_DRAWABLE_DISABLED);
            // AM/PM comes from the raw 24-hour value, so hour 0 gives AM and hour 12 gives PM,
            // while formatHour shows both as 12.
            final String ampm = alarm.getHour() < 12 ? context.getString(R.string.am) : context.getString(R.string.pm);
            views.setTextViewText(R.id.alarm_ampm, ampm);

            // These are resource ids, not colors. They are resolved through
            // getResources().getColor when applied below.
            final int monColor = alarm.isMonday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int tueColor = alarm.isTuesday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int wedColor = alarm.isWednesday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int thuColor = alarm.isThursday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int friColor = alarm.isFriday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int satColor = alarm.isSaturday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int sunColor = alarm.isSunday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;

            views.setTextColor(R.id.alarm_day_mon, context.getResources().getColor(monColor));
            views.setTextColor(R.id.alarm_day_tue, context.getResources().getColor(tueColor));
            views.setTextColor(R.id.alarm_day_wed, context.getResources().getColor(wedColor));
            views.setTextColor(R.id.alarm_day_thu, context.getResources().getColor(thuColor));
            views.setTextColor(R.id.alarm_day_fri, context.getResources().getColor(friColor));
            views.setTextColor(R.id.alarm_day_sat, context.getResources().getColor(satColor));
            views.setTextColor(R.id.alarm_day_sun, context.getResources().getColor(sunColor));

            // This is called on every render that has an alarm, so it also runs after each
            // tap-driven toggle.
            GedupAlarmManager.INSTANCE.getAndSetMainAlarm(context);

            views.setOnClickPendingIntent(R.id.alarm_enabled, getPendingSelfIntent(context, "ClickEnabled"));
            views.setOnClickPendingIntent(R.id.alarm_day_mon, getPendingSelfIntent(context, "ClickMonday"));
            views.setOnClickPendingIntent(R.id.alarm_day_tue, getPendingSelfIntent(context, "ClickTuesday"));
            views.setOnClickPendingIntent(R.id.alarm_day_wed, getPendingSelfIntent(context, "ClickWednesday"));
            views.setOnClickPendingIntent(R.id.alarm_day_thu, getPendingSelfIntent(context, "ClickThursday"));
            views.setOnClickPendingIntent(R.id.alarm_day_fri, getPendingSelfIntent(context, "ClickFriday"));
            views.setOnClickPendingIntent(R.id.alarm_day_sat, getPendingSelfIntent(context, "ClickSaturday"));
            views.setOnClickPendingIntent(R.id.alarm_day_sun, getPendingSelfIntent(context, "ClickSunday"));
            // The time text always opens the app, even when the day and icon views toggle the
            // alarm.
            views.setOnClickPendingIntent(R.id.alarm_time, getPendingSelfIntent(context, "ClickOpenApp"));

            // Instruct the widget manager to update the widget
            ComponentName componentName = new ComponentName(context, AlarmWidgetPink.class);
            AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
        }
        // The views are returned so onUpdate can apply them to the specific widget ids it was
        // given.
        return views;
    }

    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // getClass() keeps the broadcast aimed at the runtime provider class, and the action
        // string is what onReceive switches on.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        // Every intent shares request code 0. They still yield distinct PendingIntents because
        // their actions differ, and the action takes part in intent matching.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Converts a 0–23 hour to a 12-hour clock face value. For example, 0 becomes 12, 9 stays 9, 12
     * stays 12 and 23 becomes 11.
     */
    public int formatHour(int hour) {
        int retHour;

        if (hour == 0) { // midnight shows as 12
            retHour = 12;
        } else if (hour > 12) { // convert 24-hour time to 12-hour
            // For example, hour 15 gives 15 - 12 = 3.
            retHour = hour - 12;
        } else {
            retHour = hour;
        }
        return retHour;

    }

    /**
     * Lets other code refresh every placed instance of this widget without holding a provider
     * instance.
     */
    public static void updateWidget(Context context) {
        Intent intent = new Intent(context, AlarmWidgetPink.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        // All instance ids of this provider are gathered so the broadcast covers each one. Through
        // onReceive and super.onReceive, it reaches onUpdate with those ids.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AlarmWidgetPink.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
