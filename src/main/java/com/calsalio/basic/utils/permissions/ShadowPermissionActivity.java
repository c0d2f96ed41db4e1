/*
 * Shows the system permission dialog for the permissions sent under EXTRA_PERMISSIONS, forwards
 * the answer to the RxPermissions singleton and finishes at once.
 */
package com.calsalio.basic.utils.permissions;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Invisible screen that shows the system permission dialog for {@link RxPermissions} and passes
 * the answer back to it.
 */
public class ShadowPermissionActivity extends Activity {

    /**
     * The key RxPermissions.request uses to put the permission array into the intent.
     */
    static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 42;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // With nothing to ask, or below API 23, it reports an empty result. RxPermissions reads
        // that as not granted and emits false.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this).onRequestPermissionsResult(permissions, new int[0]);
            finish();
            return;
        }
        // On recreation, for example after rotation, the request from the first creation is still
        // open, so it is not sent again.
        if (savedInstanceState == null) {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked; every result is forwarded and the screen closes.
        RxPermissions.getInstance(this).onRequestPermissionsResult(permissions, grantResults);
        finish();
    }
}
