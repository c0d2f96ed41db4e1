/*
 * Adapts a PermissionListener to an RxJava Action1, so each emitted permission result (cast to
 * Boolean, so any other type throws) is passed with the listener to
 * PermissionUtils.handlePermissionResult.
 */
package com.calsalio.bind.logic.utils;

import rx.functions.Action1;

/**
 * 权限监听封装
 */
final class PermissionListenerAction implements Action1{

     private final PermissionListener listener;

    private PermissionListenerAction(PermissionListener listener){
        this.listener=listener;
    }
       private static Action1 wrap(PermissionListener listener){
           return new PermissionListenerAction(listener);
       }
    @Override
    public void call(Object o) {
        PermissionUtils.handlePermissionResult(listener,(Boolean) o);
    }
    public static Action1 create(PermissionListener listener){
        return wrap(listener);
    }
}
