/*
 * Update listener: onUpdate takes a value of the type parameter JsDeviceVersionBean and an
 * OnH5UpdateHandle; start, progress and completion are separate callbacks.
 */
package com.calsalio.library.h5;

import com.calsalio.library.hfive.callback.OnH5UpdateHandle;

public interface H5UpdateListener<JsDeviceVersionBean> {


    void onUpdate(JsDeviceVersionBean bean , OnH5UpdateHandle handle);

    void onStart();

    void onProgress(float progress);

    void onComplete();
}
