/*
 * Reports the outcome of a permission request: a granted flag, or an error.
 */
package com.calsalio.module.api.permission;

public interface PermissionCallback {

    /**
     * @param bo:权限是否允许
     */
    public void onSucess(boolean bo);

    public void onFailed(Throwable e);
}
