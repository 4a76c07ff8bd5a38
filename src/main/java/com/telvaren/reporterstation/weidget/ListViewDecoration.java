/*
 * Draws a divider line beneath every visible RecyclerView row. getItemOffsets reserves a gap of
 * the divider dimension below each item, and onDraw paints a rectangle in the grey_line colour
 * into each gap, spanning the list's width inside its left and right padding.
 */
package com.telvaren.reporterstation.weidget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvaren.reporterstation.R;

/**
 * 列表分割线：每项下方一条 grey_line 颜色的线
 */
public class ListViewDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, parent.getResources().getDimensionPixelSize(R.dimen.divider));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int height = parent.getResources().getDimensionPixelSize(R.dimen.divider);
        // The colour is looked up again on every draw pass rather than being stored once in the
        // paint.
        paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.grey_line));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bar starts below the row's bottom margin, so with a 2-pixel divider, a row
            // ending at 100 and a margin of 4 it covers 104 to 106.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
