/*
 * Builder whose setters only record options and return this for chaining. start packs the options
 * into Intent extras under the package-private keys that MultiImageSelectorActivity reads, and
 * launches that activity for a result. A fresh builder from create() asks for multiple images, up
 * to 9, with the camera option on and no earlier selection.
 */
package com.calsalio.image.selector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Picks images from the device: {@code create().showCamera(false).count(9).multi().origin(list)
 * .start(activity, requestCode)}. The result (RESULT_OK) carries the chosen local file paths as a
 * String ArrayList under {@link #EXTRA_RESULT}; images already chosen (origin) come first.
 */
public class MultiImageSelector {

    /** Result extra: ArrayList of local file paths. */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * These keys and the mode values are package-private because only the selector activity reads
     * them.
     */
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_SELECT_COUNT = "max_select_count";
    static final String EXTRA_SELECT_MODE = "select_count_mode";
    static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

    static final int MODE_SINGLE = 0;
    static final int MODE_MULTI = 1;

    private boolean showCamera = true;
    /**
     * The activity also falls back to 9 when this extra is missing.
     */
    private int maxCount = 9;
    private int mode = MODE_MULTI;
    /**
     * Null means no earlier selection: the extra is then left out and the activity starts from an
     * empty list.
     */
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** Whether a camera tile is offered (the system picker decides; kept for the caller). */
    public MultiImageSelector showCamera(boolean show) {
        this.showCamera = show;
        return this;
    }

    /** Largest number of images, the already chosen ones included. */
    public MultiImageSelector count(int count) {
        this.maxCount = count;
        return this;
    }

    public MultiImageSelector single() {
        this.mode = MODE_SINGLE;
        return this;
    }

    public MultiImageSelector multi() {
        this.mode = MODE_MULTI;
        return this;
    }

    /** The images chosen before (file paths), kept at the head of the result. */
    public MultiImageSelector origin(ArrayList<String> images) {
        // The list is stored as given, so changes made to it before start() are included.
        this.origin = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        if (origin != null) {
            intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        // The caller's onActivityResult receives the answer under this request code.
        activity.startActivityForResult(intent, requestCode);
    }
}
