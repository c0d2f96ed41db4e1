/*
 * Receives the host type after NetWorkSwitchActivity has switched the backend host.
 */
package com.calsalio.basic.base.helper;

/**
 * Told by NetWorkSwitchActivity when the user has switched the backend host.
 *
 * @param <T> what is reported: the host type (0 release, 1 pre-release, 2 test, 3 custom)
 */
public interface INetWorkChangeCallback<T> {
    void sucess(T type);
}
