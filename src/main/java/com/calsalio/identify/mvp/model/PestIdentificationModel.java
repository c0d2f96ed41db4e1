/*
 * Turns raw camera bytes into a cropped bitmap saved to a file and reports the saved path. The
 * entry point is recognizePest. On the IO scheduler it calls reviseFileBitmap, which writes the
 * bytes to a file, reads the EXIF orientation, decodes at half size, rotates by that angle and
 * crops to the preview aspect ratio. FileManager then saves the bitmap, and the path is checked on
 * the main thread. The other private helpers apply a fixed 90-degree rotation, crop and sometimes
 * scale decoded bytes, and several of them share rotateBitmap.
 */
package com.calsalio.identify.mvp.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.manager.FileManager;
import com.calsalio.identify.mvp.contract.PestIdentificationContract;
import com.calsalio.log.Logc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PestIdentificationModel implements PestIdentificationContract.PestIdentificationModel2 {

    private static final String TAG = "PestIdentificationModel";


    /**
     * Decodes the bytes at half width and height: inSampleSize 2 turns a 4000x3000 image into
     * 2000x1500. BitmapFactory yields null when the data cannot be decoded.
     */
    private Bitmap decodeBitmap(byte[] data) {
        InputStream inputStream = new ByteArrayInputStream(data);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;//缩小为原来的1/2
        SoftReference<Bitmap> softRef = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, options));
        Bitmap bmp = softRef.get();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the three plain rotation
     * values. Normal, missing or mirrored orientations, and files that cannot be read, give 0.
     */
    private int readExifDegree(String fileName) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(fileName);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "degree: " + degree);
        return degree;
    }

    /**
     * Crops the top-left of the unrotated decode and rotates it 90 degrees in the same
     * createBitmap call. The crop is therefore measured in pre-rotation axes, with the preview
     * sides swapped. For example, a 4000x3000 decode with a 1080x1920 preview compares 0.75 to
     * 0.5625. Since 0.75 is not smaller, destHeight=(int)(4000*1080/1920+0.5)=2250, and the
     * 4000x2250 region becomes a 2250x4000 bitmap.
     */
    private Bitmap reviseRotatedBitmap(byte[] data, int previewWidth, int previewHeight) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);//旋转90度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "reviseImageData: width: " + width + ", height: " + height);
        Log.d(TAG, "reviseImageData: previewWidth: " + previewWidth + ", previewHeight: " + previewHeight);
        int destWidth = width;
        int destHeight = height;
        //按预览宽高比裁剪
        if (Float.compare(1.0f * height / width, 1.0f * previewWidth / previewHeight) < 0) {
            // This branch is taken when the image is relatively wider than the preview, so the
            // width is cut instead. For example, 4000x1500 against 1080x1920 gives 0.375 < 0.5625,
            // so destWidth=(int)(1500*1920/1080+0.5)=2667.
            destWidth = (int) (1.0f * height * previewHeight / previewWidth + 0.5f);
        } else {
            destHeight = (int) (1.0f * width * previewWidth / previewHeight + 0.5f);
        }
        Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0, destWidth, destHeight, matrix, false);
        Log.d(TAG, "reviseImageData: destBitmapWidth: " + destBitmap.getWidth() + ", destBitmapHeight: " + destBitmap.getHeight());
        return destBitmap;
    }

    /**
     * Rotates the full decode first, then crops the top-left of the upright image in preview axes
     * and encodes it as JPEG at quality 100. For example, 4000x3000 rotates to 3000x4000. Against
     * a 1080x1920 preview it compares 1.333 to 1.778, so destWidth=(int)(4000*1080/1920+0.5)=2250,
     * giving 2250x4000.
     */
    private byte[] reviseToJpeg(byte[] data, int previewWidth, int previewHeight) {
        Bitmap bitmapSrc = BitmapFactory.decodeByteArray(data, 0, data.length);
        // rotateBitmap recycles bitmapSrc whenever it returns a different bitmap, so bitmapSrc
        // must not be touched after this line.
        Bitmap bitmap = rotateBitmap(bitmapSrc, 90);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "reviseImageData: width: " + width + ", height: " + height);
        Log.d(TAG, "reviseImageData: previewWidth: " + previewWidth + ", previewHeight: " + previewHeight);
        int destWidth = width;
        int destHeight = height;
        //按预览宽高比裁剪
        if (Float.compare(1.0f * height / width, 1.0f * previewHeight / previewWidth) < 0) {
            destWidth = (int) (1.0f * height * previewWidth / previewHeight + 0.5f);
        } else {
            destHeight = (int) (1.0f * width * previewHeight / previewWidth + 0.5f);
        }
        Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0, destWidth, destHeight);
        Log.d(TAG, "reviseImageData: destBitmapWidth: " + destBitmap.getWidth() + ", destBitmapHeight: " + destBitmap.getHeight());

        // The whole cropped image is compressed into memory and returned as a single byte array.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Uses the same crop-then-rotate arithmetic as reviseRotatedBitmap, but the result is encoded
     * to JPEG at quality 100 instead of returned as a bitmap. The extra log records the computed
     * crop size before createBitmap.
     */
    private byte[] reviseRotatedJpeg(byte[] data, int previewWidth, int previewHeight) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);//旋转90度
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "reviseImageData: width: " + width + ", height: " + height);
        Log.d(TAG, "reviseImageData: previewWidth: " + previewWidth + ", previewHeight: " + previewHeight);
        int destWidth = width;
        int destHeight = height;
        //按预览宽高比裁剪
        if (Float.compare(1.0f * height / width, 1.0f * previewWidth / previewHeight) < 0) {
            destWidth = (int) (1.0f * height * previewHeight / previewWidth + 0.5f);
        } else {
            destHeight = (int) (1.0f * width * previewWidth / previewHeight + 0.5f);
        }
        Log.d(TAG, "reviseImageData: destWidth: " + destWidth + ", destHeight: " + destHeight);
        Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0, destWidth, destHeight, matrix, false);
        Log.d(TAG, "reviseImageData: destBitmapWidth: " + destBitmap.getWidth() + ", destBitmapHeight: " + destBitmap.getHeight());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Writes the bytes to a file so their orientation can be read, decodes that file at half size,
     * rotates by the EXIF angle and crops the top-left to the preview aspect. For example, EXIF 90
     * on a 4000x3000 JPEG decodes to 2000x1500 and rotates to 1500x2000. Against a 1080x1920
     * preview, 1.333 < 1.778, so destWidth=(int)(2000*1080/1920+0.5)=1125 and the result is
     * 1125x2000.
     */
    private Bitmap reviseFileBitmap(byte[] data, int previewWidth, int previewHeight) {
        String path = FileManager.getInstance().saveBytes(data);
        // BitmapFactory does not apply EXIF orientation, so the angle is read separately from the
        // saved file and applied by rotateBitmap below.
        int degree = readExifDegree(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        SoftReference<Bitmap> bitmapFile = new SoftReference<Bitmap>(BitmapFactory.decodeFile(path, options));
        Bitmap bitmapSrc = bitmapFile.get();
        // With degree 0 the matrix is the identity, and rotateBitmap keeps the source if
        // createBitmap hands back the same instance.
        Bitmap bitmap = rotateBitmap(bitmapSrc, degree);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "reviseImageData: width: " + width + ", height: " + height);
        Log.d(TAG, "reviseImageData: previewWidth: " + previewWidth + ", previewHeight: " + previewHeight);
        int destWidth = width;
        int destHeight = height;
        //按预览宽高比裁剪
        if (Float.compare(1.0f * height / width, 1.0f * previewHeight / previewWidth) < 0) {
            destWidth = (int) (1.0f * height * previewWidth / previewHeight + 0.5f);
        } else {
            destHeight = (int) (1.0f * width * previewHeight / previewWidth + 0.5f);
        }
        Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0, destWidth, destHeight);
        // The uncropped bitmap is released once the crop is made; createBitmap may return the same
        // instance when nothing is cropped, in which case it is kept.
        if (destBitmap != bitmap) {
            bitmap.recycle();
        }
        Log.d(TAG, "reviseImageData: destBitmapWidth: " + destBitmap.getWidth() + ", destBitmapHeight: " + destBitmap.getHeight());
        return destBitmap;
    }

    /**
     * Uses the same rotate-then-crop arithmetic as reviseToJpeg but returns the cropped bitmap
     * without encoding it.
     */
    private Bitmap reviseRotatedScaled(byte[] data, int previewWidth, int previewHeight) {
        Bitmap bitmapSrc = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap bitmap = rotateBitmap(bitmapSrc, 90);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.d(TAG, "reviseImageData: width: " + width + ", height: " + height);
        Log.d(TAG, "reviseImageData: previewWidth: " + previewWidth + ", previewHeight: " + previewHeight);
        int destWidth = width;
        int destHeight = height;
        //按预览宽高比裁剪
        if (Float.compare(1.0f * height / width, 1.0f * previewHeight / previewWidth) < 0) {
            destWidth = (int) (1.0f * height * previewWidth / previewHeight + 0.5f);
        } else {
            destHeight = (int) (1.0f * width * previewHeight / previewWidth + 0.5f);
        }
        Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0, destWidth, destHeight);
        Log.d(TAG, "reviseImageData: destBitmapWidth: " + destBitmap.getWidth() + ", destBitmapHeight: " + destBitmap.getHeight());
        return destBitmap;
    }

    /**
     * Decodes at quarter size and rotates 90 degrees. It keeps a full-height slice, anchored at
     * the left, whose width matches the preview aspect, scales it to exactly previewWidth x
     * previewHeight, then cuts the requested rectangle in preview pixels. For example, 4000x3000
     * decodes to 1000x750 and rotates to 750x1000. The slice is (int)(1000*1080/1920+0.5)=563 wide
     * and scales to 1080x1920. The slice must fit the rotated width, and the crop rectangle must
     * fit 1080x1920, or createBitmap throws.
     */
    private Bitmap cropScaledBitmap(byte[] data, int previewWidth, int previewHeight, int bounceCropX, int bounceCropY, int cropWidth, int cropHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmapSrc = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap bitmapRotated = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, false);
        Bitmap bitmapCropped = Bitmap.createBitmap(bitmapRotated, 0, 0, (int) (bitmapRotated.getHeight() * 1.0f * previewWidth / previewHeight + 0.5f), bitmapRotated.getHeight());
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapCropped, previewWidth, previewHeight, true);

        return Bitmap.createBitmap(bitmapScaled, bounceCropX, bounceCropY, cropWidth, cropHeight);
    }

    /**
     * Runs the same pipeline as cropScaledBitmap without subsampling. The rotation and slice
     * therefore work on the full decode and hold more memory until the scale down to preview size.
     */
    private Bitmap cropScaledBitmapNoSample(byte[] data, int previewWidth, int previewHeight, int bounceCropX, int bounceCropY, int cropWidth, int cropHeight) {
        Bitmap bitmapSrc = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap bitmapRotated = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, false);
        Bitmap bitmapCropped = Bitmap.createBitmap(bitmapRotated, 0, 0, (int) (bitmapRotated.getHeight() * 1.0f * previewWidth / previewHeight + 0.5f), bitmapRotated.getHeight());
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapCropped, previewWidth, previewHeight, true);

        return Bitmap.createBitmap(bitmapScaled, bounceCropX, bounceCropY, cropWidth, cropHeight);
    }

    /**
     * Returns null for null input. Otherwise it rotates the whole bitmap by the given angle and
     * recycles the source when a new bitmap comes back, so callers must drop their reference to
     * the argument.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);//旋转
        Bitmap bitmapRet = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the source itself, for instance for a 0-degree rotation, and
        // recycling it then would destroy the result.
        if (bitmapRet.equals(bitmap)) {
            return bitmapRet;
        }
        bitmap.recycle();
        return bitmapRet;
    }

    @Override
    public void recognizePest(byte[] imgObject, final int previewWidth, final int previewHeight, Observable.Transformer<String, String> transformer, final RequestCallback<String> callback) {
        callback.onStart();

        Observable.just(imgObject)
                .map(new Func1<byte[], String>() {
                    @Override
                    public String call(byte[] imgObject) {
                        Bitmap bitmap = reviseFileBitmap(imgObject, previewWidth, previewHeight);
                        // The saved file path becomes the emitted value; an empty path is rejected
                        // in the subscriber below.
                        return FileManager.getInstance().saveBitmap(bitmap);
                    }
                })
                .subscribeOn(Schedulers.io())//在IO线程处理图片
                .observeOn(AndroidSchedulers.mainThread())//回到主线程处理结果
                .compose(transformer)
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String s) {
                                   Logc.debug("===>>>s: " + s);
                                   // TextUtils.isEmpty also catches null, so onSuccess receives
                                   // only a non-empty path, checked after the transformer has run.
                                   if (TextUtils.isEmpty(s)) {
                                       callback.onError(new Exception("s is null"));
                                   } else {
                                       callback.onSuccess(s);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                e.printStackTrace();
                                callback.onError(e);
                            }
                        });
    }
}
