/*
 * A frame layout that measures its children against the width spec on both axes and then reports a
 * square whose side is the measured width.
 */
package dhn.test.android.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set a square layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // When the content is measured loosely, its height can still differ from its width, so the
        // height is forced to match the width.
        if (measuredWidth != measuredHeight){
            setMeasuredDimension(measuredWidth, measuredWidth);
        }
    }
}
