package com.calsalio.ui.sdk;

import android.content.Context;

/**
 * The loading dialog some base activities keep (a {@link ProgressLoadingDialog}: an animated
 * image and a message, not cancelable).
 */
public class g extends ProgressLoadingDialog {

    public g(Context context) {
        super(context);
    }

    public g(Context context, int themeResId) {
        super(context, themeResId);
    }
}
