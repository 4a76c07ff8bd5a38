// Stand-in for the TimelineView library, written for this app (not the library's code):
// a step marker drawn in the middle with a line before and after it (along the longer side).
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    private Drawable marker;
    private int markerSize;
    private int startLineColor = Color.GRAY;
    private int endLineColor = Color.GRAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markerSize = (int) (25 * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMarkerSize(int size) {
        markerSize = size;
        requestLayout();
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public void setMarker(Drawable marker, int color) {
        if (marker != null) {
            marker = marker.mutate();
            marker.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        setMarker(marker);
    }

    // viewType 0 is a normal row: both lines are drawn
    public void setStartLine(int color, int viewType) {
        // This stub ignores viewType and always draws the start line, whereas in the TimelineView
        // library the row type decides whether the start line is shown at all.
        startLineColor = color;
        invalidate();
    }

    public void setEndLine(int color, int viewType) {
        // viewType is ignored here too, so the end line is always drawn; the library hides it for
        // row types that end the timeline.
        endLineColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(markerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(markerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), cx = w / 2, cy = h / 2;
        int half = Math.min(markerSize, Math.min(w, h)) / 2;
        boolean horizontal = w > h;
        paint.setColor(startLineColor);
        if (horizontal) canvas.drawLine(0, cy, cx - half, cy, paint);
        else canvas.drawLine(cx, 0, cx, cy - half, paint);
        paint.setColor(endLineColor);
        if (horizontal) canvas.drawLine(cx + half, cy, w, cy, paint);
        else canvas.drawLine(cx, cy + half, cx, h, paint);
        if (marker != null) {
            marker.setBounds(cx - half, cy - half, cx + half, cy + half);
            marker.draw(canvas);
        }
    }
}
