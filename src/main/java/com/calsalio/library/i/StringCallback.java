/*
 * Callback that receives a single string result through onResult.
 */
package com.calsalio.library.i;

public interface StringCallback {
    void onResult(String result);
}
