/*
 * Abstract handle whose subclasses implement doUpdate; an Activity can be stored on it and read
 * back, and it is null until set.
 */
package com.calsalio.library.hfive.callback;

import android.app.Activity;

public  abstract class OnH5UpdateHandle {
    private Activity activity;

    public Activity getActivity() {
        return this.activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Description: 升级
     */
    abstract public void doUpdate();


}
