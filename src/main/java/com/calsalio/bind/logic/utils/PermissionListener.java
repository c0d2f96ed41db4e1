/*
 * Callback that receives whether a requested permission was granted.
 */
package com.calsalio.bind.logic.utils;

/**
 * Description : 权限listener
 */
public interface PermissionListener {
    void onGrant(boolean isGrant);
}
