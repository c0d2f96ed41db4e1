// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView): a scanner view whose "camera" is an image file
// the run supplies (setScanImage, or the system property bga.qrcode.image); once spotting starts the image is
// decoded with ZXing and the text goes to the delegate. Without an image nothing is spotted, as with a camera
// pointed at no code.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private static volatile String sScanImage;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;
    private boolean showRect;
    private boolean flashlightOn;
    private int cameraFacing;
    private Thread decodeThread;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Supplies the picture the "camera" sees (a file path); null removes it. */
    public static void setScanImage(String imagePath) {
        sScanImage = imagePath;
    }

    private static String scanImage() {
        String path = sScanImage;
        return path != null ? path : System.getProperty("bga.qrcode.image");
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Back camera. */
    public void startCamera() {
        startCamera(0);
    }

    /**
     * Only records the facing and marks the camera as open; no camera device is opened, so
     * onScanQRCodeOpenCameraError is never called here, while the library opens the device camera
     * and reports a failure through that callback.
     */
    public void startCamera(int facing) {
        cameraFacing = facing;
        cameraOpen = true;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void startSpotAndShowRect() {
        if (!cameraOpen) {
            startCamera();
        }
        showRect = true;
        invalidate();
        startSpot();
    }

    /** Also stops spotting and hides the scan rect. */
    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
        flashlightOn = false;
        hiddenScanRect();
        if (decodeThread != null) {
            decodeThread.interrupt();
            decodeThread = null;
        }
    }

    public void hiddenScanRect() {
        showRect = false;
        invalidate();
    }

    /**
     * Only sets a flag, and only while the camera flag is set; no torch is switched on here,
     * unlike the library, which lights the camera flash.
     */
    public void openFlashlight() {
        if (cameraOpen) {
            flashlightOn = true;
        }
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Decodes the supplied image once, on a new thread, where the library reads camera frames;
     * onCameraAmbientBrightnessChanged is never called here, while the library reports preview
     * brightness through it.
     */
    private void startSpot() {
        spotting = true;
        final String path = scanImage();
        if (path == null) {
            return;
        }
        Thread t = new Thread(() -> {
            final String text = decodeFile(path);
            if (text == null) {
                return;
            }
            mainHandler.post(() -> {
                if (!spotting) {
                    return;
                }
                spotting = false;
                deliver(text);
            });
        }, "QRCodeView-decode");
        decodeThread = t;
        t.start();
    }

    private void deliver(String text) {
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(text);
        }
    }

    /** Decodes the barcode in an image file; null when the file holds none. */
    protected String decodeFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return result.getText();
        } catch (Exception notFound) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRect) {
            float side = Math.min(getWidth(), getHeight()) * 0.65f;
            float left = (getWidth() - side) / 2f;
            float top = (getHeight() - side) / 2f;
            canvas.drawRect(left, top, left + side, top + side, rectPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        super.onDetachedFromWindow();
    }
}
