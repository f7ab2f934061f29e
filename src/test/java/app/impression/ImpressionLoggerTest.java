package app.impression;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import datasource.ImpressionDataProvider;

/** Job 24: an impression is logged once, start then logged, with the provider's and the logger's params. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionLoggerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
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
        assertEquals(Arrays.asList("start", "params", "logged"), heard);
        Map<String, String> want = new HashMap<>();
        want.put("placement", "home");
        want.put("key", "own");
        want.put("slot", "2");
        assertEquals(Arrays.asList(want), params);
    }

    @Test
    public void logsOnceWithoutListenerOrProviderAndIgnoresACallFromTheLoggedListener() {
        ImpressionLogger bare = logger(null, null);
        bare.logImpression();
        bare.logImpression();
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
        assertEquals(Arrays.asList("params", "params"), heard);
        assertEquals("own", params.get(0).get("key"));
    }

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
