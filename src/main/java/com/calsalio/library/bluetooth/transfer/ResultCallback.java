/*
 * Generic result callback for single items, loaded lists, a finished flag, a success result, and
 * errors.
 */
package com.calsalio.library.bluetooth.transfer;

import java.util.List;

public  interface ResultCallback<T> {
        void onItem(T item);
        void onListLoaded(List<T> list);
        void onFinished(boolean success);
        void onSuccess(T result);
        void onError(Exception e);
    }
