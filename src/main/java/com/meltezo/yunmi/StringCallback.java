/*
 * Callback for string successes or coded failures, used by login and setCallback.
 */
package com.meltezo.yunmi;

public interface StringCallback {
    void onSuccess(String resp);

    void onError(int code, Exception ex);
}
