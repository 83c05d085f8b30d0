/*
 * Lays out two children and lets the front one be dragged sideways over the back one through a
 * ViewDragHelper, whose callback keeps the front view between its closed position and the back
 * view's width to the left. The callback writes the current shift into offset, and onLayout reads
 * it back so a relayout keeps an open row open. The two touch methods first decide whether a
 * gesture is horizontal before passing it to the helper and stopping the parent list from
 * intercepting. The children are picked up in onFinishInflate, so measuring, layout and touches
 * all expect the row to be inflated from XML.
 */
package com.cynovel.citynet.skd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * List row whose front view can be swiped to the left to reveal the view behind it, e.g. a delete
 * button. It holds two children: the first is the view behind, laid out at the right edge with its
 * own width, the second is the front view, which sets the row's height.
 */
public class SwipeRevealLayout extends ViewGroup {

    /**
     * Captures, clamps and settles the front view; computeScroll advances its animations frame by
     * frame.
     */
    private final ViewDragHelper dragHelper;
    /**
     * Distance a finger must travel in onTouchEvent before a move counts as a swipe.
     */
    private final int touchSlop;

    /**
     * Set in onFinishInflate by child order: index 0 is the back view, index 1 the front view.
     */
    private View secondaryView;
    private View mainView;

    // Horizontal shift of the front view: 0 when closed, minus the back view's width when open.
    private int offset = 0;

    /**
     * Where the last ACTION_DOWN landed, compared against each move to tell horizontal from
     * vertical travel.
     */
    private float downX, downY;
    /**
     * True once the current gesture is treated as a horizontal drag; reset on every down.
     */
    private boolean swiping = false;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the front view moves; the back view stays fixed at the right edge.
                return child == mainView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the front view's left edge between paddingLeft minus the back width and
                // paddingLeft; with padding 0 and a back view 200 px wide, -250 becomes -200 and
                // 30 becomes 0.
                return Math.max(getPaddingLeft() - secondaryView.getWidth(), Math.min(left, getPaddingLeft()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Pins the front view vertically.
                return child.getTop();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A range above zero lets the helper accept horizontal drags that start on this
                // child.
                return secondaryView.getWidth();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Stored relative to the padding so onLayout can rebuild the position: padding 16
                // and left -184 give offset -200.
                offset = left - getPaddingLeft();
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A fling decides first, otherwise the nearer end.
                int width = secondaryView.getWidth();
                boolean open;
                // A negative velocity is a leftward fling, which opens the row.
                if (xvel < -dragHelper.getMinVelocity()) {
                    open = true;
                } else if (xvel > dragHelper.getMinVelocity()) {
                    open = false;
                } else {
                    // With a back view 200 px wide, offset -120 opens and -80 closes.
                    open = offset < -width / 2;
                }
                // Only starts the settle; computeScroll carries the animation on.
                dragHelper.settleCapturedViewAt(open ? getPaddingLeft() - width : getPaddingLeft(), releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        secondaryView = getChildAt(0);
        mainView = getChildAt(1);
    }

    /**
     * Closes the row; with animation false the front view jumps back at once, as a recycled row
     * needs.
     */
    public void close(boolean animation) {
        if (animation) {
            // The slide runs through computeScroll, and onViewPositionChanged keeps offset in
            // step.
            dragHelper.smoothSlideViewTo(mainView, getPaddingLeft(), mainView.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any running settle so it cannot move the view again after the jump.
            dragHelper.abort();
            offset = 0;
            // Moves by the difference so the front view's left edge lands exactly on paddingLeft.
            mainView.offsetLeftAndRight(getPaddingLeft() - mainView.getLeft());
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // A first pass with the parent's specs gives the front view's natural size, which sets the
        // row's size.
        measureChild(mainView, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mainView.getMeasuredWidth() + horizontalPadding, widthMeasureSpec);
        int height = resolveSize(mainView.getMeasuredHeight() + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);

        int innerWidth = width - horizontalPadding;
        int innerHeight = height - verticalPadding;
        int exactHeight = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        // The front view is measured again to fill the whole inner width, and both children get
        // the same exact height.
        mainView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), exactHeight);
        // The back view keeps its own layout width, at most the inner width.
        secondaryView.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST), 0,
                secondaryView.getLayoutParams().width), exactHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        // The back view hugs the right padding edge whatever its width.
        secondaryView.layout(right - secondaryView.getMeasuredWidth(), top, right, top + secondaryView.getMeasuredHeight());
        // Adding offset keeps the front view where it was dragged across layout passes.
        mainView.layout(left + offset, top, left + offset + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
    }

    @Override
    public void computeScroll() {
        // Advances the settle one step and asks for another frame while it is still moving.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every new gesture starts from a fresh down position and is not yet a swipe.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
            // Mostly vertical: leave it to the scrolling list.
            return false;
        }
        // The helper intercepts once a drag on the front view passes its slop.
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept) {
            swiping = true;
            // Keeps the scrolling list from taking the gesture away mid-swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!swiping) {
                    // The front view only follows the finger once the move is clearly horizontal.
                    if (dx <= touchSlop || dx < Math.abs(ev.getY() - downY)) {
                        // Early moves are consumed here without reaching the helper, so the front
                        // view stays put until the move is clearly horizontal.
                        return true;
                    }
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Every event that gets this far reaches the helper, including the first horizontal move.
        dragHelper.processTouchEvent(ev);
        // offset != 0 means the row is at least partly open.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !swiping && offset != 0) {
            // A tap on the open front view closes it.
            close(true);
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
