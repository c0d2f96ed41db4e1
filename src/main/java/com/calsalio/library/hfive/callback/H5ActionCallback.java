/*
 * Abstract callback that holds a Context and an optional H5UpdateListener. Subclasses implement
 * onLoaded, which receives a DeviceNavigator for T, and onError, which receives a code and a
 * message.
 */
package com.calsalio.library.hfive.callback;

import android.content.Context;

import com.calsalio.library.h5.DeviceNavigator;
import com.calsalio.library.h5.H5UpdateListener;

public abstract class H5ActionCallback<T> {

    protected Context context;
    private H5UpdateListener downListener;

    public Context getContext() {
        return this.context;
    }

    /**
     * Leaves downListener null until setDownListener is called.
     */
    public H5ActionCallback(Context context){
        this.context = context;
    }

    public H5UpdateListener getDownListener() {
        return downListener;
    }

    public void setDownListener(H5UpdateListener downListener) {
        this.downListener = downListener;
    }

    public H5ActionCallback(Context context , H5UpdateListener h5UpdateListener) {
        this.context = context;
        this.downListener = h5UpdateListener;
    }

    public abstract void onLoaded(DeviceNavigator<T> t);
    
    public abstract void onError(int code , String msg);
}
