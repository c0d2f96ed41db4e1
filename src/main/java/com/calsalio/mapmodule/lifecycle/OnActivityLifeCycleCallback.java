/*
 * Receiver for activity lifecycle events that the dispatcher fragments forward. There is one
 * method per event, and the arguments are passed on unchanged from the fragment's own callback.
 */
package com.calsalio.mapmodule.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

public interface OnActivityLifeCycleCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onLowMemory();

    void onPause();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
