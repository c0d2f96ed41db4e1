/*
 * Thin front for screens over PermissionManager: every instance builds a manager on the given
 * context and forwards checks and requests to it unchanged.
 */
package com.tortanex.core.permission;

import android.content.Context;

import rx.Observable;

/**
 * Permission checks and requests for screens; see {@link PermissionManager}.
 */
public class PermissionHelper {
    private final PermissionManager manager;

    private PermissionHelper(Context context) {
        this.manager = PermissionManager.getInstance(context);
    }

    /**
     * Builds a new helper on each call, the same as with; a null context makes PermissionManager
     * throw IllegalArgumentException.
     */
    public static PermissionHelper getInstance(Context context) {
        return new PermissionHelper(context);
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public boolean hasPermission(String permission) {
        return manager.isGranted(permission);
    }

    /** Emits true when all the permissions are granted. */
    public Observable<Boolean> request(String... permissions) {
        return manager.request(permissions);
    }
}
