// Stand-in for SimpleCropView's CropImageView, written here with only what the app uses: it shows
// the (rotated) image fit-centre with a square crop frame that can be moved by dragging inside it
// and resized, still square, by dragging a corner; the area outside the frame is dimmed. The frame
// is kept in image pixels, so getCroppedBitmap() really cuts that area out of the rotated image
// and reads fields only (it is called off the main thread).
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private Bitmap sourceBitmap;
    private volatile Bitmap rotatedBitmap;
    private int rotation = 0;
    // The crop frame in pixels of the rotated image; replaced as a whole on every change.
    private volatile RectF frameRect;

    private CropMode cropMode = CropMode.SQUARE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float density;
    // Image-to-view mapping, updated before drawing and on touch down.
    private float scale = 1f;
    private float imageLeft = 0f;
    private float imageTop = 0f;

    private int touchArea = TOUCH_NONE;
    private boolean touching = false;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    /**
     * Unlike SimpleCropView, whose constructors also read its scv_ XML attributes (crop mode,
     * colours, show modes), this one hands attrs only to ImageView, so those attributes have no
     * effect; the paints get fixed values instead, and there is no three-argument constructor.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        overlayPaint.setColor(0xAA1C1C1C);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        guidePaint.setColor(0xAAFFFFFF);
    }

    public enum RotateDegrees {
        /**
         * SimpleCropView also offers steps of 180 and 270 degrees in both directions; this stub
         * has only the two quarter turns.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * SimpleCropView's CropMode has many fixed ratios plus free and circle modes; this stub has
     * only SQUARE, so every frame here is square.
     */
    public enum CropMode {
        SQUARE
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW
    }

    /**
     * Keeps the bitmap as the source, clears the rotation and puts a centred square frame on it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        sourceBitmap = bm;
        rotation = 0;
        rotatedBitmap = bm;
        resetFrame();
        // The drawable only serves measuring; onDraw draws the image itself.
        super.setImageBitmap(bm);
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        rotation = (rotation + degrees.getValue() + 360) % 360;
        if (sourceBitmap == null) {
            return;
        }
        if (rotation == 0) {
            rotatedBitmap = sourceBitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), matrix, true);
        }
        resetFrame();
        super.setImageBitmap(rotatedBitmap);
        invalidate();
    }

    /**
     * Only stores the mode and redraws: in SimpleCropView a new mode refits the frame to its
     * ratio, but here the frame stays as it is and the stored mode is never read.
     */
    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setGuideColor(int color) {
        guidePaint.setColor(color);
        invalidate();
    }

    /**
     * Returns the rotated image cut to the frame, or null without an image. Reads fields only, so
     * it may run on a background thread.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = rotatedBitmap;
        RectF frame = frameRect;
        if (bitmap == null || frame == null) {
            return null;
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetFrame() {
        Bitmap bitmap = rotatedBitmap;
        if (bitmap == null) {
            frameRect = null;
            return;
        }
        float size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float left = (bitmap.getWidth() - size) / 2f;
        float top = (bitmap.getHeight() - size) / 2f;
        frameRect = new RectF(left, top, left + size, top + size);
    }

    private void updateLayout(Bitmap bitmap) {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        imageLeft = getPaddingLeft() + (availableWidth - bitmap.getWidth() * scale) / 2f;
        imageTop = getPaddingTop() + (availableHeight - bitmap.getHeight() * scale) / 2f;
    }

    private boolean shouldShow(ShowMode mode) {
        return mode == ShowMode.SHOW_ALWAYS || (mode == ShowMode.SHOW_ON_TOUCH && touching);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = rotatedBitmap;
        RectF frame = frameRect;
        if (bitmap == null || frame == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        updateLayout(bitmap);
        RectF image = new RectF(imageLeft, imageTop, imageLeft + bitmap.getWidth() * scale,
                imageTop + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);

        float left = imageLeft + frame.left * scale;
        float top = imageTop + frame.top * scale;
        float right = imageLeft + frame.right * scale;
        float bottom = imageTop + frame.bottom * scale;
        // Dims the image around the frame: the bands above and below, then left and right.
        canvas.drawRect(image.left, image.top, image.right, top, overlayPaint);
        canvas.drawRect(image.left, bottom, image.right, image.bottom, overlayPaint);
        canvas.drawRect(image.left, top, left, bottom, overlayPaint);
        canvas.drawRect(right, top, image.right, bottom, overlayPaint);
        canvas.drawRect(left, top, right, bottom, framePaint);

        if (shouldShow(guideShowMode)) {
            float thirdWidth = (right - left) / 3f;
            float thirdHeight = (bottom - top) / 3f;
            canvas.drawLine(left + thirdWidth, top, left + thirdWidth, bottom, guidePaint);
            canvas.drawLine(left + thirdWidth * 2, top, left + thirdWidth * 2, bottom, guidePaint);
            canvas.drawLine(left, top + thirdHeight, right, top + thirdHeight, guidePaint);
            canvas.drawLine(left, top + thirdHeight * 2, right, top + thirdHeight * 2, guidePaint);
        }
        if (shouldShow(handleShowMode)) {
            float radius = 7 * density;
            canvas.drawCircle(left, top, radius, handlePaint);
            canvas.drawCircle(right, top, radius, handlePaint);
            canvas.drawCircle(left, bottom, radius, handlePaint);
            canvas.drawCircle(right, bottom, radius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap bitmap = rotatedBitmap;
        RectF frame = frameRect;
        if (bitmap == null || frame == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateLayout(bitmap);
                touchArea = findTouchArea(frame, event.getX(), event.getY());
                touching = true;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (touchArea == TOUCH_MOVE) {
                    moveFrame(bitmap, frame, dx, dy);
                } else if (touchArea != TOUCH_NONE) {
                    resizeFrame(bitmap, frame, dx, dy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchArea = TOUCH_NONE;
                touching = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Corners win over the inside, so a small frame can still be resized.
     */
    private int findTouchArea(RectF frame, float x, float y) {
        float reach = 24 * density;
        float left = imageLeft + frame.left * scale;
        float top = imageTop + frame.top * scale;
        float right = imageLeft + frame.right * scale;
        float bottom = imageTop + frame.bottom * scale;
        if (Math.abs(x - left) <= reach && Math.abs(y - top) <= reach) {
            return TOUCH_LEFT_TOP;
        }
        if (Math.abs(x - right) <= reach && Math.abs(y - top) <= reach) {
            return TOUCH_RIGHT_TOP;
        }
        if (Math.abs(x - left) <= reach && Math.abs(y - bottom) <= reach) {
            return TOUCH_LEFT_BOTTOM;
        }
        if (Math.abs(x - right) <= reach && Math.abs(y - bottom) <= reach) {
            return TOUCH_RIGHT_BOTTOM;
        }
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return TOUCH_MOVE;
        }
        return TOUCH_NONE;
    }

    private void moveFrame(Bitmap bitmap, RectF frame, float dx, float dy) {
        float left = Math.max(0, Math.min(bitmap.getWidth() - frame.width(), frame.left + dx));
        float top = Math.max(0, Math.min(bitmap.getHeight() - frame.height(), frame.top + dy));
        frameRect = new RectF(left, top, left + frame.width(), top + frame.height());
    }

    /**
     * The corner opposite the dragged one stays put; the new side follows the mean drag, limited to
     * the image and to a minimum of 50dp on screen (or the whole image when that is smaller).
     */
    private void resizeFrame(Bitmap bitmap, RectF frame, float dx, float dy) {
        float size = frame.width();
        float maxSize;
        float anchorX;
        float anchorY;
        switch (touchArea) {
            case TOUCH_LEFT_TOP:
                size -= (dx + dy) / 2f;
                anchorX = frame.right;
                anchorY = frame.bottom;
                maxSize = Math.min(anchorX, anchorY);
                break;
            case TOUCH_RIGHT_TOP:
                size += (dx - dy) / 2f;
                anchorX = frame.left;
                anchorY = frame.bottom;
                maxSize = Math.min(bitmap.getWidth() - anchorX, anchorY);
                break;
            case TOUCH_LEFT_BOTTOM:
                size += (dy - dx) / 2f;
                anchorX = frame.right;
                anchorY = frame.top;
                maxSize = Math.min(anchorX, bitmap.getHeight() - anchorY);
                break;
            default:
                size += (dx + dy) / 2f;
                anchorX = frame.left;
                anchorY = frame.top;
                maxSize = Math.min(bitmap.getWidth() - anchorX, bitmap.getHeight() - anchorY);
                break;
        }
        float minSize = Math.min(50 * density / scale, maxSize);
        size = Math.max(minSize, Math.min(maxSize, size));
        boolean leftSide = touchArea == TOUCH_LEFT_TOP || touchArea == TOUCH_LEFT_BOTTOM;
        boolean topSide = touchArea == TOUCH_LEFT_TOP || touchArea == TOUCH_RIGHT_TOP;
        float left = leftSide ? anchorX - size : anchorX;
        float top = topSide ? anchorY - size : anchorY;
        frameRect = new RectF(left, top, left + size, top + size);
    }
}
