/*
 * Records an impression at most once per logger: it tells the listener it is starting, gathers
 * parameters from the data provider and then from the subclass, writes them to the ad log, and
 * tells the listener it has finished.
 */
package app.impression;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import logging.AdLogger;
import datasource.ImpressionDataProvider;

public abstract class ImpressionLogger {
    private final Context context;
    protected final ImpressionListener listener;
    protected final ImpressionDataProvider data;
    private boolean logged;

    public ImpressionLogger(Context context, ImpressionListener listener,
        ImpressionDataProvider data) {
        this.context = context;
        this.listener = listener;
        this.data = data;
    }

    public final void logImpression() {
        // The flag is set only after both fill steps, so if either one throws, a later call runs
        // again from the start callback.
        if(logged) return;
        if(listener != null) {
            listener.onImpressionStart();
        }

        HashMap<String, String> params = new HashMap<>();
        if(data != null) {
            data.fillData(params);
        }
        // Subclass keys are added after the provider's, so on a duplicate key the subclass value
        // wins.
        fillParams(params);
        logged = true;
        AdLogger.log(context, "Impression logged: " + params);
        if(listener != null) {
            listener.onImpressionLogged();
        }
    }

    abstract protected void fillParams(Map<String, String> param);
}
