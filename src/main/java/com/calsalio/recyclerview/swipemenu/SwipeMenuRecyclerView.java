/*
 * Passes one swipe direction down to every SwipeMenuLayout row. Rows get it when they attach and
 * again when the direction changes, and they lose any open menu when they detach, so recycled rows
 * start closed. On each touch down, every open row except the one under the finger starts closing
 * before normal interception runs, so only the touched row can stay open.
 */
package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.recyclerview.XRecyclerView;

/**
 * {@link XRecyclerView} whose rows are {@link SwipeMenuLayout}s: sets the side the menus open to
 * and keeps at most one menu open (touching another row closes the open one).
 */
public class SwipeMenuRecyclerView extends XRecyclerView {

    /** Menus sit on the right and open by swiping left. */
    public static final int DIRECTION_LEFT = 1;
    /** Menus sit on the left and open by swiping right. */
    public static final int DIRECTION_RIGHT = -1;

    private int swipeDirection = DIRECTION_LEFT;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeDirection(int direction) {
        // Any value other than DIRECTION_RIGHT falls back to DIRECTION_LEFT, so rows only ever see
        // the two constants.
        this.swipeDirection = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
        // Only attached children are updated here; rows that attach later pick up the direction in
        // onChildAttachedToWindow.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) child).setSwipeDirection(swipeDirection);
                // Relayout is needed because onLayout decides which side the menu children sit on.
                child.requestLayout();
            }
        }
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (child instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) child).setSwipeDirection(swipeDirection);
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (child instanceof SwipeMenuLayout) {
            // a recycled row comes back closed
            ((SwipeMenuLayout) child).closeMenuNow();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Null when the touch falls between rows, in which case every open row closes.
            View touched = findChildViewUnder(ev.getX(), ev.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeMenuLayout && child.getScrollX() != 0) {
                    ((SwipeMenuLayout) child).smoothCloseMenu();
                }
            }
        }
        // Closing is only a side effect; the decision to intercept stays with the parent class.
        return super.onInterceptTouchEvent(ev);
    }
}
