/*
 * Supplies the app's RefreshHeaderView as the pull-to-refresh header for RefreshLoader. Each
 * createHeader call builds a new view bound to the given activity.
 */
package com.calsalio.agriculture.impl;

import android.app.Activity;

import com.calsalio.agriculture.widget.refresh.RefreshHeaderView;
import com.calsalio.recyclerview.refresh.RefreshLoader;

public class RefreshLoadingImpl implements RefreshLoader<RefreshHeaderView> {

    @Override
    public RefreshHeaderView createHeader(Activity activity) {
        RefreshHeaderView headerView = new RefreshHeaderView(activity);
        return headerView;
    }
}
