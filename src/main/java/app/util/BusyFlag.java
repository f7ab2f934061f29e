/*
 * Process-wide busy flag: markBusy sets it and posts resetTask to clear it after delay
 * milliseconds; overlapping calls each post a reset, so the earliest one clears it.
 */
package app.util;

import android.os.Handler;

public class BusyFlag {
    private static boolean busy;
    private static Handler handler = new Handler();

    public static boolean isBusy()
    {
        return busy;
    }

    public static void markBusy(long delay)
    {
        busy = true;
        handler.postDelayed (resetTask, delay);
    }

    static Runnable resetTask = new Runnable () {
        @Override
        public void run() {
            busy = false;
        }
    };
}
