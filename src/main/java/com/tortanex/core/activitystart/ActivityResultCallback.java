/*
 * Receives the result of an activity started through one of the dispatcher fragments.
 */
package com.tortanex.core.activitystart;

import android.content.Intent;

public interface ActivityResultCallback {
    void onActivityResult(int code, Intent data, boolean isNormal);
}
