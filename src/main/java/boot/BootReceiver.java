package boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;
import app.util.ErrorLogger;

/**
 * Alarms are dropped on reboot, so this re-arms the reminder alarm after boot. AlarmReceiver
 * enables it after each schedule and disables it on cancel.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A null intent and any other action are ignored.
            if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                AppUtils.startAlarm(context);
            }
        } catch (Exception ex) {
            // The exception is logged rather than rethrown, so a failure to re-arm the alarm does
            // not crash the process.
            ErrorLogger.logException(ex);
        }
    }
}
