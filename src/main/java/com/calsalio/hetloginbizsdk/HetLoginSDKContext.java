/*
 * Holds one Android Context shared across the SDK: getInstance lazily creates the single instance
 * under a class lock, and getContext returns null until setContext has been called.
 */
package com.calsalio.hetloginbizsdk;

import android.content.Context;

public class HetLoginSDKContext {
    private static HetLoginSDKContext instance=null;

    private HetLoginSDKContext(){};

    private Context context;

    public static HetLoginSDKContext getInstance(){
        if(instance == null){
            synchronized (HetLoginSDKContext.class){
                if(instance == null){
                    instance = new HetLoginSDKContext();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
