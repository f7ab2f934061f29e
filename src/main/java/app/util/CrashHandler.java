/*
 * Uncaught-exception handler that turns the throwable's stack trace into text, starts a
 * CrashReportTask with it when the network is reachable, then forwards the throwable to the
 * default handler that was installed when this object was built.
 */
package app.util;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Activity    activity;
    private Thread.UncaughtExceptionHandler defaultHandler;


    public CrashHandler (Activity aActivity) {
        activity = aActivity;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        StringWriter stackTrace = new StringWriter();
        PrintWriter pw = new PrintWriter(stackTrace);
        throwable.printStackTrace(pw);
        String errorReport = stackTrace.toString();
        pw.close();

        if (AppUtils.isNetworkAvailable(activity)) {
            new CrashReportTask(activity).execute(errorReport);
        }

        // The report task is only started, not awaited, before the default handler takes over.
        defaultHandler.uncaughtException(thread, throwable);
    }


}
