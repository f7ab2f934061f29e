package broadcast;

import android.content.BroadcastReceiver;

/**
 * Base of the app's receivers (AlarmReceiver).
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {}
