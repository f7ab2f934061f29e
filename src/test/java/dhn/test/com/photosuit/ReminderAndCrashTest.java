/*
 * Covers two background features. The reminder alarm is pending from app start, posts a
 * notification when it fires, arms its successor, and is armed again by the boot broadcast after
 * being dropped. Crash reports, from explicit `sendCrashReport` calls and from uncaught exceptions
 * passed to the handler home installs, reach the server's record file, and each uncaught exception
 * is still passed on to the previous default handler. `armed` is the shared check of the alarm's
 * count, type, target and time window, and `read` lets the crash checks poll the record file.
 */
package dhn.test.com.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dhn.royal.photo.frames.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.ErrorLogger;
import boot.BootReceiver;
import dhn.test.android.alarmservice.AlarmReceiver;
import testsupport.AppRun;
import testsupport.ServerTest;

/** Jobs 18 (reminder alarm chain, notification, re-arm after boot) and 19 (crash reports to the server). */
@RunWith(RobolectricTestRunner.class)
public class ReminderAndCrashTest extends ServerTest {
    /**
     * Shared by both tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The one pending alarm: it targets AlarmReceiver and fires 1-3 calendar days ahead between 06:00 and 19:00. */
    private ShadowAlarmManager.ScheduledAlarm armed(AlarmManager am) {
        // Exactly one alarm must be pending after every step, so re-arming must replace the alarm
        // rather than add a second one.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar day = Calendar.getInstance();
        int days = 0;
        // Counts calendar days from today to the trigger day and fails past 3; e.g. a trigger
        // tomorrow ends with days = 1. Comparing the year too keeps the count right across New
        // Year.
        while (day.get(Calendar.YEAR) != at.get(Calendar.YEAR) || day.get(Calendar.DAY_OF_YEAR) != at.get(Calendar.DAY_OF_YEAR)) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            assertTrue(++days <= 3);
        }
        // A trigger later on the same day (days = 0) is rejected.
        assertTrue(days >= 1);
        // Hours 6..18 allow any time from 06:00 up to, but not including, 19:00.
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 6 && at.get(Calendar.HOUR_OF_DAY) <= 18);
        return alarm;
    }

    private boolean bootReceiverEnabled() {
        // Only an explicit ENABLED state passes; the default state counts as disabled.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Test
    public void reminderChainNotifiesAndReArmsAfterBoot() throws Exception {
        AlarmManager am = app.getSystemService(AlarmManager.class);
        // No activity is built first, so the alarm must already be set when the app starts.
        ShadowAlarmManager.ScheduledAlarm first = armed(am);
        assertTrue(bootReceiverEnabled());

        shadowOf(am).fireAlarm(first);
        // Lets the receiver's posted work run before the notifications are read.
        AppRun.settle(100);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the splash screen.
        assertEquals(SplashActivty2.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Firing must leave a new alarm in the same window.
        armed(am);

        // a reboot drops the alarm; the boot broadcast arms it again
        am.cancel(shadowOf(am).getScheduledAlarms().get(0).operation);
        assertTrue(bootReceiverEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppRun.settle(100);
        armed(am);
    }

    @Test
    public void crashesAreReportedToTheServer() throws Exception {
        // The file is shared across runs, so a `nanoTime` mark tags this run's reports and lets
        // the search skip older entries.
        Path posts = Paths.get("target/stand-in-server/crash-posts.txt");
        String mark = "crash-" + System.nanoTime();
        List<Throwable> forwarded = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler stands in as the "earlier" handler, so forwarding can be seen; the
        // original is restored in `finally`.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.add(e));
        try {
            // the home screen installs the crash handler
            Robolectric.buildActivity(StartActivity.class, new Intent(app, StartActivity.class)).setup();
            // Read after home's setup, so this is the handler home installed on top of the
            // recorder.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            ErrorLogger.sendCrashReport(app, "HomeTag", new IllegalStateException(mark + "-caught"));
            RuntimeException crash = new RuntimeException(mark + "-uncaught");
            // Called directly rather than thrown, so the test thread survives.
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), forwarded);
            // Reports arrive some time later, so the file is polled for up to 20 s until both
            // marks appear.
            assertTrue(AppRun.runUntil(() -> read(posts).contains(mark + "-caught")
                    && read(posts).contains(mark + "-uncaught"), 20000));

            // offline nothing is sent, and the crash still goes on to the earlier handler
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            // Both mobile and Wi-Fi are marked disconnected, which makes the device offline.
            for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
                shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, NetworkInfo.State.DISCONNECTED));
            RuntimeException offline = new RuntimeException(mark + "-offline");
            handler.uncaughtException(Thread.currentThread(), offline);
            ErrorLogger.sendCrashReport(app, "HomeTag", new IllegalStateException(mark + "-offline"));
            // The offline crash is still forwarded, even though nothing is posted.
            assertEquals(List.of(crash, offline), forwarded);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        String record = read(posts);
        // Takes the text from the last post header before the mark, i.e. the start of the post
        // that holds it.
        String caught = record.substring(record.lastIndexOf("==== crash post", record.indexOf(mark + "-caught")));
        assertTrue(caught.contains("CLASS : HomeTag"));
        assertTrue(caught.contains("app_name=" + app.getString(R.string.app_name)));
        assertTrue(caught.contains("version_name=" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));
        assertTrue(caught.contains("device_name="));
        String uncaught = record.substring(record.lastIndexOf("==== crash post", record.indexOf(mark + "-uncaught")));
        assertTrue(uncaught.contains("stack_trace=java.lang.RuntimeException: " + mark + "-uncaught"));
        // The exception was created in this class, so its stack trace carries this test's frames.
        assertTrue(uncaught.contains("at dhn.test.com.photosuit.ReminderAndCrashTest"));
        // Waits 500 ms, so a late offline post would have been recorded by now.
        AppRun.settle(500);
        assertFalse(read(posts).contains(mark + "-offline"));
    }

    private static String read(Path p) {
        try {
            // A file that does not exist yet reads as "", so polling before the first post doesn't
            // throw.
            return Files.exists(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
