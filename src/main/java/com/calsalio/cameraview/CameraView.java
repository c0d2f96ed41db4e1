/*
 * Wraps a Camera1 engine and a texture-backed preview in a FrameLayout. The constructor sets the
 * engine to back facing, 4:3, autofocus and flash off, and an OrientationHelper passes display
 * rotation to the engine while the view is attached. onMeasure sizes the preview child so it keeps
 * the camera ratio and covers the whole view. Engine events come back through CallbackBridge,
 * which passes them to every added Callback; it loops over a copy of the list, so a callback may
 * add or remove callbacks while it is being called.
 */
package com.calsalio.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Set;

/**
 * Camera preview view. start() opens the back camera and shows its preview inside this view;
 * takePicture() delivers a JPEG to every added Callback.
 */
public class CameraView extends FrameLayout {

    public static final int FACING_BACK = CameraConstants.FACING_BACK;

    public static final int FACING_FRONT = CameraConstants.FACING_FRONT;

    public static final int FLASH_OFF = CameraConstants.FLASH_OFF;

    public static final int FLASH_ON = CameraConstants.FLASH_ON;

    public static final int FLASH_TORCH = CameraConstants.FLASH_TORCH;

    public static final int FLASH_AUTO = CameraConstants.FLASH_AUTO;

    public static final int FLASH_RED_EYE = CameraConstants.FLASH_RED_EYE;

    /**
     * The engine; every public setter and getter below only passes through to it.
     */
    private final Camera1 impl;

    private final CallbackBridge callbacks;

    private final OrientationHelper orientationHelper;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must exist before Camera1 is built, because the engine takes it as the receiver of its
        // events.
        callbacks = new CallbackBridge();
        impl = new Camera1(callbacks, createPreview(context));
        impl.setFacing(FACING_BACK);
        impl.setAspectRatio(CameraConstants.RATIO_4_3);
        impl.setAutoFocus(true);
        impl.setFlash(FLASH_OFF);
        // Rotation reaches the engine only between enable in onAttachedToWindow and disable in
        // onDetachedFromWindow.
        orientationHelper = new OrientationHelper(context) {
            @Override
            public void onOrientationChanged2(int orientationDegrees) {
                impl.setDisplayOrientation(orientationDegrees);
            }
        };
    }

    @NonNull
    private PreviewImpl createPreview(Context context) {
        return new TexturePreview(context, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout editor has no camera, and getDisplay is null until the view is on a display,
        // so enabling is skipped in both cases.
        if (!isInEditMode() && ViewCompat.getDisplay(this) != null) {
            orientationHelper.enable(ViewCompat.getDisplay(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            orientationHelper.disable();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isInEditMode()) {
            return;
        }
        // The preview keeps the camera's aspect ratio and covers this view; the overflow is cut off.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        CAspectRatio ratio = getAspectRatio();
        if (ratio == null || width == 0 || height == 0) {
            return;
        }
        // The ratio is flipped at display orientations 0 and 180: 4:3 becomes 3:4 there and stays
        // 4:3 at 90 or 270.
        if (orientationHelper.getDisplayOrientation() % 180 == 0) {
            ratio = ratio.inverse();
        }
        // Worked example: a 1080x1920 view with ratio 3:4 gives width*Y/X = 1080*4/3 = 1440. Since
        // 1920 is not below 1440, the else branch measures the preview at 1920*3/4 = 1440 by 1920,
        // which overflows the sides. Integer division truncates any fraction.
        if (height < width * ratio.getY() / ratio.getX()) {
            impl.getView().measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(width * ratio.getY() / ratio.getX(), MeasureSpec.EXACTLY));
        } else {
            impl.getView().measure(
                    MeasureSpec.makeMeasureSpec(height * ratio.getX() / ratio.getY(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Opens the camera and starts the preview. Without a camera nothing opens and no callback is
     * called.
     */
    public void start() {
        impl.start();
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stop() {
        impl.stop();
    }

    public boolean isCameraOpened() {
        return impl.isCameraOpened();
    }

    public void addCallback(@NonNull Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(@NonNull Callback callback) {
        callbacks.remove(callback);
    }

    public void setFacing(int facing) {
        impl.setFacing(facing);
    }

    public int getFacing() {
        return impl.getFacing();
    }

    public Set<CAspectRatio> getSupportedAspectRatios() {
        return impl.getSupportedAspectRatios();
    }

    public void setAspectRatio(@NonNull CAspectRatio ratio) {
        // Relayout happens only when the engine reports a real change, so onMeasure re-fits the
        // preview to the new ratio.
        if (impl.setAspectRatio(ratio)) {
            requestLayout();
        }
    }

    public CAspectRatio getAspectRatio() {
        return impl.getAspectRatio();
    }

    public void setAutoFocus(boolean autoFocus) {
        impl.setAutoFocus(autoFocus);
    }

    public boolean getAutoFocus() {
        return impl.getAutoFocus();
    }

    /**
     * One of FLASH_OFF, FLASH_ON, FLASH_TORCH, FLASH_AUTO or FLASH_RED_EYE; a mode the camera lacks
     * leaves the flash off.
     */
    public void setFlash(int flash) {
        impl.setFlash(flash);
    }

    public int getFlash() {
        return impl.getFlash();
    }

    /**
     * Takes a picture; the JPEG bytes arrive in Callback.onPictureTaken. Does nothing while the
     * camera is closed.
     */
    public void takePicture() {
        impl.takePicture();
    }

    /**
     * Receives the engine's events and fans them out to the added Callbacks, always on a copy of
     * the list.
     */
    private class CallbackBridge implements PreviewBase.Callback {

        private final ArrayList<Callback> callbacks = new ArrayList<>();

        /**
         * Set when the camera closes, so the next surface-ready relayouts with whatever ratio the
         * reopened camera has.
         */
        private boolean requestLayoutOnOpen;

        void add(Callback callback) {
            callbacks.add(callback);
        }

        void remove(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void onSurfaceReady() {
            if (requestLayoutOnOpen) {
                requestLayoutOnOpen = false;
                requestLayout();
            }
            // The copy lets a callback call removeCallback during the loop without a
            // ConcurrentModificationException.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraOpened(CameraView.this);
            }
        }

        @Override
        public void onPictureTaken(byte[] data) {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onPictureTaken(CameraView.this, data);
            }
        }

        @Override
        public void onCameraClosed() {
            requestLayoutOnOpen = true;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraClosed(CameraView.this);
            }
        }
    }

    /**
     * Camera events; override the ones you need.
     */
    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
