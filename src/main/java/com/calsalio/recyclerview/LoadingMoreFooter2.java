/*
 * Adds no behaviour to LoadingMoreFooter; it is a separate type with the same two constructors.
 */
package com.calsalio.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The load-more footer {@link com.calsalio.recyclerview.manager.RefreshLoadingManager} hands out;
 * same states as {@link LoadingMoreFooter}.
 */
public class LoadingMoreFooter2 extends LoadingMoreFooter {

    public LoadingMoreFooter2(Context context) {
        super(context);
    }

    public LoadingMoreFooter2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
