/*
 * Meets the module permission-request contract through RxPermissions, reporting the grant result
 * or the error to the optional callback.
 */
package com.calsalio.bind.ui.v4;

import android.app.Activity;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.module.api.permission.PermissionCallback;
import com.calsalio.module.api.permission.PermissionRequester;

import rx.functions.Action1;

public class PermissionApi implements PermissionRequester {
    @Override
    public void requestPermissions(Activity act, final PermissionCallback callback, String... permissions) {
        // A null activity or a null permission array returns silently, so the callback is never
        // invoked in those cases.
        if(act == null){
            return;
        }
        if(permissions == null){
            return;
        }
        RxPermissions.getInstance(act)
                .request(permissions)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if(callback != null){
                            // Each Boolean the request emits is passed straight to onSucess; a
                            // null callback just drops it.
                            callback.onSucess(granted);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are printed and then forwarded to onFailed.
                        throwable.printStackTrace();
                        if(callback != null){
                            callback.onFailed(throwable);
                        }
                    }
                });

    }
}
