/*
 * Provides static helpers for share images and files, plus one lazily created instance that holds
 * a Context for loading network images. getNetBitmap hands a URL to the Fresco pipeline with a
 * postprocessor. The postprocessor re-encodes the decoded image as JPEG at about 32 KB or less,
 * paints it on white and reports it through ILoadNetImage. savePhoto writes a bitmap to a fixed
 * JPEG file under a given directory, using the directory and file helpers, and returns the path or
 * null. selectFromDB reads one ActiveAndroid row.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.share.listener.ILoadNetImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareSDKUtils {
    /**
     * Created on the first getInstance call and kept from then on, together with that call's
     * Context.
     */
    private static ShareSDKUtils mInstance;
    private Context mContext;

    public ShareSDKUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Encodes the whole bitmap as PNG in memory. When asked, it recycles the bitmap only after
     * compress has written every byte, so the returned array is complete even though the caller's
     * bitmap is then unusable.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean isNeedRecycled) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (isNeedRecycled) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates the directory and any missing parents. An existing path is left as it is, and a
     * failed mkdirs is not reported.
     */
    public static void createDirFile(String fileDir) {
        File fp = new File(fileDir);
        if (!fp.exists()) {
            fp.mkdirs();
        }
    }

    /**
     * An existing file is returned as it is. A missing one is created empty, and null comes back
     * only when creation throws IOException.
     */
    public static File createNewFile(String filePath) {
        File commonFile = new File(filePath);
        if (!commonFile.exists()) {
            try {
                commonFile.createNewFile();
            } catch (IOException e) {
                commonFile = null;
            }
        }
        return commonFile;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, filled white, with the source drawn at the
     * origin, so transparent pixels come out white. The source is not recycled.
     */
    public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return newBitmap;
    }

    /**
     * Later calls return the first instance and ignore their own context.
     */
    public static ShareSDKUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareSDKUtils(context);
        }
        return mInstance;
    }

    /**
     * Only the two-argument process override does the work and calls the listener; the other
     * overrides defer to the base class. Results arrive only through loadListener.
     */
    private void getNetBitmapUseProcess(final String url, final ILoadNetImage loadListener) {
        BasePostprocessor processor = new BasePostprocessor() {
            @Override
            public void process(Bitmap source, Bitmap bitmap) {
                super.process(source, bitmap);
            }

            @Override
            public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
                // A null source reports failure, and loadImageSuccess is not called.
                if (source == null) {
                    loadListener.loadImageFailure();
                } else {
                    // 压缩到32KB以内
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    source.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    // JPEG size tracks pixel area, so the side scale is the square root of the
                    // byte ratio. A 128 KB first encode gives sqrt(32768 / 131072) = 0.5, which
                    // halves each side and quarters the area. A source already under 32 KB gets a
                    // scale above 1 and is enlarged.
                    float size = baos.toByteArray().length;
                    float scale = (float) Math.sqrt(32 * 1024 / size);
                    final Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    Bitmap myBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,
                            true);
                    baos.reset();
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    // If the estimate still lands above 32 KB, each pass shrinks the latest bitmap
                    // to 0.9 per side and encodes it again at quality 85 until it fits.
                    while (baos.toByteArray().length > 32 * 1024) {
                        System.out.println(baos.toByteArray().length);
                        matrix.setScale(0.9f, 0.9f);
                        myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix,
                                true);
                        baos.reset();
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    }

                    // The listener gets this white-backed bitmap, not the compressed bytes, with
                    // null as its second argument.
                    Bitmap newBitmap = drawableBitmapOnWhiteBg(mContext, myBitmap);
                    loadListener.loadImageSuccess(newBitmap, null);
                }
                // The pipeline receives the base-class result for the unscaled source; the
                // shrunken bitmap goes only to the listener.
                return super.process(source, bitmapFactory);
            }

            @Override
            public void process(Bitmap bitmap) {
                super.process(bitmap);
            }
        };

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setPostprocessor(processor)
                .build();
        Fresco.getImagePipeline().fetchDecodedImage(request, mContext);
    }

    /**
     * True only when the state equals MEDIA_MOUNTED, so a read-only mount counts as absent.
     */
    public static boolean isSdcardExist() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when storage is not mounted, the bitmap is null or recycled, the file cannot be
     * created, or the stream cannot open. The name share_local.jpg is fixed, so each save
     * overwrites the last one in that directory.
     */
    public static String savePhoto(String downloadWXFilePath, Bitmap bitmap) {
        String path = null;
        FileOutputStream fos = null;
        if (isSdcardExist()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                ShareSDKUtils.createDirFile(downloadWXFilePath);
                String savePhotoPath = downloadWXFilePath + File.separator + "share_local.jpg";
                File savePhotoFile = ShareSDKUtils.createNewFile(savePhotoPath);
                if (savePhotoFile == null) {
                    return path;
                }
                try {
                    fos = new FileOutputStream(savePhotoFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // The path is set once compress returns, whatever its boolean result.
                    path = savePhotoPath;
                } catch (FileNotFoundException e) {
                } finally {
                    // Flush and close errors are swallowed and do not change the returned path.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * Returns the first row ActiveAndroid finds for the model's table, with no filter or order. An
     * empty table throws NullPointerException instead of returning null.
     */
    public static <T extends Model> T selectFromDB(Class<T> clz) {
        T device = new Select().from(clz).executeSingle();
        if (device == null) {
            throw new NullPointerException("cannot find the model in DB!");
        }
        return device;
    }

    /**
     * Public entry point; the result arrives later through the listener's success or failure
     * callback.
     */
    public void getNetBitmap(String url, final ILoadNetImage loadListener) {
        getNetBitmapUseProcess(url, loadListener);
    }
}
