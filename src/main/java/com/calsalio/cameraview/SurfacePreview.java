/*
 * Preview output backed by a SurfaceView inflated into the given parent. Each surfaceChanged
 * stores the new size, rescales and centers the view through getCropMatrix and updateTransform,
 * then notifies listeners unless a layout pass is running. surfaceDestroyed resets the size to
 * 0x0, which isReady reads as not ready.
 */
package com.calsalio.cameraview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

class SurfacePreview extends PreviewImpl{


    final SurfaceView surfaceView ;

    SurfacePreview(Context context,ViewGroup parent) {
        final View view = View.inflate(context, R.layout.surface_view, parent);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS matters only on old Android releases; newer ones ignore
        // setType.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                Log.i("camera", "surfaceChanged preview width:" + width+",height:"+height);
                SurfacePreview.this.setSize(width, height);
                updateTransform(width,height);
                if (!ViewCompat.isInLayout(surfaceView)) {
                    dispatchSurfaceChanged();
                }
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                setSize(0, 0);
            }
        });
    }

    @Override
    Class getOutputClass() {
        return SurfaceHolder.class;
    }

    @Override
    Surface getSurface() {
        return getSurfaceHolder().getSurface();
    }

    @Override
    SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    @Override
    View getView() {
        return surfaceView;
    }

    @Override
    boolean isReady() {
        return getWidth()!=0&&getHeight()!=0;
    }

    @Override
    void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
    }

    private int mDisplayOrientation;

    // Scales one axis of the view so the preview fills it, then centers the result.
    public Matrix getCropMatrix(int viewWidth, int viewHeight) {
        // heightRatio compares the view height with the stored preview height. When the two match
        // it is 1, so the test below reduces to whether the view is narrower than it is tall.
        int previewHeight = getHeight();
        float height = viewHeight;
        float heightRatio = height / previewHeight;
        float width = viewWidth;
        float viewRatio = width / height;
        float sw = 1;
        float sh;
        // Example with preview height 1920 and a 1080x1920 view: viewRatio 0.5625 is below 1, so
        // sw = 1.778, sh = 1, dx = (1080 - 1920)/2 = -420 and dy = 0. The view is widened to 1920
        // and shifted left by 420, so its center stays put.
        if (viewRatio < heightRatio) {
            sw = heightRatio / viewRatio;
            sh = 1;
        } else {
            sh = viewRatio / heightRatio;
        }
        float dx = (width - width*sw)/2;
        float dy = (height-height*sh)/2;
        Matrix matrix = new Matrix();
        matrix.postScale(sw, sh);
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    void updateTransform(int viewWidth,int viewHeight){
        Matrix matrix = getCropMatrix(viewWidth,viewHeight);

        float[] mMatrixValues = new float[9];
        matrix.getValues(mMatrixValues);
        // A pivot at the origin makes the view's scale act like the matrix's, which scales about
        // (0,0) before translating.
        surfaceView.setPivotX(0);
        surfaceView.setPivotY(0);
        surfaceView.setTranslationX(mMatrixValues[Matrix.MTRANS_X]);
        surfaceView.setTranslationY(mMatrixValues[Matrix.MTRANS_Y]);
        surfaceView.setScaleX(mMatrixValues[Matrix.MSCALE_X]);
        surfaceView.setScaleY(mMatrixValues[Matrix.MSCALE_Y]);
        surfaceView.invalidate();
    }

}
