package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives every touch event that a {@link GestureTouchListener} gets, before the listener moves
 * the view.
 */
public interface TouchEventCallback {
    /**
     * Runs for every touch event, including those that end up moving nothing.
     */
    void onTouchEvent(View v, MotionEvent event);
}
