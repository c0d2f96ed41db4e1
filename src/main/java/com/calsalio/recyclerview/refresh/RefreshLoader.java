/*
 * One-method factory: the refresh manager calls createHeader with an Activity and gets back the
 * header view, already typed as H so no cast is needed.
 */
package com.calsalio.recyclerview.refresh;

import android.app.Activity;
import android.view.View;

/**
 * Supplies the app's own pull-to-refresh header; registered with
 * {@link com.calsalio.recyclerview.manager.RefreshLoadingManager#setRefreshLoader}.
 *
 * @param <H> header view type (an {@link com.calsalio.recyclerview.IRefreshHeader})
 */
public interface RefreshLoader<H extends View> {
    H createHeader(Activity activity);
}
