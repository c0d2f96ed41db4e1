/*
 * Generic handler that acts on an Activity with a typed argument, optionally with a message.
 */
package com.calsalio.library.i;

import android.app.Activity;

public interface ActivityHandler<T> {
    void setCallback(StringCallback callback);
    void handle(Activity activity,T argToFormat);
    void handleWithMessage(Activity activity,T data,String message);
}
