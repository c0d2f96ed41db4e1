/*
 * Single-method callback that hands one value of type T back.
 */
package com.calsalio.mapmodule.interf;

public interface OnResultCallback<T>{
    void onResult(T t);
}
