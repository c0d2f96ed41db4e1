/*
 * Click listener that forwards a tap to the given LoadingDialog's onCloseClick; LoadingDialog
 * attaches it to its close text view through create.
 */
package com.calsalio.bind.ui.dialog;

import android.view.View;

final class LoadingCloseListener implements View.OnClickListener {
    private final LoadingDialog dialog;

    private LoadingCloseListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }
    private static android.view.View.OnClickListener wrap(com.calsalio.bind.ui.dialog.LoadingDialog loadingDialog) {
        return new LoadingCloseListener(loadingDialog);
    }
    public static View.OnClickListener create(LoadingDialog dialog) {
        return new LoadingCloseListener(dialog);
    }

    @Override
    public void onClick(final View view) {
    	  dialog.onCloseClick(view);
    }
}
