/*
 * Starts the system video recorder or the gallery's video picker for a result. Each uses its own
 * request code, so the calling activity can tell the two results apart in onActivityResult.
 */
package com.calsalio.agriculture.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Videos for the web pages' file chooser: record one with the camera or pick one from the
 * gallery. The result comes back to the activity's onActivityResult with
 * {@link #REQUEST_RECORD_VIDEO} or {@link #REQUEST_PICK_VIDEO}, the video's uri as the data.
 */
public final class TakeUtil {

    /**
     * A stateless singleton; each call only builds and starts an intent.
     */
    public static final TakeUtil INSTANCE = new TakeUtil();

    /**
     * The caller's onActivityResult must compare against these exact values.
     */
    public static final int REQUEST_RECORD_VIDEO = 101;
    public static final int REQUEST_PICK_VIDEO = 103;

    /** Longest recording, in seconds. */
    private static final int MAX_DURATION_SECONDS = 60;

    private TakeUtil() {
    }

    public void recordVideo(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The recorder stops on its own once this many seconds are reached.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_DURATION_SECONDS);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The result goes to the given activity, which must still be running to receive it.
        activity.startActivityForResult(intent, REQUEST_RECORD_VIDEO);
    }

    public void pickVideo(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType replaces the data set by the constructor and adds the type, so only
        // videos are listed.
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        activity.startActivityForResult(intent, REQUEST_PICK_VIDEO);
    }
}
