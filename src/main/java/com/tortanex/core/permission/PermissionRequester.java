/*
 * Gives callers a request-only front over PermissionManager; each instance builds a manager on the
 * given context and forwards requests unchanged.
 */
package com.tortanex.core.permission;

import android.content.Context;

import rx.Observable;

/**
 * Requests runtime permissions; see {@link PermissionManager}.
 */
public class PermissionRequester {
    private final PermissionManager manager;

    private PermissionRequester(Context context) {
        this.manager = PermissionManager.getInstance(context);
    }

    /**
     * Both factories build a new requester; a null context makes PermissionManager throw
     * IllegalArgumentException.
     */
    public static PermissionRequester with(Context context) {
        return new PermissionRequester(context);
    }

    public static PermissionRequester getInstance(Context context) {
        return new PermissionRequester(context);
    }

    /** Emits true when all the permissions are granted. */
    public Observable<Boolean> request(String... permissions) {
        return manager.request(permissions);
    }
}
