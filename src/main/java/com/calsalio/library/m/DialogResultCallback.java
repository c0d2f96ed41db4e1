package com.calsalio.library.m;

/**
 * Exactly one of these is expected per dialog result, with T as the success value.
 */
public interface DialogResultCallback<T> {
    /**
     * On success.
     *
     * @param t the t
     */
    void onSuccess(T t);

    /**
     * On error.
     *
     * @param code the code
     * @param msg  the msg
     */
    void onError(int code, String msg);
}
