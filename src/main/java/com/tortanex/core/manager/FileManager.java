/*
 * Singleton that keeps a working directory and the absolute path of the last image it wrote or
 * handed out. The directory is resolved lazily: every method that needs it goes through dir(),
 * which calls init with CommonConfig's context if init was never called. getFilePath, saveBytes
 * and saveBitmap all record their result through remember(), so getImagePath returns whichever of
 * them ran last until release() clears it.
 */
package com.tortanex.core.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tortanex.core.CommonConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of the capture screens: a working directory ("images" under the app's external files,
 * or its internal files when there is no external storage), the path of the last saved image and
 * file URIs for showing them.
 */
public class FileManager {
    private static final String DIR_NAME = "images";
    private static volatile FileManager instance;

    /**
     * Null until init(); a later init with another context replaces it.
     */
    private File baseDir;
    /**
     * Set only by remember() and cleared only by release().
     */
    private String imagePath;

    private FileManager() {
    }

    public static FileManager getInstance() {
        if (instance == null) {
            synchronized (FileManager.class) {
                if (instance == null) {
                    instance = new FileManager();
                }
            }
        }
        return instance;
    }

    /** Sets the working directory from the given context and creates it. */
    public synchronized void init(Context context) {
        baseDir = resolveDir(context);
        ensureDir(baseDir.getAbsolutePath());
    }

    /** Forgets the last saved image; the files stay. */
    public synchronized void release() {
        imagePath = null;
    }

    private static File resolveDir(Context context) {
        Context ctx = context != null ? context : CommonConfig.getContext();
        if (ctx == null) {
            // Without any context the JVM temp directory is used, so paths can still be produced
            // where no Context exists.
            return new File(System.getProperty("java.io.tmpdir"), DIR_NAME);
        }
        File external = ctx.getExternalFilesDir(DIR_NAME);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used instead.
        return external != null ? external : new File(ctx.getFilesDir(), DIR_NAME);
    }

    private synchronized File dir() {
        if (baseDir == null) {
            // On first use without an explicit init, the directory comes from CommonConfig's
            // context.
            init(CommonConfig.getContext());
        }
        return baseDir;
    }

    /** Creates the directory (and its parents) when missing; true when it exists afterwards. */
    public boolean ensureDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // mkdirs returns false for a directory that already exists, so isDirectory is checked
        // first; the result is also false when creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Path of a file with this name in the working directory; it becomes the image path (the
     * capture screens ask for the crop target here and read it back once the crop is done).
     */
    public String getFilePath(String fileName) {
        // No file is created here; only the path is recorded, so getImagePath returns it even if
        // nothing is ever written.
        return remember(new File(dir(), fileName));
    }

    /** Path of the image saved last, or null. */
    public synchronized String getImagePath() {
        return imagePath;
    }

    /** A file URI for a path (a bare name is taken inside the working directory). */
    public Uri getFileUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // A relative path is resolved inside the working directory, so "a.jpeg" becomes
        // dir/a.jpeg, while an absolute path is used unchanged.
        if (!file.isAbsolute()) {
            file = new File(dir(), path);
        }
        return Uri.fromFile(file);
    }

    /** Writes JPEG bytes to a new file; returns its path (null on failure). */
    public String saveBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        File file = newImageFile();
        // try-with-resources closes the stream on success and on failure, and the path is
        // remembered only after a complete write.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return null;
        }
        return remember(file);
    }

    /** Compresses the bitmap as JPEG into a new file; returns its path (null on failure). */
    public String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = newImageFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; a false result from compress counts as failure and leaves the
            // last image path unchanged.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return remember(file);
    }

    private File newImageFile() {
        File dir = dir();
        // Ensured on every save, so a directory removed since init is created again.
        ensureDir(dir.getAbsolutePath());
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpeg");
    }

    private synchronized String remember(File file) {
        imagePath = file.getAbsolutePath();
        return imagePath;
    }
}
