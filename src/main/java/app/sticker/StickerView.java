/*
 * The matrix maps bitmap pixels to view coordinates, and every draw and hit test goes through it.
 * The first placement waits until the view has a size. A touch-down picks a mode: delete,
 * rotate/scale, drag, or a miss. A drag can turn into a pinch when a second finger lands. Scale
 * and rotation gestures take a snapshot with startTransform, and each move rebuilds the matrix
 * from that snapshot.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker. The view fills its parent and draws the bitmap through its own Matrix. In edit
 * mode it also draws a border, a delete handle (top-left) and a rotate/scale handle
 * (bottom-right). Touches that miss the sticker and its handles return false, so they reach the
 * views below.
 */
public class StickerView extends View {

    /**
     * onDelete fires when the delete handle is tapped in edit mode, and onEdit fires when a touch
     * lands on the bitmap. The view itself neither removes itself nor changes inEdit.
     */
    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView v);
    }

    /**
     * Only one mode is active at a time. After a delete tap the mode is MODE_NONE, so later moves
     * in that gesture do nothing.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_PINCH = 2;
    private static final int MODE_ROTATE_SCALE = 3;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts. applyTransform rebuilds from it on every move,
     * so scale and rotation never compound from one event to the next.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * Cleared by setBitmap and set by place. onSizeChanged places the sticker only while this is
     * false, so a later resize keeps where the user moved it.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The visible handle radius in pixels; the touch target is 1.5 times larger.
     */
    private final float handleRadius;

    private int mode = MODE_NONE;
    private float lastX, lastY;
    /**
     * Pivot for scale and rotation, fixed when a gesture starts.
     */
    private float centerX, centerY;
    private float startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
        rotatePaint.setColor(Color.rgb(33, 150, 243));
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
    }

    /**
     * Shows the bitmap centred, scaled down to at most half of the view.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        // Before layout the width is 0, which would give a scale of 0, so placement is left to
        // onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            place();
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    private void place() {
        // Capped at 1, so small bitmaps are never enlarged. For a 1000x800 view and an 800x400
        // bitmap: min(1, min(0.625, 1)) = 0.625, which gives 500x250, translated by (250, 275) to
        // centre it.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null && !placed && w > 0 && h > 0) {
            place();
        }
    }

    /**
     * The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        // Corner pairs in order: c[0],c[1] is the top-left corner, which holds the delete handle,
        // and c[4],c[5] is the bottom-right corner, which holds the rotate handle.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // The modulo wraps the last corner back to 0, which closes the border.
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], borderPaint);
        }
        float mark = handleRadius / 2;
        // Red circle with an X for delete; blue circle with a ring for rotate/scale.
        canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
        canvas.drawLine(c[0] - mark, c[1] - mark, c[0] + mark, c[1] + mark, markPaint);
        canvas.drawLine(c[0] - mark, c[1] + mark, c[0] + mark, c[1] - mark, markPaint);
        canvas.drawCircle(c[4], c[5], handleRadius, rotatePaint);
        canvas.drawCircle(c[4], c[5], mark, markPaint);
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        // For example, at density 2 the radius is 24 px and a touch within 36 px counts as a hit.
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    private boolean insideBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, makes every touch a miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Mapping the touch back into bitmap space makes the test follow the rotated shape
        // exactly, not its bounding box.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    /**
     * Scale and rotation are measured about the sticker's centre as it was when the gesture
     * started.
     */
    private void startTransform(float ax, float ay, float bx, float by) {
        startMatrix.set(matrix);
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        centerX = center[0];
        centerY = center[1];
        startDistance = (float) Math.hypot(bx - ax, by - ay);
        startAngle = (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
    }

    private void applyTransform(float ax, float ay, float bx, float by) {
        // Avoids dividing by zero when both points coincide, such as two fingers at one spot, or
        // the rotate handle grabbed exactly at the centre.
        if (startDistance <= 0) {
            return;
        }
        // Example: a start distance of 100 and a current distance of 150 give scale 1.5. A line at
        // 0 degrees that is now at 30 degrees rotates the sticker by 30 degrees. Both are applied
        // about the start centre.
        float scale = (float) Math.hypot(bx - ax, by - ay) / startDistance;
        float angle = (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
        matrix.set(startMatrix);
        matrix.postScale(scale, scale, centerX, centerY);
        matrix.postRotate(angle - startAngle, centerX, centerY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are tested before insideBitmap because they stick out past the bitmap's
                // edge. Delete is checked first, so it wins when a small sticker's handles
                // overlap.
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    mode = MODE_NONE;
                    if (listener != null) {
                        listener.onDelete();
                    }
                } else if (inEdit && onHandle(x, y, c[4], c[5])) {
                    // The gesture line runs from the sticker's centre to the finger. Dragging away
                    // from the centre scales the sticker, and circling around it rotates.
                    mode = MODE_ROTATE_SCALE;
                    float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(center);
                    startTransform(center[0], center[1], x, y);
                } else if (insideBitmap(x, y)) {
                    if (listener != null) {
                        listener.onEdit(this);
                    }
                    mode = MODE_DRAG;
                    lastX = x;
                    lastY = y;
                } else {
                    // Returning false on down means this view gets no further events of the
                    // gesture, so they reach the views below.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only from a drag and only at exactly two fingers; a third finger
                // changes nothing.
                if (mode == MODE_DRAG && event.getPointerCount() == 2) {
                    mode = MODE_PINCH;
                    startTransform(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // The drag moves by the delta since the previous event, in view coordinates.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
                    applyTransform(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else if (mode == MODE_ROTATE_SCALE) {
                    // The stored centre acts as the fixed end of the line.
                    applyTransform(centerX, centerY, x, y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_PINCH) {
                    // Lifting one finger ends the pinch, and the finger left down does not resume
                    // dragging until a new touch-down.
                    mode = MODE_NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        // Any other action is consumed as well.
        return true;
    }
}
