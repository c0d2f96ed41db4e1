/*
 * Passes H5 package download events to an H5UpdateListener when one is set; otherwise it falls
 * back to built-in UI: a loading dialog on start, an update prompt for a new version, and hiding
 * the loading dialog on completion. Subclasses call onStart, onProgress, onNewVersion and
 * onComplete, and each checks downListener first. Only the fallback path touches dialogs, and it
 * always posts that work to the main looper. The dialogs are kept in fields so that onComplete can
 * close what onStart opened. currentActivity must be set before onNewVersion, or the fallback
 * update dialog is skipped.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.library.h5.H5UpdateListener;
import com.calsalio.library.hfive.callback.OnH5UpdateHandle;
import com.calsalio.library.hfive.callback.H5ActionCallback;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class H5DownloadHandler {
    protected Context context;
    /**
     * h5 download listener
     */
    protected H5UpdateListener downListener;

    /**
     * Set only by the callback constructor, which also takes context and downListener from it.
     */
    protected H5ActionCallback onHFiveDownListener;

    /**
     * onNewVersion needs this: without it the fallback update dialog is not shown. When a listener
     * is set, the value is handed to the update handle instead.
     */
    protected Activity currentActivity;


    public H5DownloadHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * commonDialog is the update prompt. commonLoadingDialog and mCustomDialog hold the loading UI
     * opened in onStart, so hideLoadingDialog can close that same instance.
     */
    private CommonDialog commonDialog;
    private ProgressLoadingDialog commonLoadingDialog;
    private BaseDialog2 mCustomDialog;

    /**
     * callback for completing download
     */
    protected void onComplete() {
        Logc.verbose("=========>onComplete " + downListener);
        // With a listener set, only the listener reacts to completion; the built-in loading dialog
        // is hidden only when no listener exists.
        if (downListener != null) {
            downListener.onComplete();
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * hide dialog
     */
    private void hideLoadingDialog() {
        // Posting to the main looper runs the dismissal on the UI thread, whatever thread called
        // onComplete.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Mirrors the branch in onStart. A registered custom loading provider is asked to
                // hide the dialog it returned earlier; otherwise the built-in dialog is dismissed
                // and nulled, so the next onStart builds a fresh one.
                if(CommonCusLoadingManager.getInstance().getCustomLoading() !=null) {
                    CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(mCustomDialog);
                }else{
                    Logc.verbose("=========>hideLoadingDialog");
                    if (commonLoadingDialog != null && commonLoadingDialog.isShowing()) {
                        commonLoadingDialog.dismiss();
                        commonLoadingDialog = null;
                    }
                }
            }
        });
    }

    /**
     * show has new version
     */
    protected void onNewVersion(final JsDeviceVersionBean version, final OnH5UpdateHandle handle) {

        if (downListener != null) {
            // The handle gets the current activity before the listener sees it. A listener that
            // calls doUpdate therefore has an activity to work with.
            if (handle != null) {
                handle.setActivity(currentActivity);
            }
            downListener.onUpdate(version, handle);
        } else {
            // The fallback dialog needs an activity to host it; with none, the new version is
            // dropped silently.
            if (currentActivity == null) {
                return;
            }
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(currentActivity, version, handle);
                }
            });
        }
    }

    private void showUpdateDialog(Context context, JsDeviceVersionBean bean, final OnH5UpdateHandle handle) {
        commonDialog = new CommonDialog(context);
        commonDialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String msgStr = context.getString(R.string.common_h5_has_new_version_message);
        String message;
        // A non-empty release note goes on a new line after the fixed message. For example, the
        // note "Fixes" gives the fixed text, a line break, then "Fixes".
        if (TextUtils.isEmpty(bean.getReleaseNote())) {
            message = msgStr;
        } else {
            message = msgStr + "\n" + bean.getReleaseNote();
        }
        commonDialog.setMessage(message);
        commonDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
        // Both buttons dismiss and null the prompt. Only confirm calls handle.doUpdate, and with a
        // null handle it just closes.
        commonDialog.setClickListener(new BaseDialog.ClickListener() {
            @Override
            public void onCancelClick() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... mList) {
                if (handle != null) {
                    handle.doUpdate();
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }
        });
        commonDialog.show();
    }

    /**
     * callback for download
     */
    protected void onProgress(float percent) {
        // Progress reaches only a listener; the built-in loading dialog shows no percentage.
        if (downListener != null) {
            downListener.onProgress(percent);
        }
    }


    /**
     * show dialog
     */
    protected void onStart() {
        if (downListener != null) {
            downListener.onStart();
        } else {
            // The fallback needs a context for the string resource and the dialog, so without one
            // nothing is shown.
            if (context == null) {
                return;
            }
            Logc.verbose("=========>onStart");
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = context.getString(R.string.common_h5_loading_device_page);
                    if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
                        // The context is cast to Activity here, so the custom-loading path needs
                        // the handler to have been built with an Activity context.
                        mCustomDialog = (BaseDialog2) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity)context,msg);
                    } else if (commonLoadingDialog == null) {
                        commonLoadingDialog = new ProgressLoadingDialog(context);
                        commonLoadingDialog.setCancelable(true);
                        commonLoadingDialog.showMessage(msg);
                    }
                }
            });

        }
    }


    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * context and downListener are copied once here, so a listener set on the callback later is
     * not seen by this handler.
     */
    public H5DownloadHandler(H5ActionCallback listener) {
        this.onHFiveDownListener = listener;
        this.context = onHFiveDownListener.getContext();
        this.downListener = onHFiveDownListener.getDownListener();
    }
}
