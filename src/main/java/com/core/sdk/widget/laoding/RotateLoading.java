/*
 * Draws a 270-degree arc. Once start is called, onDraw turns it 10 degrees each frame and asks for
 * the next animation frame.
 */
package com.core.sdk.widget.laoding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while the SDK waits.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int angle;
    private boolean running;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp, so it is 12 px at density 2.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    /** colorRes is a colour resource id. */
    public void setLoadingColor(int colorRes) {
        // getColor with a theme argument needs API 23 or later.
        paint.setColor(getResources().getColor(colorRes, null));
        invalidate();
    }

    public void start() {
        running = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The stroke straddles the path, so insetting by the full width keeps the arc inside the
        // view; a 100 px view at density 2 gets the rect 12 to 88.
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(rect, angle, 270, false, paint);
        if (running) {
            // The angle wraps at 360, so 350 becomes 0.
            angle = (angle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
