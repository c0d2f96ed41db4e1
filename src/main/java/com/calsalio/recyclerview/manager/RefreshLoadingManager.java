/*
 * Keeps one process-wide RefreshLoadingManager, made lazily with double-checked locking, that
 * holds the RefreshLoader set by setRefreshLoader. createRefreshHeader and its alias
 * getRefreshHeader ask that loader for a header view for the given activity, and
 * getLoadingMoreFooter builds a LoadingMoreFooter2; each returns null without an activity, and the
 * header also without a loader.
 */
package com.calsalio.recyclerview.manager;

import android.app.Activity;
import android.view.View;

import com.calsalio.recyclerview.LoadingMoreFooter2;
import com.calsalio.recyclerview.refresh.RefreshLoader;

/**
 * Hands out the app-wide refresh header and load-more footer for list screens. The header comes
 * from the registered {@link RefreshLoader}; with none registered there is no custom header
 * (null), and lists keep their default one. Each call makes a new view, since a view can sit in
 * one list only.
 */
public class RefreshLoadingManager {

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked first check also sees it
     * fully built.
     */
    private static volatile RefreshLoadingManager instance;

    private RefreshLoader<? extends View> refreshLoader;

    private RefreshLoadingManager() {
    }

    public static RefreshLoadingManager getInstance() {
        if (instance == null) {
            synchronized (RefreshLoadingManager.class) {
                if (instance == null) {
                    instance = new RefreshLoadingManager();
                }
            }
        }
        return instance;
    }

    public void setRefreshLoader(RefreshLoader<? extends View> loader) {
        // Replacing or clearing the loader affects only headers made afterwards.
        this.refreshLoader = loader;
    }

    public RefreshLoader<? extends View> getRefreshLoader() {
        return refreshLoader;
    }

    /** A new refresh header from the registered loader, or null without one. */
    public View createRefreshHeader(Activity activity) {
        if (refreshLoader == null || activity == null) {
            return null;
        }
        return refreshLoader.createHeader(activity);
    }

    public View getRefreshHeader(Activity activity) {
        return createRefreshHeader(activity);
    }

    /** A new load-more footer (null without an activity). */
    public View getLoadingMoreFooter(Activity activity) {
        return activity == null ? null : new LoadingMoreFooter2(activity);
    }
}
