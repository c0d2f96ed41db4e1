/*
 * Preview output backed by a TextureView inflated into the given parent. The surface-texture
 * callbacks store the size, rebuild the rotation transform and notify listeners, while destruction
 * resets the size to 0x0. The transform depends on both the stored size and the display
 * orientation, so configureTransform runs whenever either one changes.
 */
package com.calsalio.cameraview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link PreviewImpl} backed by a {@link TextureView}.
 */
@TargetApi(14)
class TexturePreview extends PreviewImpl {

    private final TextureView textureView;
    private int displayOrientation;

    TexturePreview(Context context, ViewGroup viewParent) {
        final View view = View.inflate(context, R.layout.texture_view, viewParent);
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                configureTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                setSize(0, 0);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                configureTransform();
                dispatchSurfaceChanged();

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }

        });
    }

    @Override
    Class getOutputClass() {
        return SurfaceTexture.class;
    }

    @Override
    Surface getSurface() {
        // Each call wraps the current SurfaceTexture in a new Surface.
        return new Surface(textureView.getSurfaceTexture());
    }

    @Override
    View getView() {
        return textureView;
    }

    @Override
    boolean isReady() {
        return textureView.getSurfaceTexture() != null;
    }

    @Override
    @TargetApi(15)
    void setBufferSize(int width, int height) {
        // Call this only once isReady is true, since it dereferences the current SurfaceTexture.
        textureView.getSurfaceTexture().setDefaultBufferSize(width, height);
    }


    @Override
    void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        configureTransform();
    }

    // Maps the preview corners so the image follows the display orientation.
    void configureTransform() {
        final Matrix matrix = new Matrix();
        // This branch catches 90 and 270. setPolyToPoly sends the corners (0,0), (w,0), (0,h) and
        // (w,h) to new spots in the same w x h box, rotating the image and stretching it to fill
        // the box.
        if (displayOrientation % 180 == 90) {
            final int width = getWidth();
            final int height = getHeight();
            float[] src = new float[]{0, 0, width, 0, 0, height, width, 0 + height};
            float[] dst;
            // For 90 the top-left corner goes to (0,h) and the top-right goes to (0,0), a quarter
            // turn counterclockwise. The 270 table turns the other way, sending top-left to (w,0).
            if(displayOrientation==90){
                dst = new float[]{0, height, 0, 0, width, height, width, 0};
            }else {
                dst = new float[]{width, 0, width, height, 0, 0, 0, height};
            }

            matrix.setPolyToPoly(src, 0, dst, 0, 4);

        }else if (displayOrientation == 180) {
            matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
        }

        // At 0 degrees the matrix is still the identity, which clears any earlier rotation.
        textureView.setTransform(matrix);
    }

    @Override
    SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }
}
