/*
 * An Android home-screen widget that shows the first recurring alarm from the alarm list and lets
 * the user toggle it on and off and toggle each of its weekdays. Both onUpdate and onReceive load
 * the alarm through getAlarm and render it with applyAlarmToView. That method builds a
 * RemoteViews, pushes it to every instance of this provider and binds each part of the layout to a
 * broadcast back to this class that carries an action string. onReceive matches that action, flips
 * the matching flag and saves the alarm through the content provider in updateAlarm. With no
 * recurring alarm, every click target opens the alarm list activity instead.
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

public class AlarmWidgetProviderAmoled extends AppWidgetProvider{

    private static String TAG = AlarmWidgetProviderAmoled.class.getSimpleName();

    /**
     * Color resource ids, turned into actual colors by getResources().getColor in
     * applyAlarmToView; a weekday label whose flag is set is drawn in DAY_COLOR_ENABLED, otherwise
     * in DAY_COLOR_DISABLED.
     */
    int DAY_COLOR_ENABLED = R.color.colorWhite;
    int DAY_COLOR_DISABLED = R.color.colorGrey4;

    /**
     * Icon resources for the enabled toggle; the disabled one is also shown when there is no alarm
     * at all.
     */
    int ALARM_DRAWABLE_ENABLED = R.drawable.ic_alarm_on_dark_theme_custom;
    int ALARM_DRAWABLE_DISABLED = R.drawable.ic_alarm_off_dark_theme_custom;

    /**
     * Action strings set on the self-addressed broadcasts by getPendingSelfIntent and compared
     * against intent.getAction() in onReceive, so each value must stay distinct or two buttons
     * would run the same branch.
     */
    private static String ClickEnabled       = "ClickEnabled";
    private static String ClickMonday        = "ClickMonday";
    private static String ClickTuesday       = "ClickTuesday";
    private static String ClickWednesday     = "ClickWednesday";
    private static String ClickThursday      = "ClickThursday";
    private static String ClickFriday        = "ClickFriday";
    private static String ClickSaturday      = "ClickSaturday";
    private static String ClickSunday        = "ClickSunday";
    private static String ClickOpenApp       = "ClickOpenApp";



    /**
     * applyAlarmToView already pushes the view to all instances by ComponentName, so the
     * updateAppWidget call below sends the same view a second time, limited to the ids passed in.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.i(TAG, "Updating AlarmProviderWidget");

        // The widget shows the first recurring alarm. If there is no alarm, the widget is blank and
        //  clicking it redirects to the app.

        // Get all alarms and check if there are any - if not then draw an empty widget
        AlarmSeries alarm = getAlarm(context);
        RemoteViews widgetView = applyAlarmToView(context, alarm);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetIds, widgetView);
    }

    /**
     * The alarm is loaded before super.onReceive and for every broadcast, including the update
     * broadcasts that AppWidgetProvider routes on to onUpdate, so an update costs two database
     * reads.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Get the (first, if existing) alarm
        AlarmSeries alarm = getAlarm(context);

        super.onReceive(context, intent);
        // Handle button clicks
        if (ClickOpenApp.equals(intent.getAction()))
        {
            // ClickOpenApp is checked before the null test, so opening the app works whether or
            // not a recurring alarm exists.
            Intent launchIntent = AlarmListActivity.Companion.newIntent(context);
            context.startActivity(launchIntent);
        }
        else if (alarm != null)
        {
            // Each toggle flips one flag on the in-memory alarm and saves it at once, matching the
            // row by its UUID.
            if (ClickEnabled.equals(intent.getAction()))
            {
                alarm.setEnabled(!alarm.isEnabled());
                updateAlarm(context, alarm);
            }
            else if (ClickMonday.equals(intent.getAction()))
            {
                alarm.setMonday(!alarm.isMonday());
                updateAlarm(context, alarm);
            }
            else if (ClickTuesday.equals(intent.getAction()))
            {
                alarm.setTuesday(!alarm.isTuesday());
                updateAlarm(context, alarm);
            }
            else if (ClickWednesday.equals(intent.getAction()))
            {
                alarm.setWednesday(!alarm.isWednesday());
                updateAlarm(context, alarm);
            }
            else if (ClickThursday.equals(intent.getAction()))
            {
                alarm.setThursday(!alarm.isThursday());
                updateAlarm(context, alarm);
            }
            else if (ClickFriday.equals(intent.getAction()))
            {
                alarm.setFriday(!alarm.isFriday());
                updateAlarm(context, alarm);
            }
            else if (ClickSaturday.equals(intent.getAction()))
            {
                alarm.setSaturday(!alarm.isSaturday());
                updateAlarm(context, alarm);
            }
            else if (ClickSunday.equals(intent.getAction()))
            {
                alarm.setSunday(!alarm.isSunday());
                updateAlarm(context, alarm);
            }

            // Re-renders from the changed alarm object and pushes it to all instances; this also
            // runs for actions that match no branch, such as widget updates, and the returned view
            // is not used here.
            applyAlarmToView(context, alarm);
        }

    }

    /**
     * Converts the alarm with AlarmDbWrapper.getContentValues and inserts it at ALARM_CONTENT_URI;
     * a null result Uri is reported with a toast.
     */
    private void insertAlarm(Context context, AlarmSeries alarm)
    {
        ContentValues values = AlarmDbWrapper.getContentValues(alarm);
        Uri res = context.getContentResolver().insert(ProviderContract.ALARM_CONTENT_URI, values);
        if (res == null) {
            Toast.makeText(context, "Failed to insert alarm", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the rows whose uuid column equals the alarm's UUID; any count other than exactly one
     * (zero or several rows) shows a failure toast, and the widgets are refreshed through
     * WidgetHelper either way.
     */
    private void updateAlarm(Context context, AlarmSeries alarm)
    {
        ContentValues values = AlarmDbWrapper.getContentValues(alarm);
        int res = context.getContentResolver().update(ProviderContract.ALARM_CONTENT_URI, values, "uuid = ?", new String[]{alarm.getUUID().toString()});
        if (res != 1) {
            Toast.makeText(context, "Failed to update alarm", Toast.LENGTH_SHORT).show();
        }

        WidgetHelper.INSTANCE.updateWidgets(context);
    }

    /**
     * Filters the full list down to TYPE_RECURRING and keeps the first in list order, returning
     * null when there is none; for example, [one-time, recurring A, recurring B] yields A.
     */
    private AlarmSeries getAlarm(Context context)
    {
        // Get the first recurring alarm
        List<AlarmSeries> alarms = AlarmDbWrapper.get(context).getAlarmSeriesList();

        List<AlarmSeries> recurringAlarms = new ArrayList<AlarmSeries>();
        for (AlarmSeries alarm : alarms) {
            if (alarm.getType() == AlarmSeries.TYPE_RECURRING) {
                recurringAlarms.add(alarm);
            }
        }

        AlarmSeries alarm = null;
        if (recurringAlarms.size() > 0) {
            alarm = recurringAlarms.get(0);
        }

        return alarm;
    }

    /**
     * Applies the alarm values to a view of this widget
     *
     * @param context Context
     * @param alarm   The alarm to apply to the view
     * @return The applied view
     */
    private RemoteViews applyAlarmToView(Context context, AlarmSeries alarm)
    {
        // A new RemoteViews is built on each call, and both branches set every text, color, icon
        // and click target, so no value carries over from an earlier render.
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_amoled);

        // Placeholder state: dashed time, disabled icon, empty AM/PM label and all days grey.
        if (alarm == null)
        {
            // Update layout with the data
            widgetView.setTextViewText(R.id.alarm_time, "--:--");

            int alarmEnabledDrawable = ALARM_DRAWABLE_DISABLED;
            widgetView.setImageViewResource(R.id.alarm_enabled, alarmEnabledDrawable);

            widgetView.setTextViewText(R.id.alarm_ampm, "");

            widgetView.setTextColor(R.id.alarm_day_mon, context.getResources().getColor(DAY_COLOR_DISABLED));
            widgetView.setTextColor(R.id.alarm_day_tue, context.getResources().getColor(DAY_COLOR_DISABLED));
            widgetView.setTextColor(R.id.alarm_day_wed, context.getResources().getColor(DAY_COLOR_DISABLED));
            widgetView.setTextColor(R.id.alarm_day_thu, context.getResources().getColor(DAY_COLOR_DISABLED));
            widgetView.setTextColor(R.id.alarm_day_fri, context.getResources().getColor(DAY_COLOR_DISABLED));
            widgetView.setTextColor(R.id.alarm_day_sat, context.getResources().getColor(DAY_COLOR_DISABLED));
            widgetView.setTextColor(R.id.alarm_day_sun, context.getResources().getColor(DAY_COLOR_DISABLED));

            // Bind the click intents to all parts of the layout
            widgetView.setOnClickPendingIntent(R.id.alarm_enabled, getPendingSelfIntent(context, ClickOpenApp));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_mon, getPendingSelfIntent(context, ClickOpenApp));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_tue, getPendingSelfIntent(context, ClickOpenApp));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_wed, getPendingSelfIntent(context, ClickOpenApp));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_thu, getPendingSelfIntent(context, ClickOpenApp));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_fri, getPendingSelfIntent(context, ClickOpenApp));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_sat, getPendingSelfIntent(context, ClickOpenApp));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_sun, getPendingSelfIntent(context, ClickOpenApp));
            widgetView.setOnClickPendingIntent(R.id.alarm_time, getPendingSelfIntent(context, ClickOpenApp));

            // Pushes the view to every instance of this provider, not only to the ids given to
            // onUpdate.
            ComponentName cn = new ComponentName(context, AlarmWidgetProviderAmoled.class);
            AppWidgetManager.getInstance(context).updateAppWidget(cn, widgetView);
        }
        else
        {
            // The hour is shown in 12-hour form through formatHour and the minute is passed
            // unchanged into the R.string.alarm_time format; for example, hour 0 becomes 12.
            String strTime = context.getString(R.string.alarm_time, formatHour(alarm.getHour()), alarm.getMinute());

            // Update layout with the data
            widgetView.setTextViewText(R.id.alarm_time, strTime);

            int alarmEnabledDrawable;
            if (alarm.isEnabled()) {
                alarmEnabledDrawable = ALARM_DRAWABLE_ENABLED;
            } else {
                alarmEnabledDrawable = ALARM_DRAWABLE_DISABLED;
            }
            widgetView.setImageViewResource(R.id.alarm_enabled, alarmEnabledDrawable);

            String ampm;
            // The AM/PM label uses the raw 24-hour value, so 0:30 shows as 12 AM and 12:30 as 12
            // PM, because formatHour leaves 12 unchanged.
            if (alarm.getHour() < 12) {
                ampm = context.getString(R.string.am);
            } else {
                ampm = context.getString(R.string.pm);
            }
            widgetView.setTextViewText(R.id.alarm_ampm, ampm);

            // Each day first picks a color resource id from its flag, and the id is turned into a
            // color below.
            final int monEnabled = alarm.isMonday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int tueEnabled = alarm.isTuesday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int wedEnabled = alarm.isWednesday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int thuEnabled = alarm.isThursday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int friEnabled = alarm.isFriday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int satEnabled = alarm.isSaturday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            final int sunEnabled = alarm.isSunday() ? DAY_COLOR_ENABLED : DAY_COLOR_DISABLED;
            widgetView.setTextColor(R.id.alarm_day_mon, context.getResources().getColor(monEnabled));
            widgetView.setTextColor(R.id.alarm_day_tue, context.getResources().getColor(tueEnabled));
            widgetView.setTextColor(R.id.alarm_day_wed, context.getResources().getColor(wedEnabled));
            widgetView.setTextColor(R.id.alarm_day_thu, context.getResources().getColor(thuEnabled));
            widgetView.setTextColor(R.id.alarm_day_fri, context.getResources().getColor(friEnabled));
            widgetView.setTextColor(R.id.alarm_day_sat, context.getResources().getColor(satEnabled));
            widgetView.setTextColor(R.id.alarm_day_sun, context.getResources().getColor(sunEnabled));

            // Set the alarm
            Log.i(TAG, "Setting alarm");
            // Runs on every render that has an alarm, including each onUpdate and each onReceive
            // after a toggle has been saved.
            GedupAlarmManager.INSTANCE.getAndSetMainAlarm(context);

            // Bind the click intents to all parts of the layout
            widgetView.setOnClickPendingIntent(R.id.alarm_enabled, getPendingSelfIntent(context, ClickEnabled));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_mon, getPendingSelfIntent(context, ClickMonday));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_tue, getPendingSelfIntent(context, ClickTuesday));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_wed, getPendingSelfIntent(context, ClickWednesday));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_thu, getPendingSelfIntent(context, ClickThursday));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_fri, getPendingSelfIntent(context, ClickFriday));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_sat, getPendingSelfIntent(context, ClickSaturday));
            widgetView.setOnClickPendingIntent(R.id.alarm_day_sun, getPendingSelfIntent(context, ClickSunday));
            // The time text opens the app even when an alarm exists; only the icon and the day
            // labels toggle values.
            widgetView.setOnClickPendingIntent(R.id.alarm_time, getPendingSelfIntent(context, ClickOpenApp));

            ComponentName cn = new ComponentName(context, AlarmWidgetProviderAmoled.class);
            AppWidgetManager.getInstance(context).updateAppWidget(cn, widgetView);
        }

        return widgetView;
    }

    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to this class with the ids of all its
     * placed widgets; AppWidgetProvider.onReceive routes it to onUpdate.
     */
    public static void updateWidget(Context context)
    {
        Intent updateIntent = new Intent(context, AlarmWidgetProviderAmoled.class);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AlarmWidgetProviderAmoled.class));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(updateIntent);
    }

    /**
     * Every PendingIntent uses request code 0 and no flags, so they are kept apart only by their
     * action; Intent.filterEquals compares actions, which keeps each button's broadcast distinct.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Converts a 0–23 hour to 12-hour form: 0 becomes 12, 13–23 become 1–11 (15 gives 3), and 1–12
     * are returned unchanged.
     */
    public int formatHour(int hour) {
        if (hour == 0) {
            hour = 12;
        } else if (hour > 12) {
            hour = hour - 12;
        }

        return hour;
    }
}
