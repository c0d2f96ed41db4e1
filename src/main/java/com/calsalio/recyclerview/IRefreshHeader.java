/*
 * Lists what a header must do for the list: follow the pull, decide on release, show completion,
 * and report its state and visible height.
 */
package com.calsalio.recyclerview;

import android.view.View;

/**
 * Pull-to-refresh header of {@link XRecyclerView}. The list moves it with {@link #onMove} while the
 * finger pulls down at the top, asks {@link #releaseAction} on release (true starts a refresh)
 * and calls {@link #refreshComplete} when the screen says the refresh is done.
 */
public interface IRefreshHeader {

    /**
     * States are ordered; RefreshHeader compares them with < and <=, so NORMAL and
     * RELEASE_TO_REFRESH must stay below REFRESHING and DONE.
     */
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void onMove(float delta);

    boolean releaseAction();

    void refreshComplete();

    View getHeaderView();

    void setProgressStyle(int style);

    void setArrowImageView(int resId);

    void setState(int state);

    int getState();

    /**
     * Height in pixels currently shown, zero when collapsed.
     */
    int getVisibleHeight();

    /** True while the header is pulled out or refreshing. */
    boolean isRefreshHreader();
}
