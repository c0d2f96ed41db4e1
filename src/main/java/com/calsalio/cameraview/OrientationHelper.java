/*
 * Turns device-rotation sensor events into display orientations in degrees and hands them to the
 * subclass through onOrientationChanged2. enable must come first: it stores the Display, starts
 * the listener and pushes the current rotation at once. After that the listener reports only
 * rotation changes. disable stops the listener and clears the Display, which the listener checks
 * so that late events are ignored.
 */
package com.calsalio.cameraview;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

abstract class OrientationHelper {


    private final OrientationEventListener orientationListener;
    Display display;
    /**
     * Maps Surface rotation constants to degrees; SparseIntArray.get returns 0 for a key it lacks.
     */
    static final SparseIntArray ROTATION_TO_DEGREES = new SparseIntArray();


    static {
        ROTATION_TO_DEGREES.put(Surface.ROTATION_0, 0);
        ROTATION_TO_DEGREES.put(Surface.ROTATION_90, 90);
        ROTATION_TO_DEGREES.put(Surface.ROTATION_180, 180);
        ROTATION_TO_DEGREES.put(Surface.ROTATION_270, 270);
    }

    public OrientationHelper(Context context) {
        this.orientationListener = new OrientationEventListener(context) {

            // Starts at -1 so the first sensor event always reports. It is kept across disable,
            // but enable reports the current rotation directly anyway.
            private int lastRotation = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || display == null) {
                    return;
                }
                final int r = display.getRotation();
                if (lastRotation != r) {
                    lastRotation = r;
                    int rotation = ROTATION_TO_DEGREES.get(r);
                    updateOrientation(rotation);
                }
            }
        };
    }

    public void disable() {
        orientationListener.disable();
        display = null;
    }


    private int displayOrientation = 0;

    void updateOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        this.onOrientationChanged2(displayOrientation);
    }

    public void enable(Display display) {
        this.display = display;
        orientationListener.enable();
        updateOrientation(ROTATION_TO_DEGREES.get(display.getRotation()));
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }


    public abstract void onOrientationChanged2(int OrientationDegrees);
}
