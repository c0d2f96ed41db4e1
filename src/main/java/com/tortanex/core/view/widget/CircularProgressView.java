/*
 * Subclass of CircleProgressView that adds no behaviour of its own. Every constructor passes
 * straight to the parent, so attributes, drawing, clamping and the maximum are exactly the
 * parent's.
 */
package com.tortanex.core.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ring showing a percentage: a {@link CircleProgressView} out of 100 (the ring's default maximum).
 */
public class CircularProgressView extends CircleProgressView {

    public CircularProgressView(Context context) {
        super(context);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
