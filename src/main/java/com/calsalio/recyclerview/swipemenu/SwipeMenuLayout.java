/*
 * Shows the menu by scrolling this layout's own content (scrollX) rather than moving its children.
 * onLayout places the menu children just outside the row: to the right for DIRECTION_LEFT and at
 * negative x for DIRECTION_RIGHT. clamp keeps scrollX between 0 and the menu width on the matching
 * side. onInterceptTouchEvent takes a horizontal drag away from the content's children,
 * onTouchEvent follows the finger, and a 200 ms animation settles the row. SwipeMenuRecyclerView
 * keeps swipeDirection in step with the list.
 */
package com.calsalio.recyclerview.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row with a swipe menu: the first child is the content and fills the row; the other children
 * (the menu, e.g. a delete button) sit to its right and are revealed by swiping left. Released past
 * half of the menu it opens, otherwise it closes.
 */
public class SwipeMenuLayout extends ViewGroup {

    private boolean swipeEnable = true;
    private int swipeDirection = SwipeMenuRecyclerView.DIRECTION_LEFT;
    /**
     * Minimum finger travel in pixels before a move counts as a drag; it comes from the system
     * touch slop for this context.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once a move passes the slop; both touch methods share it, and it is reset on down and on
     * release.
     */
    private boolean dragging;
    /**
     * Only one settle animation runs at a time; it is cancelled before another starts and in
     * closeMenuNow.
     */
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Disabling also snaps an open row shut, so a row cannot stay open with no gesture
            // left to close it.
            closeMenuNow();
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /**
     * Package-private; SwipeMenuRecyclerView sets it when a row attaches and when the list's
     * direction changes.
     */
    void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    /** Width of the menu children together. */
    public int getMenuWidth() {
        int width = 0;
        // Starts at 1 because child 0 is the content, and GONE children add nothing; for example,
        // visible buttons of 80 and 120 px plus a GONE one give 200.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isMenuOpen() {
        // The non-zero test stops a row with no visible menu (width 0) from counting as open; abs
        // covers the negative scroll of DIRECTION_RIGHT.
        return getScrollX() != 0 && Math.abs(getScrollX()) >= getMenuWidth();
    }

    public void smoothOpenMenu() {
        // A menu on the left means a negative scroll; for example, a 200 px menu opens at scrollX
        // -200.
        smoothScrollTo(swipeDirection == SwipeMenuRecyclerView.DIRECTION_RIGHT ? -getMenuWidth() : getMenuWidth());
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    public void closeMenuNow() {
        if (animator != null) {
            animator.cancel();
        }
        // Jumps to closed without animation, after stopping any settle in progress.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // The content is measured against the parent's spec and sets the row height; with an
        // UNSPECIFIED width, the row takes the content's width.
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        // Menu children are forced to the content's height so the buttons fill the row; if the
        // content has no height yet, they get the parent's spec.
        int childHeightSpec = height > 0
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The width comes from the child's own layout width with no limit, so a WRAP_CONTENT
            // button takes its natural width even though it lies beyond the row edge.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        // The content always spans the full row width, so the menu children can only sit outside
        // it.
        content.layout(0, 0, width, Math.max(content.getMeasuredHeight(), height));
        boolean right = swipeDirection == SwipeMenuRecyclerView.DIRECTION_RIGHT;
        // Placement walks outward from the row edge, for example width 1000 with menus of 80 and
        // 120: 1000..1080 and 1080..1200, or for right swipe -80..0 and -200..-80.
        int x = right ? 0 : width;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (right) {
                child.layout(x - w, 0, x, height);
                x -= w;
            } else {
                child.layout(x, 0, x + w, height);
                x += w;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not the last move, so a slow drag still crosses
                // the slop.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Only a mostly horizontal move past the slop is taken; vertical moves stay with
                // the list for scrolling.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    // Stops the list from taking the gesture for a vertical scroll while this row
                    // is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends the rest of the gesture to onTouchEvent and cancels it
                    // for the child.
                    return true;
                }
                break;
            // The visible content spans 0 to width-scrollX when the menu is on the right, and from
            // -scrollX onward when it is on the left. For example, with width 1000 and scrollX
            // 200, a tap at x 500 closes the row, while a tap at 900 reaches the menu.
            case MotionEvent.ACTION_UP:
                // a tap on the content of an open row closes the menu
                if (getScrollX() != 0 && (getScrollX() > 0
                        ? ev.getX() < getWidth() - getScrollX() : ev.getX() > -getScrollX())) {
                    smoothCloseMenu();
                    // Consumes the tap, so the content's own click does not fire.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claims the gesture so later moves arrive here even when no child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger movement since the last event, with the sign flipped so that moving left
                // gives a positive scrollX.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                // A drag can also start here when the events reach this view without being
                // intercepted, for example when the down landed on no clickable child.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Clamping stops over-scroll; for example, a 200 px menu at scrollX 180 with
                    // dx 50 stops at 200.
                    scrollTo(clamp((int) (getScrollX() + dx)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging || getScrollX() != 0) {
                    // Settles at the halfway mark; for example, a 200 px menu released at 120
                    // opens and released at 90 closes.
                    if (Math.abs(getScrollX()) > getMenuWidth() / 2) {
                        smoothOpenMenu();
                    } else {
                        smoothCloseMenu();
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A release with no drag and the row closed counts as a click on the row.
                    performClick();
                }
                // Reset so the next gesture starts clean.
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int clamp(int scrollX) {
        int menu = getMenuWidth();
        // DIRECTION_RIGHT allows -menu..0, otherwise 0..menu; for example, with menu 200, -50
        // becomes 0 on a left-swipe row.
        if (swipeDirection == SwipeMenuRecyclerView.DIRECTION_RIGHT) {
            return Math.max(-menu, Math.min(0, scrollX));
        }
        return Math.max(0, Math.min(menu, scrollX));
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current scroll so a release animates from where the finger left off; the
        // clamped target never runs past the current menu width.
        animator = ValueAnimator.ofInt(getScrollX(), clamp(x));
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children without layout params fill the width and wrap their height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
