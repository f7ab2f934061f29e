// Stand-in for the Facebook ad network's internal impression tracker: track() does nothing.
package tracking;

import java.util.Map;

public class ImpressionTracker {

    public void track(String id, Map<String, String> params) {
    }
}
