/*
 * Two-method listener: one passes the step's result typed T, the other passes the Throwable that
 * ended the step.
 */
package com.calsalio.bind.logic.api.bind.callback;

/**
 * Outcome of one bind step (connect, read version, check state): success with its value, or the
 * reason it failed.
 */
public interface IBindStatusCallback<T> {

    void onSucess(T t);

    void onFailed(Throwable reason);
}
