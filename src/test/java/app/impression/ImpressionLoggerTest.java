/*
 * Robolectric tests of ImpressionLogger and its video subclass, using test loggers whose
 * fillParams records the call and writes its own key and slot. The first test checks the order of
 * callbacks, that the logger's key overrides the provider's, and that one log line carries all
 * three pairs. The second checks that the video logger tracks once under its id, and that the view
 * registry finds views until they are unregistered. The third covers logging with no listener or
 * provider, and a logImpression call made from inside onImpressionLogged.
 */
package app.impression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.facebook.ads.internal.view.a_2;
import com.facebook.ads.internal.view.e$i;

import datasource.ImpressionDataProvider;
import tracking.ImpressionTracker;

/** Job 24: an impression is logged once, start then logged, with the provider's and the logger's params. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionLoggerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the listeners and fillParams, so callbacks and params calls land in one list in
     * the order they happen.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Each map passed to fillParams, kept so it can be compared after logging.
     */
    private final List<Map<String, String>> params = new ArrayList<>();

    @Test
    public void logsOnceWithStartThenLoggedAndBothSetsOfParams() {
        ImpressionLogger logger = logger(new ImpressionListener() {
            @Override
            public void onImpressionStart() {
                heard.add("start");
            }

            @Override
            public void onImpressionLogged() {
                heard.add("logged");
            }
        }, p -> {
            p.put("placement", "home");
            p.put("key", "provider");
        });
        logger.logImpression();
        logger.logImpression();
        // params falls between start and logged, so fillParams runs after onImpressionStart and
        // before onImpressionLogged, and the second call adds nothing.
        assertEquals(Arrays.asList("start", "params", "logged"), heard);
        Map<String, String> want = new HashMap<>();
        want.put("placement", "home");
        want.put("key", "own");
        want.put("slot", "2");
        // The single map holds the provider's placement and the logger's key and slot, so the
        // provider fills the map before fillParams overwrites key.
        assertEquals(Arrays.asList(want), params);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdLogger");
        assertEquals(1, logs.size());
        // Each pair is looked for as key=value in the one log message, which also serves as the
        // assertion's failure text.
        for (String kv : new String[]{"placement=home", "key=own", "slot=2"}) assertTrue(logs.get(0).msg, logs.get(0).msg.contains(kv));
    }

    @Test
    public void videoImpressionIsTrackedOnceUnderItsIdAndRegisteredViewsAreFoundUntilUnregistered() {
        List<String> ids = new ArrayList<>();
        // A double-brace subclass whose initialiser replaces impressionTracker with one that
        // records each id it is given.
        VideoImpressionLogger video = new VideoImpressionLogger("video-7", new e$i()) {{
            impressionTracker = new ImpressionTracker() {
                @Override
                public void track(String id, Map<String, String> params) {
                    ids.add(id);
                }
            };
        }};
        video.logImpression();
        video.logImpression();
        assertEquals(Arrays.asList("video-7"), ids);

        a_2 view = new a_2();
        ViewRegistry.registerView("uuid-1", view);
        assertEquals(view, ViewRegistry.getView("uuid-1"));
        // Unregistering goes by view, not by id, and must clear that id's entry.
        ViewRegistry.unregisterView(view);
        assertNull(ViewRegistry.getView("uuid-1"));
    }

    @Test
    public void logsOnceWithoutListenerOrProviderAndIgnoresACallFromTheLoggedListener() {
        ImpressionLogger bare = logger(null, null);
        bare.logImpression();
        bare.logImpression();
        // A one-slot array lets the listener refer to the logger that is built around it.
        ImpressionLogger[] self = new ImpressionLogger[1];
        self[0] = logger(new ImpressionListener() {
            @Override
            public void onImpressionStart() {
            }

            @Override
            public void onImpressionLogged() {
                self[0].logImpression();
            }
        }, null);
        self[0].logImpression();
        // Exactly two params entries: one from the bare logger's two calls and one from the
        // self-calling logger, so the nested call inside onImpressionLogged adds nothing.
        assertEquals(Arrays.asList("params", "params"), heard);
        assertEquals("own", params.get(0).get("key"));
    }

    /**
     * Builds an anonymous ImpressionLogger whose fillParams records a params event, writes key
     * "own" and slot "2", and keeps the map.
     */
    private ImpressionLogger logger(ImpressionListener listener, ImpressionDataProvider data) {
        return new ImpressionLogger(app, listener, data) {
            @Override
            protected void fillParams(Map<String, String> p) {
                heard.add("params");
                p.put("key", "own");
                p.put("slot", "2");
                params.add(p);
            }
        };
    }
}
