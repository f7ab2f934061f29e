/*
 * Tracks a video impression once per instance and can trigger an automatic start after a ready
 * event has arrived. The ready listener sets the flag that tryAutoStart checks, and tryAutoStart
 * also needs a view to be assigned first. logImpression sends the tracking id with an empty
 * parameter map through the tracker.
 */
package app.impression;

import android.content.Context;

import com.facebook.ads.internal.view.e$g;
import com.facebook.ads.internal.view.e$g$f;
import com.facebook.ads.internal.view.e$i;

import playback.ErrorEvent;
import playback.PlaybackPausedEvent;
import playback.PlaybackStartedEvent;
import playback.ReadyEvent;

import eventbus.EventListener;

import tracking.ImpressionTracker;

import java.util.HashMap;

import org.json.JSONObject;

public class VideoImpressionLogger extends BaseVideoLogger {
    protected Context context;
    protected ImpressionTracker impressionTracker;
    private String trackingId;
    protected e$g videoView;
    protected JSONObject extraData;

    private final EventListener<PlaybackStartedEvent> videoAutoStartListener = new EventListener<PlaybackStartedEvent>() {
        @Override
        public Class<PlaybackStartedEvent> getEventClass() {
            return PlaybackStartedEvent.class;
        }

        @Override
        public void onEvent(PlaybackStartedEvent event) {
        }
    };

    private final EventListener<ReadyEvent> videoReadyListener = new EventListener<ReadyEvent>() {
        @Override
        public Class<ReadyEvent> getEventClass() {
            return ReadyEvent.class;
        }

        @Override
        public void onEvent(ReadyEvent event) {
            // Once set, nothing here clears it, so every later tryAutoStart call passes this
            // check.
            autoStartReady = true;
        }
    };

    private final EventListener<PlaybackPausedEvent> pauseListener = new EventListener<PlaybackPausedEvent>() {
        @Override
        public Class<PlaybackPausedEvent> getEventClass() {
            return PlaybackPausedEvent.class;
        }

        @Override
        public void onEvent(PlaybackPausedEvent event) {
        }
    };

    private final EventListener<ErrorEvent> errorListener = new EventListener<ErrorEvent>() {
        @Override
        public Class<ErrorEvent> getEventClass() {
            return ErrorEvent.class;
        }

        @Override
        public void onEvent(ErrorEvent event) {
        }
    };

    /**
     * tryAutoStart reads x() from it without a null check, so it must be non-null by the time a
     * view is present.
     */
    private e$i positionProvider;
    private boolean autoStartReady = false;
    /**
     * Guard that keeps logImpression to at most one track call per instance.
     */
    private boolean impressionLogged = false;

    public VideoImpressionLogger(String trackingId, e$i positionProvider) {
        this.trackingId = trackingId;
        this.positionProvider = positionProvider;
    }

    public boolean tryAutoStart() {
        // Returns false until a ready event has arrived and a view is assigned, so the caller can
        // tell that nothing was triggered.
        if(!autoStartReady || videoView == null) {
            return false;
        }

        // A positive value, for example 1500, is passed to f before g runs; a value of 0 or less
        // skips f, and g is still called with AUTO_STARTED.
        if(positionProvider.x() > 0) {
            videoView.f(positionProvider.x());
        }
        videoView.g(e$g$f.AUTO_STARTED);
        return true;
    }

    protected void logImpression() {
        // The method returns before the flag is set, so a call made after a tracker is assigned
        // can still track.
        if(impressionTracker == null) {
            return;
        }
        if(impressionLogged) {
            return;
        }

        // The flag is set before tracking, so if track throws, the call is not retried.
        impressionLogged = true;
        impressionTracker.track(trackingId, new HashMap<String, String>());

    }
}
