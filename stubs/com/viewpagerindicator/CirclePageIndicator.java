// Stand-in for CirclePageIndicator (com.viewpagerindicator, not served here): draws one dot per page
// of the ViewPager given to setViewPager and fills the current page's dot. The caller registers it
// as the pager's OnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * context.getResources().getDisplayMetrics().density;
        pagePaint.setColor(0x66808080);
        currentPaint.setColor(0xFF606060);
    }

    /**
     * This stub does not register itself as the pager's listener, unlike the library's
     * CirclePageIndicator, which does so in setViewPager; the caller must add it or the filled dot
     * never moves.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager.getAdapter() == null)
            throw new IllegalStateException("ViewPager does not have an adapter.");
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager != null ? viewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count > 0 ? (3 * count - 1) * radius : 0);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0)
            return;
        // dots are 2r wide with r between them, centred in the padded area
        float step = 3 * radius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (step * count - radius)) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(left + radius + i * step, cy, radius, i == currentPage ? currentPaint : pagePaint);
    }

    /**
     * This stub has an empty body: the filled dot jumps on selection, whereas the library's moves
     * it along with the scroll unless snap is set.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
