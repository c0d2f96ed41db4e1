/*
 * Loads H5 for an entity with an H5ActionCallback, or sets that callback on its own.
 */
package com.calsalio.library.h5;

import com.calsalio.library.hfive.callback.H5ActionCallback;

public interface H5Loader<T> {
    /**
     * 加载H5
     *
     * @param entity
     * @param callback
     */
    void loadH5(T entity, H5ActionCallback callback);

    void setH5Callback(H5ActionCallback callback);
}
