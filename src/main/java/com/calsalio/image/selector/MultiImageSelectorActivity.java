/*
 * Reads the options from the launching Intent, hands the choice to the system picker once, and
 * turns every returned Uri into a file path, copying content Uris into the cache. The result list
 * starts with the earlier selection and grows until it reaches maxCount, skipping paths already
 * present. A cancel or a picker that cannot start ends with RESULT_CANCELED.
 */
package com.calsalio.image.selector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Invisible screen behind {@link MultiImageSelector}: opens the system image picker, copies the
 * picked images into the app's cache (so callers get file paths) and returns them, after the images
 * chosen before, up to the maximum count.
 */
public class MultiImageSelectorActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    /**
     * Subfolder of the app cache. Copies there stay until the cache is cleared, since nothing here
     * deletes them.
     */
    private static final String DIR = "selected_images";

    private ArrayList<String> origin;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        maxCount = in.getIntExtra(MultiImageSelector.EXTRA_SELECT_COUNT, 9);
        origin = in.getStringArrayListExtra(MultiImageSelector.EXTRA_DEFAULT_SELECTED_LIST);
        if (origin == null) {
            origin = new ArrayList<>();
        }
        boolean multi = in.getIntExtra(MultiImageSelector.EXTRA_SELECT_MODE, MultiImageSelector.MODE_MULTI)
                == MultiImageSelector.MODE_MULTI;
        // Only the first creation opens the picker. A recreated instance waits for the answer of
        // the picker already open instead of opening a second one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // In single mode the picker is asked for one image; the count limit below still
            // applies either way.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);
            try {
                // When no app can handle the request, the start call throws a RuntimeException and
                // the screen closes as cancelled.
                startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
            } catch (RuntimeException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Multiple picks arrive as ClipData and a single pick may arrive only through getData, so
        // ClipData is checked first.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> result = new ArrayList<>(origin);
        for (Uri uri : uris) {
            // Earlier images count toward the limit. With 7 chosen before, a maximum of 9 and 4
            // new picks, only the first 2 new images that copy successfully are added.
            if (result.size() >= maxCount) {
                break;
            }
            String path = toFile(uri);
            // Failed copies are skipped and repeats of paths already in the list are dropped. This
            // mainly affects file Uris, since cache copies always get new names.
            if (path != null && !result.contains(path)) {
                result.add(path);
            }
        }
        Intent out = new Intent();
        out.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, result);
        setResult(RESULT_OK, out);
        finish();
    }

    /** @return the path of a local copy of the image at uri, or null */
    private String toFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        // File Uris already name a local file, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The Uri's hash alongside the time keeps copies made in the same millisecond from sharing
        // a name.
        File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            // Both streams are closed after success and after failure; an error while closing is
            // ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // copy already finished
            }
        }
    }
}
