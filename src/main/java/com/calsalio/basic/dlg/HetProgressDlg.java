/*
 * Shows and hides the network loading dialog for an activity, keeping one dialog referenced per
 * instance. show first hides the previously shown dialog, then creates and shows a new one and
 * stores it. hide dismisses the stored dialog. A lazily created shared instance is available
 * through getProgressDlg.
 */
package com.calsalio.basic.dlg;

import android.app.Activity;
import android.os.Build;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.log.Logc;

public class HetProgressDlg implements NetworkLoadingListener<HeTCustomNetWorkProgressDialog> {
    private HeTCustomNetWorkProgressDialog dialog;
    private Activity activity;
    private static HetProgressDlg progressDlg;

    /**
     * Double-checked lazy creation under the class lock; the constructor is public, so other
     * instances can still exist.
     */
    public static HetProgressDlg getProgressDlg() {
        if (progressDlg == null) {
            synchronized (HetProgressDlg.class) {
                if (progressDlg == null)
                    progressDlg = new HetProgressDlg();
            }
        }
        return progressDlg;
    }

    public HetProgressDlg() {

    }

    public void hide() {
        // The dialog stays referenced after hiding, so repeated hide calls reach hideLoading
        // again.
        if (dialog != null) {
            hideLoading(dialog);
        }
    }

    /**
     * 显示进度框
     *
     * @param activity
     * @param textmesg
     */
    public void show(Activity activity, String textmesg) {
        //show前值cancel上一条
        hide();
        dialog = showLoading(activity, textmesg);
    }

    /**
     * 隐藏进度框
     *
     * @param dialog
     */
    @Override
    public void hideLoading(HeTCustomNetWorkProgressDialog dialog) {
        if (dialog != null && dialog.getActivity() != null) {
            dialog.hideProgressDialog();
            // When the activity is finishing, the dialog's animation is stopped but the dialog is
            // not dismissed.
            if (!dialog.getActivity().isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 显示进度框
     *
     * @param activity activity
     * @param textmesg
     * @return 进度框
     */
    @Override
    public HeTCustomNetWorkProgressDialog showLoading(Activity activity, String textmesg) {
        // The version checks only gate a diagnostic log of the activity's state on Android 6.0 and
        // above with a non-null activity; the dialog is built regardless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                    Logc.log(activity.getClass().getSimpleName() + " @@@@@@@@.finish:" + activity.isFinishing() + " destory:"
                            + activity.isDestroyed() + " Restricted:" + activity.isRestricted() + " releaseInstance:"
                            + activity.releaseInstance() + " isTaskRoot:" + activity.isTaskRoot() + " isVoiceInteraction:" + activity.isVoiceInteraction()
                            + " isVoiceInteractionRoot:" + activity.isVoiceInteractionRoot());
                }
            }

        }

        HeTCustomNetWorkProgressDialog dialog = new HeTCustomNetWorkProgressDialog(activity);
        dialog.showProgressDialog(textmesg);
        return dialog;
    }
}
