/*
 * Base for preview surfaces. It holds the last surface size and one listener, the camera engine,
 * which hears onSurfaceChanged. getSurfaceHolder and getSurfaceTexture return null by default and
 * setBufferSize does nothing, so a subclass overrides only the getter that matches its
 * getOutputClass.
 */
package com.calsalio.cameraview;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * The surface a camera draws its preview into. Subclasses wrap a SurfaceView or a TextureView,
 * store the surface size through setSize and report each size change through
 * dispatchSurfaceChanged.
 */
abstract class PreviewImpl {

    interface Callback {
        void onSurfaceChanged();
    }

    /**
     * Only one listener is kept; each setCallback replaces the previous one.
     */
    private Callback callback;

    private int width;

    private int height;

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    abstract Surface getSurface();

    abstract View getView();

    /**
     * The class the camera takes as its preview target: SurfaceHolder or SurfaceTexture.
     */
    abstract Class getOutputClass();

    abstract void setDisplayOrientation(int displayOrientation);

    abstract boolean isReady();

    /**
     * Tells the camera that the surface now has a usable size. Before a camera sets its callback
     * the event is dropped; the camera sets up its preview on start instead.
     */
    protected void dispatchSurfaceChanged() {
        if (callback != null) {
            callback.onSurfaceChanged();
        }
    }

    SurfaceHolder getSurfaceHolder() {
        return null;
    }

    Object getSurfaceTexture() {
        return null;
    }

    void setBufferSize(int width, int height) {
    }

    /**
     * Only stores the size; subclasses call dispatchSurfaceChanged separately. Both values read 0
     * until the first call.
     */
    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
