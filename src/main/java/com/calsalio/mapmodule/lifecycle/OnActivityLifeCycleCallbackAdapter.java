/*
 * Every method has an empty body, so a subclass overrides only the events it needs and every other
 * lifecycle event, including activity and permission results, becomes a no-op. Being abstract, it
 * has to be subclassed, often anonymously, before it can be passed where an
 * OnActivityLifeCycleCallback is expected.
 */
package com.calsalio.mapmodule.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * OnActivityLifeCycleCallback with every event ignored, so a caller overrides only the events it
 * forwards (MapDelegate forwards the map's create/resume/pause/destroy/save/low-memory).
 */
public abstract class OnActivityLifeCycleCallbackAdapter implements OnActivityLifeCycleCallback {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
