/*
 * createCaptureIntent checks that a camera app exists, makes an empty timestamped file and records
 * its absolute path before giving the camera a URI to it. That path is the only state. saveState
 * and restoreState carry it through a Bundle so it survives the activity being recreated while the
 * camera runs, and addToGallery later broadcasts a media scan for it. The expected order is:
 * create the intent, save state, restore on recreate, then add to the gallery once the camera
 * returns. The on-prefixed methods are plain aliases.
 */
package com.calsalio.hetsettingsdk.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the system camera for the feedback screens: makes the target file, builds
 * the capture intent, remembers the file's path across activity recreation and, once the photo is
 * taken, announces the file to the gallery.
 */
public class CameraHelper {

    /**
     * Bundle key under which the pending photo path is saved.
     */
    private static final String KEY_PHOTO_PATH = "feedback_camera_photo_path";

    private final Context context;
    /**
     * Path of the latest file handed to the camera. It is null until createCaptureIntent runs or
     * state restores it, and it is not cleared after the scan.
     */
    private String currentPhotoPath;

    public CameraHelper(Context context) {
        this.context = context;
    }

    /**
     * Makes an empty JPEG file named by the time in the pictures folder (the app's own one when
     * shared storage is not mounted).
     */
    private File createImageFile() throws IOException {
        // Milliseconds in the name keep two quick captures apart, and Locale.US keeps the digits
        // ASCII whatever the device language.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // Falls back to internal storage when shared storage is not mounted or getExternalFilesDir
        // returns null.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        // A file that already exists under this name is returned as is.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /**
     * The camera intent writing into a new file; its path is then {@link #getCurrentPhotoPath()}.
     *
     * @throws IOException when no camera app answers or the file cannot be made
     */
    public Intent createCaptureIntent() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The check comes before the file is made, so no empty file is left behind when there is
        // no camera app.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IOException("no camera app");
        }
        File photo = createImageFile();
        // Recorded before the intent leaves, so the path can be saved if the activity is destroyed
        // while the camera is open.
        currentPhotoPath = photo.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
            // These grants let the camera app write the photo through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photo);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return intent;
    }

    /** Same as {@link #createCaptureIntent()}. */
    public Intent getTakePhotoIntent() throws IOException {
        return createCaptureIntent();
    }

    /** Tells the media scanner about the photo just taken so the gallery lists it. */
    public void addToGallery() {
        // There is nothing to scan when no capture was started.
        if (TextUtils.isEmpty(currentPhotoPath)) {
            return;
        }
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(currentPhotoPath)));
        context.sendBroadcast(scan);
    }

    /** Same as {@link #addToGallery()}. */
    public void onPhotoTaken() {
        addToGallery();
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public void saveState(Bundle outState) {
        // Nothing is written when no capture is pending, so a later restore leaves the field as it
        // is.
        if (outState != null && currentPhotoPath != null) {
            outState.putString(KEY_PHOTO_PATH, currentPhotoPath);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PHOTO_PATH)) {
            currentPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }

    /** Same as {@link #saveState(Bundle)}. */
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
    }

    /** Same as {@link #restoreState(Bundle)}. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }
}
