/*
 * Implements PermissionRequester with RxPermissions: it requests the given permissions for the
 * activity and passes each emitted Boolean to onSucess, or an error to onFailed. A null activity
 * or a null permission array returns without invoking the callback.
 */
package com.calsalio.bind.api.util;

import android.app.Activity;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.module.api.permission.PermissionCallback;
import com.calsalio.module.api.permission.PermissionRequester;

import rx.functions.Action1;

/**
 * 权限
 */

public class PermissionApi implements PermissionRequester {
    @Override
    public void requestPermissions(Activity context, final PermissionCallback callback, String... mPermissions) {

        if (context == null)
            return;

        if (mPermissions == null)
            return;

        // Each Boolean the request emits is passed on unchanged; a null callback only suppresses
        // the report.
        RxPermissions.getInstance(context)
                .request(mPermissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (callback != null) {
                            callback.onSucess(aBoolean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is printed even when no callback was given.
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onFailed(throwable);
                        }
                    }
                });
    }
}
