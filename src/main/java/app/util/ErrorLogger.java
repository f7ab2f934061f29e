/*
 * The five log methods have empty bodies, so calls to them do nothing. sendCrashReport is the one
 * method with behavior, turning an exception into report text for CrashReportTask.
 */
package app.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorLogger
{
    public static void logException(Exception exception) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logWarning(String tag, String message) {
    }

    public static void log(String tag, String message) {
    }

    /**
     * Only when the network is available, the stack trace is followed by br-separated CLASS and
     * MESSAGE lines built from errorTag and the exception message; offline, the report is dropped.
     */
    public static void sendCrashReport(Context context, String errorTag, Exception exception) {
        if (AppUtils.isNetworkAvailable(context)) {
            StringWriter stackTrace = new StringWriter();
            PrintWriter pw = new PrintWriter(stackTrace);
            exception.printStackTrace(pw);
            String errorReport = stackTrace.toString();
            pw.close();

            String finalErrorReport = errorReport + "<br><br>CLASS : " + errorTag + "<br>MESSAGE : "
                    + exception.getMessage();
            new CrashReportTask(context).execute(finalErrorReport);
        }
    }
}
