/*
 * Holds a static concurrent map from uuid strings to registered views that every caller in the
 * process shares; lookups return null for unknown ids.
 */
package app.impression;

import com.facebook.ads.internal.view.a_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ViewRegistry extends BaseViewRegistry {
    private static final ConcurrentMap<String, a_2> views = new ConcurrentHashMap<>();

    public static a_2 getView(String uuid) {
        return views.get(uuid);
    }

    public static void registerView(String uuid, a_2 view) {
        // Registering again under the same uuid replaces the earlier view.
        views.put(uuid, view);
    }

    public static void unregisterView(a_2 view) {
        // The loop compares by identity and scans every entry, so a view registered under several
        // uuids is removed from all of them.
        for(Map.Entry<String, a_2> entry : views.entrySet()) {
            if(entry.getValue() == view) {
                views.remove(entry.getKey());
            }
        }
    }


    public enum Orientation {
        UNSPECIFIED,
        VERTICAL,
        HORIZONTAL
    }
}
