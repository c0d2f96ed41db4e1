/*
 * Turns touch input into pixel steps for a ScrollingListener. onTouchEvent forwards drags
 * directly, while flings and calls to scroll run a Scroller that main-thread Handler messages
 * advance about once a frame. When a scroll ends, onJustify lets the listener start a short scroll
 * that centres an item, and onFinished follows once that justifying animation is over.
 * isScrollingPerformed pairs onStarted with onFinished, so each fires once per gesture.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller of the wheel: turns drags and flings into scroll distances, then justifies the wheel
 * so that an item sits in the centre.
 */
class WheelScroller {

    /**
     * Receives the scroll steps of the wheel.
     */
    interface ScrollingListener {
        /** Scrolling callback called when scrolling is performed. */
        void onScroll(int distance);

        /** Starting callback called when scrolling is started. */
        void onStarted();

        /** Finishing callback called after justifying. */
        void onFinished();

        /** Justifying callback called to justify a view when scrolling is ended. */
        void onJustify();
    }

    /** Scrolling duration */
    private static final int SCROLLING_DURATION = 400;

    /** Minimum delta for scrolling */
    static final int MIN_DELTA_FOR_SCROLLING = 1;

    /** Delay between two animation steps, in ms (about 60 steps a second) */
    private static final long FRAME_DELAY = 16;

    /**
     * The message kind decides what follows a finished animation: a plain scroll leads to justify,
     * and a justify leads to finishScrolling.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    private final ScrollingListener listener;
    private final Context context;

    private final GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * The Scroller Y already passed on to the listener, so each step reports only the movement
     * since the previous step.
     */
    private int lastScrollY;
    /**
     * Raw Y of the last touch that produced a drag step.
     */
    private float lastTouchedY;
    private boolean isScrollingPerformed;

    WheelScroller(Context context, ScrollingListener listener) {
        this.context = context;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    void setInterpolator(Interpolator interpolator) {
        // Stops the old Scroller before swapping it, so no animation keeps running on an object
        // the handler no longer reads.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scrolls the wheel by distance pixels (positive: towards the later items).
     *
     * @param time scrolling duration in ms, 0 for the default
     */
    void scroll(int distance, int time) {
        scroller.forceFinished(true);
        // Every scroll starts from Y 0, so lastScrollY must restart at 0 or the first step's delta
        // would be wrong.
        lastScrollY = 0;
        // Example: distance 80 with time 0 runs for 400 ms. The listener receives steps that sum
        // to -80, because each step is reported as lastScrollY - currY.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    void stopScrolling() {
        scroller.forceFinished(true);
    }

    boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops any fling or justify in progress and drops pending steps, so
                // the finger takes over at once.
                lastTouchedY = event.getY();
                scroller.forceFinished(true);
                clearMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // perform scrolling
                int distanceY = (int) (event.getY() - lastTouchedY);
                // Finger movement is passed on with its own sign: moving down by 12 px reports
                // onScroll(12).
                if (distanceY != 0) {
                    startScrolling();
                    listener.onScroll(distanceY);
                    // Updated only when a step was sent, so sub-pixel moves add up instead of
                    // being lost to the int truncation.
                    lastTouchedY = event.getY();
                }
                break;
            default:
                break;
        }

        // The detector returns true on a release it treats as a fling, and justification then
        // waits until the fling's animation ends. Any other up or cancel justifies at once.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    private final SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Dragging is handled in onTouchEvent.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            final int maxY = 0x7FFFFFFF;
            final int minY = -maxY;
            // The velocity is negated so that the fling's Y runs against the finger. Through the
            // lastScrollY - currY steps, the reported movement then follows the finger the way a
            // drag does. The bounds are wide enough never to stop the fling.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    private void setNextMessage(int message) {
        // Only one animation message is pending at any time; a new kind replaces any queued one.
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    /**
     * Bound to the main looper, so steps and listener calls run on the UI thread whichever thread
     * created the scroller.
     */
    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // computeScrollOffset moves the Scroller to the current time. With a frame's delay
            // between messages, each step covers about one frame of movement.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Example: lastScrollY 30 and currY 42 report -12.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }

            // scrolling is not finished when it comes to final Y
            // so, finish it manually
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            // Reschedules with the same message kind, so the follow-up, justify or finish, matches
            // what started the animation.
            if (!scroller.isFinished()) {
                // next step one frame later: the scroller's position follows the clock
                animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    private void justify() {
        // onJustify runs first and may start a short scroll, which queues a scroll message.
        // setNextMessage then replaces that message with a justify message, so the end of the
        // short scroll finishes instead of justifying again. With nothing to move, the justify
        // message finds the Scroller done and finishes at once.
        listener.onJustify();
        setNextMessage(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        // The guard makes a gesture made of many move steps, or one that continues a fling, report
        // onStarted only once.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            listener.onStarted();
        }
    }

    /**
     * Reports onFinished once and rearms onStarted for the next gesture; a second call does
     * nothing.
     */
    void finishScrolling() {
        if (isScrollingPerformed) {
            listener.onFinished();
            isScrollingPerformed = false;
        }
    }
}
