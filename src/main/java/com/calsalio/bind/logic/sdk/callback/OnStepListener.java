/*
 * Single-method callback reporting a numeric step with a message.
 */
package com.calsalio.bind.logic.sdk.callback;

public interface OnStepListener {
    void onStep(int step,String message);
}
