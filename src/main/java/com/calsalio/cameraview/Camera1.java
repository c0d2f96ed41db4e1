/*
 * Drives one android.hardware.Camera through start and stop. The chosen facing, ratio, focus,
 * flash and orientation are kept in fields that outlive a closed camera and are written into the
 * parameters each time it opens. start picks a camera id, opens it, groups the supported sizes by
 * aspect ratio, applies the parameters and starts the preview; stop stops the preview and releases
 * the camera. Setters update their field and touch the camera only when it is open. Captured JPEGs
 * go to callback.onPictureTaken, and surface changes rerun preview setup and parameter adjustment.
 */
package com.calsalio.cameraview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Camera front end on the android.hardware.Camera API. It opens the camera that faces the chosen
 * way, sizes the preview and the picture to the chosen aspect ratio, and hands each JPEG it takes
 * to the callback.
 */
@SuppressWarnings("deprecation")
class Camera1 extends PreviewBase {

    private static final String TAG = "Camera1";

    private static final int INVALID_CAMERA_ID = -1;

    /**
     * Maps the library's flash constants to Camera.Parameters mode strings. A constant missing
     * from the map looks up as null and is treated as unsupported.
     */
    private static final Map<Integer, String> FLASH_MODES = new HashMap<>();

    static {
        FLASH_MODES.put(CameraConstants.FLASH_OFF, Camera.Parameters.FLASH_MODE_OFF);
        FLASH_MODES.put(CameraConstants.FLASH_ON, Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODES.put(CameraConstants.FLASH_TORCH, Camera.Parameters.FLASH_MODE_TORCH);
        FLASH_MODES.put(CameraConstants.FLASH_AUTO, Camera.Parameters.FLASH_MODE_AUTO);
        FLASH_MODES.put(CameraConstants.FLASH_RED_EYE, Camera.Parameters.FLASH_MODE_RED_EYE);
    }

    /**
     * Index passed to Camera.open, set by chooseCamera; INVALID_CAMERA_ID means no camera faces
     * the requested way.
     */
    private int cameraId = INVALID_CAMERA_ID;

    /**
     * Atomic, so a takePicture made while a JPEG is still pending is dropped rather than calling
     * camera.takePicture a second time.
     */
    private final AtomicBoolean captureInProgress = new AtomicBoolean(false);

    private Camera camera;

    /**
     * Working copy of the open camera's parameters. Changes made here take effect only when passed
     * to camera.setParameters.
     */
    private Camera.Parameters cameraParameters;

    /**
     * Reused for every index in chooseCamera, so after a successful choice it describes the chosen
     * camera. The orientation math reads its facing and orientation.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * Supported sizes grouped by their reduced aspect ratio.
     */
    private final Map<CAspectRatio, SortedSet<Size>> previewSizes = new HashMap<>();

    /**
     * Same grouping for picture sizes; openCamera removes any preview ratio that has no entry
     * here.
     */
    private final Map<CAspectRatio, SortedSet<Size>> pictureSizes = new HashMap<>();

    /**
     * May be set before the camera opens. adjustCameraParameters replaces it with another ratio
     * when this one has no preview sizes.
     */
    private CAspectRatio aspectRatio = CameraConstants.RATIO_4_3;

    /**
     * True from the end of start until stop. It decides whether parameter changes must stop and
     * restart the preview.
     */
    private boolean showingPreview;

    private boolean autoFocus = true;

    private int facing = CameraConstants.FACING_BACK;

    private int flash = CameraConstants.FLASH_OFF;

    private int displayOrientation;

    Camera1(Callback callback, PreviewImpl preview) {
        super(callback, preview);
        // On a new or resized surface the preview is reattached and the preview size is chosen
        // again, because chooseOptimalSize reads the surface dimensions.
        preview.setCallback(new PreviewImpl.Callback() {
            @Override
            public void onSurfaceChanged() {
                if (camera != null) {
                    setUpPreview();
                    adjustCameraParameters();
                }
            }
        });
    }

    @Override
    void start() {
        chooseCamera();
        // With no matching camera, start returns without opening anything, so isCameraOpened stays
        // false.
        if (cameraId == INVALID_CAMERA_ID) {
            Log.w(TAG, "start: no camera facing " + facing);
            return;
        }
        openCamera();
        // If the surface is not ready yet, the preview starts without a display, and
        // onSurfaceChanged attaches one later.
        if (preview.isReady()) {
            setUpPreview();
        }
        // Set after setUpPreview, so that call does not stop a preview that has not started; later
        // surface changes see it set and restart the preview around the swap.
        showingPreview = true;
        camera.startPreview();
    }

    @Override
    void stop() {
        if (camera != null) {
            camera.stopPreview();
        }
        showingPreview = false;
        // Releasing also clears the capture flag and calls onCameraClosed, but only if a camera
        // was open.
        releaseCamera();
    }

    @Override
    boolean isReady() {
        return camera != null && preview.isReady();
    }

    @Override
    boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    boolean isVisible() {
        return showingPreview && preview.getView().isShown();
    }

    @Override
    int getWidth() {
        return preview.getWidth();
    }

    @Override
    int getHeight() {
        return preview.getHeight();
    }

    @Override
    CAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Override
    Set<CAspectRatio> getSupportedAspectRatios() {
        // Only ratios that have both a preview and a picture size can be used.
        Set<CAspectRatio> ratios = new TreeSet<>(previewSizes.keySet());
        ratios.retainAll(pictureSizes.keySet());
        return ratios;
    }

    @Override
    boolean setAspectRatio(CAspectRatio ratio) {
        // With no camera open the ratio is only stored and true is returned, even for a ratio the
        // camera will lack. With a camera open, false means the ratio was unchanged or
        // unsupported.
        if (aspectRatio == null || !isCameraOpened()) {
            // Applied when the camera opens.
            aspectRatio = ratio;
            return true;
        } else if (!aspectRatio.equals(ratio)) {
            // Only preview sizes are checked here: openCamera already removed ratios without
            // picture sizes, so a ratio found here has both.
            final SortedSet<Size> sizes = previewSizes.get(ratio);
            if (sizes == null) {
                Log.w(TAG, "setAspectRatio: unsupported " + ratio);
                return false;
            }
            aspectRatio = ratio;
            adjustCameraParameters();
            return true;
        }
        return false;
    }

    @Override
    void setAutoFocus(boolean autoFocus) {
        if (this.autoFocus == autoFocus) {
            return;
        }
        // setAutoFocusInternal stores the field even when the camera is closed and then returns
        // false, so the choice is kept for the next open and a null camera is never touched.
        if (setAutoFocusInternal(autoFocus)) {
            camera.setParameters(cameraParameters);
        }
    }

    boolean getAutoFocus() {
        if (!isCameraOpened()) {
            return autoFocus;
        }
        String focusMode = cameraParameters.getFocusMode();
        // Only continuous modes count as autofocus. For example, continuous-picture gives true,
        // while fixed or infinity gives false.
        return focusMode != null && focusMode.contains("continuous");
    }

    @Override
    void setFlash(int flash) {
        if (flash == this.flash) {
            return;
        }
        // setFlashInternal also returns true when it falls back to flash off, so the parameters
        // are pushed in that case too.
        if (setFlashInternal(flash)) {
            camera.setParameters(cameraParameters);
        }
    }

    int getFlash() {
        return flash;
    }

    @Override
    void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        // Another facing needs another camera id, so an open camera is fully stopped and
        // restarted; a closed one only remembers the choice.
        this.facing = facing;
        if (isCameraOpened()) {
            stop();
            start();
        }
    }

    int getFacing() {
        return facing;
    }

    @Override
    void setDisplayOrientation(int displayOrientation) {
        if (this.displayOrientation == displayOrientation) {
            return;
        }
        this.displayOrientation = displayOrientation;
        if (isCameraOpened()) {
            // The JPEG rotation and the preview rotation come from the same degrees. The preview
            // is stopped around setDisplayOrientation only if it was running, and restarted
            // afterwards.
            cameraParameters.setRotation(calcCameraRotation(displayOrientation));
            camera.setParameters(cameraParameters);
            final boolean needsToStopPreview = showingPreview;
            if (needsToStopPreview) {
                camera.stopPreview();
            }
            camera.setDisplayOrientation(calcDisplayOrientation(displayOrientation));
            if (needsToStopPreview) {
                camera.startPreview();
            }
        }
    }

    /**
     * Takes one JPEG; a call while a capture is still running is dropped. With continuous focus
     * the camera focuses first.
     */
    void takePicture() {
        if (!isCameraOpened()) {
            Log.w(TAG, "takePicture: camera is not open");
            return;
        }
        // With continuous focus on, any focus in progress is cancelled, and a fresh autofocus run
        // triggers the capture from its callback whether or not focusing succeeded.
        if (getAutoFocus()) {
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    takePictureInternal();
                }
            });
        } else {
            takePictureInternal();
        }
    }

    private void takePictureInternal() {
        // getAndSet checks and claims in one step: the first caller sets true and proceeds, and
        // every later caller sees true and returns until the JPEG callback resets it.
        if (camera == null || captureInProgress.getAndSet(true)) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // Cleared before the callback, so the receiver may start another capture right
                // away.
                captureInProgress.set(false);
                callback.onPictureTaken(data);
                // The preview stops after a capture; it resumes unless the camera was released
                // meanwhile.
                if (camera != null) {
                    taken.cancelAutoFocus();
                    taken.startPreview();
                }
            }
        });
    }

    private void setUpPreview() {
        try {
            // With a SurfaceHolder, a running preview is stopped while the display is swapped; a
            // texture is set directly. An IOException from either is rethrown unchecked.
            if (preview.getOutputClass() == SurfaceHolder.class) {
                final boolean needsToStopPreview = showingPreview;
                if (needsToStopPreview) {
                    camera.stopPreview();
                }
                camera.setPreviewDisplay(preview.getSurfaceHolder());
                if (needsToStopPreview) {
                    camera.startPreview();
                }
            } else {
                camera.setPreviewTexture((SurfaceTexture) preview.getSurfaceTexture());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Picks the first camera that faces the requested way.
     */
    private void chooseCamera() {
        // The first match wins; on a device with two back cameras, the lower index is used.
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = i;
                return;
            }
        }
        // Reset explicitly, so an id chosen for an earlier facing is never reused.
        cameraId = INVALID_CAMERA_ID;
    }

    private void openCamera() {
        if (camera != null) {
            // Any camera still open is released first, so only one Camera object is held at a
            // time.
            releaseCamera();
        }
        camera = Camera.open(cameraId);
        cameraParameters = camera.getParameters();
        // Both size maps are rebuilt on every open, since the chosen camera can change between
        // opens.
        previewSizes.clear();
        addSizes(previewSizes, cameraParameters.getSupportedPreviewSizes());
        pictureSizes.clear();
        addSizes(pictureSizes, cameraParameters.getSupportedPictureSizes());
        // A preview ratio without a matching picture size cannot be used.
        for (CAspectRatio ratio : new ArrayList<>(previewSizes.keySet())) {
            if (!pictureSizes.containsKey(ratio)) {
                previewSizes.remove(ratio);
            }
        }
        if (aspectRatio == null) {
            aspectRatio = CameraConstants.RATIO_4_3;
        }
        adjustCameraParameters();
        // Uses the cameraInfo filled by chooseCamera, so chooseCamera must have run before
        // openCamera.
        camera.setDisplayOrientation(calcDisplayOrientation(displayOrientation));
        callback.onSurfaceReady();
    }

    private static void addSizes(Map<CAspectRatio, SortedSet<Size>> map, List<Camera.Size> sizes) {
        if (sizes == null) {
            return;
        }
        for (Camera.Size size : sizes) {
            // Non-positive sizes are skipped before CAspectRatio.of sees them.
            if (size.width <= 0 || size.height <= 0) {
                continue;
            }
            Size s = new Size(size.width, size.height);
            // Sizes with the same reduced ratio share a set; for example, 640x480 and 1280x960
            // both fall under 4:3.
            CAspectRatio ratio = CAspectRatio.of(size.width, size.height);
            SortedSet<Size> set = map.get(ratio);
            if (set == null) {
                set = new TreeSet<>();
                map.put(ratio, set);
            }
            set.add(s);
        }
    }

    private CAspectRatio chooseAspectRatio() {
        CAspectRatio r = null;
        // Prefers 4:3 when present. Otherwise it returns whichever ratio the HashMap yields last,
        // which has no fixed order. It returns null only for an empty map, which
        // adjustCameraParameters never passes.
        for (CAspectRatio ratio : previewSizes.keySet()) {
            r = ratio;
            if (ratio.equals(CameraConstants.RATIO_4_3)) {
                return ratio;
            }
        }
        return r;
    }

    private void adjustCameraParameters() {
        SortedSet<Size> sizes = previewSizes.get(aspectRatio);
        // A stored ratio the camera lacks is replaced, for example 16:9 on a camera offering only
        // 4:3 becomes 4:3. The field itself is updated, so getAspectRatio reports the new ratio.
        if (sizes == null && !previewSizes.isEmpty()) {
            aspectRatio = chooseAspectRatio();
            sizes = previewSizes.get(aspectRatio);
        }
        // With no usable preview sizes at all, only focus and flash are applied, and the camera's
        // own preview size stays.
        if (sizes != null && !sizes.isEmpty()) {
            Size size = chooseOptimalSize(sizes);
            SortedSet<Size> pictures = pictureSizes.get(aspectRatio);
            // A running preview is stopped before setParameters changes the preview size, and
            // restarted after it.
            if (showingPreview) {
                camera.stopPreview();
            }
            cameraParameters.setPreviewSize(size.getWidth(), size.getHeight());
            if (pictures != null && !pictures.isEmpty()) {
                // The largest picture size of the ratio.
                Size pictureSize = pictures.last();
                cameraParameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
            }
            cameraParameters.setRotation(calcCameraRotation(displayOrientation));
            setAutoFocusInternal(autoFocus);
            setFlashInternal(flash);
            camera.setParameters(cameraParameters);
            if (showingPreview) {
                camera.startPreview();
            }
        } else {
            setAutoFocusInternal(autoFocus);
            setFlashInternal(flash);
            camera.setParameters(cameraParameters);
        }
    }

    /**
     * The smallest size that covers the preview surface, or the largest one when none does.
     */
    private Size chooseOptimalSize(SortedSet<Size> sizes) {
        // Without surface dimensions the smallest size is used; a later surface change picks
        // again.
        if (!preview.isReady()) {
            return sizes.first();
        }
        int desiredWidth;
        int desiredHeight;
        final int surfaceWidth = preview.getWidth();
        final int surfaceHeight = preview.getHeight();
        // In landscape the surface's width and height are swapped before comparing. For example, a
        // 1080x1920 surface at 90 degrees asks for 1920x1080.
        if (isLandscape(displayOrientation)) {
            desiredWidth = surfaceHeight;
            desiredHeight = surfaceWidth;
        } else {
            desiredWidth = surfaceWidth;
            desiredHeight = surfaceHeight;
        }
        Size result = null;
        for (Size size : sizes) {
            // Sizes are visited in ascending order. For example, wanting 1920x1080 from 1280x720,
            // 1920x1080 and 3840x2160 returns 1920x1080; when none covers, result ends as the last
            // size seen.
            if (desiredWidth <= size.getWidth() && desiredHeight <= size.getHeight()) {
                return size;
            }
            result = size;
        }
        return result;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Cleared so a capture cut short by the release cannot block takePicture on the next
            // camera.
            captureInProgress.set(false);
            callback.onCameraClosed();
        }
    }

    /**
     * Degrees the preview must be turned so it shows upright on the display. A front camera is
     * mirrored, so its angle is compensated.
     */
    private int calcDisplayOrientation(int screenOrientationDegrees) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For example, a front camera with orientation 270 gives (360 - 360 % 360) % 360 = 0
            // at screen 90, and (360 - 270) % 360 = 90 at screen 0.
            return (360 - (cameraInfo.orientation + screenOrientationDegrees) % 360) % 360;
        } else {
            // For example, a back camera with orientation 90 gives 90 at screen 0, and 0 at screen
            // 90.
            return (cameraInfo.orientation - screenOrientationDegrees + 360) % 360;
        }
    }

    /**
     * Degrees the JPEG is turned so it is upright for the current screen orientation.
     */
    private int calcCameraRotation(int screenOrientationDegrees) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (cameraInfo.orientation + screenOrientationDegrees) % 360;
        } else {
            // For a back camera in landscape, 180 is added. For example, orientation 90 at screen
            // 90 gives (90 + 90 + 180) % 360 = 0, while screen 0 gives 90.
            final int landscapeFlip = isLandscape(screenOrientationDegrees) ? 180 : 0;
            return (cameraInfo.orientation + screenOrientationDegrees + landscapeFlip) % 360;
        }
    }

    private boolean isLandscape(int orientationDegrees) {
        return orientationDegrees == CameraConstants.ORIENTATION_90
                || orientationDegrees == CameraConstants.ORIENTATION_270;
    }

    private boolean setAutoFocusInternal(boolean autoFocus) {
        this.autoFocus = autoFocus;
        if (!isCameraOpened()) {
            return false;
        }
        final List<String> modes = cameraParameters.getSupportedFocusModes();
        if (modes == null) {
            return false;
        }
        // When continuous-picture is off or unsupported, the fallback order is fixed, then
        // infinity, then the first listed mode. true is returned even when an empty list leaves
        // the mode unset.
        if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        } else if (!modes.isEmpty()) {
            cameraParameters.setFocusMode(modes.get(0));
        }
        return true;
    }

    private boolean setFlashInternal(int flash) {
        if (!isCameraOpened()) {
            this.flash = flash;
            return false;
        }
        List<String> modes = cameraParameters.getSupportedFlashModes();
        // A flash constant absent from the map gives null, which no supported list contains, so it
        // takes the fallback path below.
        String mode = FLASH_MODES.get(flash);
        if (modes != null && modes.contains(mode)) {
            cameraParameters.setFlashMode(mode);
            this.flash = flash;
            return true;
        }
        // An unsupported mode is dropped; the camera keeps flash off if it can.
        String currentMode = FLASH_MODES.get(this.flash);
        // If the previous mode is still supported, the request is refused and nothing changes
        // (false). Otherwise the field becomes FLASH_OFF even on a camera with no flash modes, and
        // true tells callers to push the parameters.
        if (modes == null || !modes.contains(currentMode)) {
            if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            this.flash = CameraConstants.FLASH_OFF;
            return true;
        }
        return false;
    }
}
