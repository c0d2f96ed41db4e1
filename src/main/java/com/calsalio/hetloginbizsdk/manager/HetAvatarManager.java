/*
 * Lazy singleton that runs the photo picking for avatars. takePhoto and openGallery start the
 * camera or the gallery with request codes 1 and 2, and results return to the calling Activity,
 * which can pass the picture (the result data, or mAvatarUri for the camera) to
 * startCropPhotoForUCrop. That writes the square crop to getZoomImageSaveName and returns with
 * code 3. Picked and cropped files live under getImagePath, which falls back from app external
 * pictures to internal files and then the JVM temp directory. saveAvater downloads on a worker
 * thread, registers the file with MediaStore and reports through the main-thread Handler.
 */
package com.calsalio.hetloginbizsdk.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.log.Logc;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture source of the avatar and other photo fields: the camera (request code 1, the picture is
 * written to {@link #mAvatarUri}), the gallery (request code 2, the picture comes back in the
 * result's data) and the square uCrop step (request code 3, written to
 * {@link #getZoomImageSaveName()}). Also saves a shown avatar into the pictures folder.
 */
public class HetAvatarManager {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;

    private static final String IMAGE_DIR = "het_images";
    private static final String ZOOM_IMAGE_NAME = "avatar_crop.jpg";

    /** File URI of the last camera picture; the camera result handlers read it. */
    public static Uri mAvatarUri;

    /**
     * volatile so that a thread passing the unsynchronised null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile HetAvatarManager instance;

    /**
     * Bound to the main looper, so saveAvater's callbacks always run on the UI thread whatever
     * thread finished the download.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HetAvatarManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (HetAvatarManager.class) {
                if (instance == null) {
                    instance = new HetAvatarManager();
                }
            }
        }
        return instance;
    }

    private HetAvatarManager() {
    }

    private Context appContext() {
        // This may be null when the login SDK context has no Context yet; getImagePath and
        // download both check for that.
        return HetLoginSDKContext.getInstance().getContext();
    }

    /**
     * Directory for picked and cropped pictures (created on demand).
     */
    public String getImagePath() {
        Context context = appContext();
        File base = null;
        if (context != null) {
            // getExternalFilesDir returns null when external storage is not available, hence the
            // fallback to internal files.
            base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            // The last fallback, used only when there is no Context at all, so a path is still
            // returned.
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Full path of the cropped picture that is uploaded as the avatar.
     */
    public String getZoomImageSaveName() {
        return new File(getImagePath(), ZOOM_IMAGE_NAME).getAbsolutePath();
    }

    /**
     * Opens the camera; the picture is written to a new file whose URI is kept in
     * {@link #mAvatarUri}, and the result arrives with request code 1.
     */
    public void takePhoto(Context context) {
        if (context == null) {
            return;
        }
        // The timestamp gives every shot its own file, so a new photo never overwrites an earlier
        // one that may still be in use.
        File photo = new File(getImagePath(), System.currentTimeMillis() + "_photo.jpg");
        mAvatarUri = Uri.fromFile(photo);
        Uri output = mAvatarUri;
        try {
            // The authority must match a FileProvider declared as packageName + ".provider"; a
            // missing provider or an uncovered path throws IllegalArgumentException, which is a
            // RuntimeException, and the file URI is used instead.
            output = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", photo);
        } catch (RuntimeException e) {
            // no provider declared: hand the file URI to the camera
            Logc.debug("HetAvatarManager: no FileProvider, using file uri " + e.getMessage());
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app write into the content URI; without them, writing
        // through the provider URI is refused.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent, REQUEST_CAMERA);
    }

    /**
     * Opens the gallery; the chosen picture arrives in the result's data with request code 2.
     */
    public void openGallery(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(context, intent, REQUEST_GALLERY);
    }

    private void start(Context context, Intent intent, int requestCode) {
        try {
            // Only an Activity can receive a result. Any other Context starts the screen in a new
            // task with no result, so the request code is lost.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException e) {
            // A missing camera or gallery app is only logged; the caller gets no callback and no
            // result.
            Logc.debug("HetAvatarManager: no activity for " + intent.getAction());
        }
    }

    /**
     * Crops the picture to a square of at most 480 px into {@link #getZoomImageSaveName()}; the
     * result arrives with request code 3.
     */
    public void startCropPhotoForUCrop(Uri source, Activity activity) {
        if (source == null || activity == null) {
            return;
        }
        File out = new File(getZoomImageSaveName());
        // The old crop is removed first, so a cancelled crop does not leave an earlier picture at
        // the output path to be uploaded by mistake.
        if (out.exists()) {
            out.delete();
        }
        // The aspect is 1:1 and capped at 480×480, so a 3000×2000 source comes out at most
        // 480×480. Every crop targets the same file.
        UCrop.of(source, Uri.fromFile(out))
                .withAspectRatio(1, 1)
                .withMaxResultSize(480, 480)
                .start(activity, REQUEST_CROP);
    }

    /**
     * Downloads the picture at {@code url} into the public pictures folder as {@code name}.jpg and
     * reports on the main thread: onSuccess(path, 0) or onFailure(-1, message, 0).
     */
    public void saveAvater(final String url, final String name, final ILoginCallback callback) {
        // Network work runs on its own thread, because on the main thread Android throws
        // NetworkOnMainThreadException.
        new Thread(() -> {
            try {
                File saved = download(url, name);
                post(() -> {
                    if (callback != null) {
                        callback.onSuccess(saved.getAbsolutePath(), 0);
                    }
                });
            } catch (Exception e) {
                post(() -> {
                    if (callback != null) {
                        // getMessage can be null, for example for some IOExceptions, so callers
                        // should not rely on the message being present.
                        callback.onFailure(-1, e.getMessage(), 0);
                    }
                });
            }
        }, "save-avatar").start();
    }

    private File download(String url, String name) throws IOException {
        // The public pictures folder is preferred so the image shows outside the app. If it is
        // missing and cannot be created, the app's own image directory is used instead.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = new File(getImagePath());
        }
        // FileOutputStream truncates any existing file with this name, so saving the same name
        // twice keeps only the latest download.
        File target = new File(dir, name + ".jpg");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            // Integer division groups status codes by hundred: 200 and 206 give 2 and pass, while
            // an unfollowed 302 gives 3 and throws. Error codes of 400 and up already fail in
            // getInputStream.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; each chunk writes only the n
            // bytes actually read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // disconnect runs after the streams close, whether the copy succeeded or threw, so the
            // connection is released either way.
            conn.disconnect();
        }
        Context context = appContext();
        if (context != null) {
            ContentValues values = new ContentValues();
            // Registering the absolute path under the DATA column is what makes the gallery list
            // the downloaded file.
            values.put(MediaStore.Images.Media.DATA, target.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                // the file is saved even when the gallery index cannot be updated
            }
        }
        return target;
    }

    private void post(Runnable r) {
        // Queued on the main looper, so the callback runs after the current UI work rather than at
        // once.
        mainHandler.post(r);
    }
}
