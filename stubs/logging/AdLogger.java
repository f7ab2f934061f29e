// Stand-in for the Facebook ad network's internal ad logger: log() does nothing.
package logging;

import android.content.Context;

public class AdLogger {

    public static void log(Context context, String message) {
    }
}
