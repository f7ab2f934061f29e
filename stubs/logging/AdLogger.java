// Stand-in for the Facebook ad network's internal ad logger: log() writes the message to the debug log.
package logging;

import android.content.Context;
import android.util.Log;

public class AdLogger {

    public static void log(Context context, String message) {
        Log.d("AdLogger", message);
    }
}
