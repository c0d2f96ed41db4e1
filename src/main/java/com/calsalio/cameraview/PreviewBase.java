/*
 * Abstract camera-preview controller that keeps two things: the Callback that receives surface,
 * picture and close events, and the PreviewImpl that owns the on-screen view. It also declares the
 * camera operations that subclasses implement, and getView simply hands back the PreviewImpl's
 * view.
 */
package com.calsalio.cameraview;

import android.view.View;

import java.util.Set;

abstract class PreviewBase {


    interface Callback {

        void onSurfaceReady();

        void onPictureTaken(byte[] data);

        void onCameraClosed();

    }

    /**
     * Set once in the constructor; subclasses report their events through it.
     */
    protected final Callback callback;

    protected final PreviewImpl preview;

    PreviewBase(Callback callback, PreviewImpl preview) {
        this.callback = callback;
        this.preview = preview;
    }

    View getView(){
        return preview.getView();
    }

    abstract boolean isReady();

    abstract CAspectRatio getAspectRatio();

    abstract int getWidth();

    abstract int getHeight();

    abstract Set<CAspectRatio> getSupportedAspectRatios();

    abstract boolean isCameraOpened();

    abstract boolean setAspectRatio(CAspectRatio ratio);

    abstract void setAutoFocus(boolean autoFocus);

    abstract void setFlash(int flash);

    abstract void setFacing(int facing);

    abstract void setDisplayOrientation(int displayOrientation);

    abstract boolean isVisible();

    abstract void start();

    abstract void stop();

}
