/*
 * Keeps one process-wide manager whose registered Factory builds placeholders on request.
 * createNullDataView and getNullDataView both return a fresh placeholder on each call, or null
 * when no factory is set or the context is null, so every screen must handle a null result.
 */
package com.calsalio.ui.sdk.nulldataview;

import android.content.Context;

/**
 * The app-wide placeholder. An app registers a {@link Factory}; without one screens get null and
 * use {@link CommonNullDataView}.
 */
public class NullDataViewManager {

    /** Makes the app's placeholder for a screen; retry goes to listener. */
    public interface Factory {
        NullDataView create(Context context, NullDataViewListener listener);
    }

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile NullDataViewManager instance;
    private Factory factory;

    private NullDataViewManager() {
    }

    public static NullDataViewManager getInstance() {
        if (instance == null) {
            synchronized (NullDataViewManager.class) {
                if (instance == null) {
                    instance = new NullDataViewManager();
                }
            }
        }
        return instance;
    }

    public void setFactory(Factory factory) {
        this.factory = factory;
    }

    /** A new placeholder from the registered factory, or null without one. */
    public NullDataView createNullDataView(Context context, NullDataViewListener listener) {
        // Before setFactory, or with a null context, the factory is never called and the caller
        // gets null.
        return factory == null || context == null ? null : factory.create(context, listener);
    }

    public NullDataView getNullDataView(Context context, NullDataViewListener listener) {
        return createNullDataView(context, listener);
    }
}
