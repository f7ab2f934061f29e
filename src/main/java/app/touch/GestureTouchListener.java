package app.touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is attached to: one finger drags it, two fingers scale and rotate it.
 * Every event goes to the callback first. The starting values are read from the view, so a new
 * listener carries on from where an earlier one left the view.
 */
public class GestureTouchListener implements View.OnTouchListener {
    /**
     * Pinch scale stays between half and ten times the view's size.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10f;

    private TouchEventCallback callback;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastX, lastY;
    private boolean pinching;
    private float startDistance, startAngle, startScale, startRotation;

    public GestureTouchListener(TouchEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (callback != null) {
            // The callback sees every event, including those that leave the view unchanged.
            callback.onTouchEvent(v, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                startDrag(v, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch starts on the next move, with the new set of fingers.
                pinching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Two or more fingers pinch using pointers 0 and 1; any others are ignored.
                if (event.getPointerCount() >= 2) {
                    float[] a = toParent(v, event, 0);
                    float[] b = toParent(v, event, 1);
                    float distance = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
                    // The first two-finger move only records the start; the view changes from the
                    // next move.
                    if (!pinching) {
                        pinching = true;
                        startDistance = distance;
                        startAngle = angle;
                        startScale = v.getScaleX();
                        startRotation = v.getRotation();
                    } else {
                        // Fingers at one point give distance 0, so scaling is skipped but rotation
                        // still applies.
                        if (startDistance > 0) {
                            // With start scale 1, fingers going from 100 to 300 px apart give 3;
                            // from 100 to 20 would give 0.2, held at 0.5.
                            float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * distance / startDistance));
                            v.setScaleX(scale);
                            v.setScaleY(scale);
                        }
                        v.setRotation(startRotation + angle - startAngle);
                    }
                } else {
                    int index = event.findPointerIndex(activePointerId);
                    // The tracked finger has lifted when the index is -1, so the move is ignored.
                    if (index >= 0) {
                        float[] p = toParent(v, event, index);
                        // Deltas in parent space, so the view follows the finger whatever its
                        // scale and rotation.
                        v.setTranslationX(v.getTranslationX() + p[0] - lastX);
                        v.setTranslationY(v.getTranslationY() + p[1] - lastY);
                        lastX = p[0];
                        lastY = p[1];
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                // The drag goes on with a finger that stays down.
                startDrag(v, event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Always true, so the view receives the rest of the gesture.
        return true;
    }

    private void startDrag(View v, MotionEvent event, int index) {
        activePointerId = event.getPointerId(index);
        float[] p = toParent(v, event, index);
        lastX = p[0];
        lastY = p[1];
    }

    /**
     * Event points are in the view's own coordinates, which move with the view. Mapping them
     * through the view's matrix gives points that stay fixed while the view is moved.
     */
    private float[] toParent(View v, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        Matrix matrix = v.getMatrix();
        matrix.mapPoints(p);
        return p;
    }
}
