/*
 * Runs a self-renewing reminder chain: each alarm broadcast flags the notification service as
 * active, posts a notification with the stored text, and sets one new alarm, so the chain
 * continues only while every delivery reschedules. Scheduling and cancelling share the
 * alarmManager and pendingIntent fields and build the same broadcast intent with request code 0,
 * which lets a cancel match the alarm that was set. The boot receiver component is enabled when an
 * alarm is set and disabled when one is cancelled.
 */
package dhn.test.android.alarmservice;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dhn.royal.photo.frames.editor.R;

import dhn.test.com.photosuit.SplashActivty2;

import app.util.AppShareHelper;
import app.util.AppUtils;
import app.util.ErrorLogger;

import broadcast.BaseBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import boot.BootReceiver;

/**
 * Shows a notification when the alarm fires and schedules the next alarm.
 */
public class AlarmReceiver extends BaseBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on every delivery, before the notification; if showNotification throws,
        // scheduleAlarm is not reached and no further alarm is set.
        AppUtils.updateNotificationService(true, context);

        showNotification(context, "" + AppShareHelper.getNotificationText(context));
        scheduleAlarm(context);
    }
    /**
     * Cached by cancelAlarm only when still null and overwritten by scheduleAlarm, so both methods
     * end up using the same broadcast PendingIntent.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private String tag = AlarmReceiver.class.getSimpleName();


    public void cancelAlarm(Context context) {
        try {
            // The PendingIntent built here has the same target and request code as the one
            // scheduleAlarm registers, which is what lets cancel remove that alarm.
            if (alarmManager == null) {
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE
                // is passed there; older versions get no flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
                }
            }

            if (alarmManager != null) {
                // Cancel alarms
                alarmManager.cancel(pendingIntent);
            }
            // Disable the boot receiver so that it doesn't automatically restart the
            // alarm when the device is rebooted.
            ComponentName receiver = new ComponentName(context, BootReceiver.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            // Failures are logged and swallowed, so scheduleAlarm still goes on to set the new
            // alarm after calling this.
            ErrorLogger.logException(e);
        }
    }

    /**
     * Posts a high-importance notification that opens SplashActivty2 with a notify_open extra when
     * tapped, then stores the post time and increments the notification counter.
     */
    public void showNotification(Context context, String message) {
        PendingIntent contentIntent;
        //Set notification information:
        Intent intent = new Intent(context, SplashActivty2.class);
        intent.putExtra("notify_open", "notify_open");
        // A distinct action per call makes each Intent unequal, so getActivity with request code 0
        // returns a new PendingIntent instead of reusing an earlier one.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        //Create the PendIntent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app name is used as channel id, channel name and description alike.
        String channelId = context.getString(R.string.app_name);

        // Channels exist only from Android 8 (O); creating a channel whose id already exists keeps
        // its earlier importance, light and vibration settings.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.app_name), importance);
            notificationChannel.setDescription(context.getString(R.string.app_name));
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(com.dhn.royal.photo.frames.editor.R.drawable.app_icon_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.dhn.royal.photo.frames.editor.R.mipmap.ic_launcher))
                .setColor(AppUtils.getCompatColor(context, com.dhn.royal.photo.frames.editor.R.color.colorPrimary))
                .setColorized(true)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setSound(soundUri)
                .setContentIntent(contentIntent).setAutoCancel(true);
        // The millisecond clock truncated to int serves as the id, which almost always differs
        // between calls, so each post adds a new notification rather than replacing the last.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());

        Calendar calendar = Calendar.getInstance();
        // Fixed US locale and a 12-hour clock with no am/pm marker, so 15:30 is stored as 03:30.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm", Locale.US);
        String formattedDate = sdf.format(calendar.getTime());
        ErrorLogger.logDebug(tag, "formattedDate::" + formattedDate);
        AppUtils.putStringPref(context, "APP_NOTIFY_DATA_GENERATED", formattedDate);
        AppUtils.incrementNotificationCounter(context);
    }

    /**
     * Cancels the pending alarm, sets one wake-up alarm at a time AppUtils derives from
     * randomInt(1, 3), stores that time under REPEAT_TIME and enables the boot receiver.
     */
    public void scheduleAlarm(Context context) {
        String previousTime = AppUtils.getStringPref(context, "REPEAT_TIME", "N/A");
        ErrorLogger.logDebug(tag, "notification service previous repeated " + previousTime);
        // This also disables the boot receiver, which is enabled again only at the end of the try
        // block, so an exception in between leaves it disabled.
        cancelAlarm(context);
        try {
            // Fetched unconditionally, replacing whatever cancelAlarm cached in the fields.
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
            }
            long nextMilies = AppUtils.getNextNotificationTime(AppUtils.randomInt(1, 3));

            Date nextNotify = new Date(nextMilies);
            // Uses the device locale, unlike showNotification; within this class the stored value
            // is read back only for the log line above.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS aa", Locale.getDefault());
            String formatted = sdf.format(nextNotify);
            ErrorLogger.logDebug(tag, "notification service is repeated " + formatted);
            AppUtils.putStringPref(context, "REPEAT_TIME", formatted);
            // A single, possibly inexact alarm rather than a repeating one; repetition comes only
            // from onReceive calling this method again.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextMilies, pendingIntent);

            ComponentName receiver = new ComponentName(context, BootReceiver.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

}
