/*
 * Draws a row of dots for the pages of the attached ViewPager and fills the dot at the pager's
 * current item. Nothing is drawn until setViewPager supplies a pager that has an adapter, and each
 * page selection triggers a redraw.
 */
package com.cyreTra.Main_moment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** One dot per page of the pager, the current page's dot filled. */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels converted to screen pixels.
        stroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        stroke.setColor(Color.DKGRAY);
        fill.setColor(Color.DKGRAY);
    }

    @Override
    public void setViewPager(ViewPager view) {
        pager = view;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        // Dot centres are three radii apart, so the row spans (3·count−1)·radius and is centred.
        // Width 100, height 20 and three pages give radius 5, span 40 and centres at 35, 50 and
        // 65.
        float left = (getWidth() - (count * 3 - 1) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            float x = left + i * radius * 3;
            canvas.drawCircle(x, getHeight() / 2f, radius, i == pager.getCurrentItem() ? fill : stroke);
        }
    }
}
