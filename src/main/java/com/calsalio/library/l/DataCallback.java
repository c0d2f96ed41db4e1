/*
 * Generic callback that receives one data value of type T.
 */
package com.calsalio.library.l;

public interface DataCallback<T> {
    void onData(T data);
}
