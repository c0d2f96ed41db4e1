/*
 * Abstract base for the version screens. onCreate removes the title bar, sets the orientation,
 * inflates getLayoutId(), registers with ActivityManager, binds ButterKnife, stores context and
 * finally calls the initView hook. Subclasses set up their views in initView and call
 * super.initView() for the status bar. One reused CommonDialog and one loading dialog serve as
 * shared helpers. A custom loading view registered in CommonCusLoadingManager takes priority over
 * the built-in ProgressLoadingDialog. onDestroy clears the RxManage instance it obtained in
 * onCreate.
 */
package com.calsalio.version.lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class HetVersionBaseActivity extends HetBaseActivity {


    /**
     * Created on first showDialog and set back to null by dismissDialog, so the next show builds a
     * new dialog.
     */
    private CommonDialog dialog;
    private ProgressLoadingDialog loadingDialog;
    /**
     * Holds the handle returned by the custom loading's showLoading, so hideLoadingDialog can give
     * the same object back.
     */
    private BaseDialog2 loadingView;
    public RxManage rxManage;
    /**
     * Set to this activity before initView runs, because subclasses call context.getString and
     * build dialogs from it inside initView.
     */
    public Context context;

    /**
     * 绑定视图
     */
    public abstract int getLayoutId();

    @Override
    protected void closeActivity() {
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setScreenOrientation(this, 1);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Registering here is what lets closeActivity finish the screen through ActivityManager.
        ActivityManager.getInstance().addActivity(this);
        // 在此初始化
        rxManage = RxManage.getInstance();
        ButterKnife.bind(this);
        context = this;
        initView();
    }

    public void initView() {
        // API level 23 and above use a different status-bar helper than older releases.
        if (Build.VERSION.SDK_INT >= 23) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    /**
     * 显示Dialog
     *
     * @param title
     * @param mes
     * @param right
     * @param clickListener
     */

    public void showDialog(String title, String mes, String right, BaseDialog.ClickListener clickListener) {
        // A dialog that already exists is reconfigured with the new title, message, button text
        // and listener, not rebuilt.
        if (dialog == null) {
            dialog = new CommonDialog(context);
        }
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setConfirmText(right);
        dialog.setTitle(title);
        dialog.setMessage(mes);
        dialog.setClickListener(clickListener);
        dialog.show();
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        // Does nothing while the activity is finishing, and in that case the dialog reference is
        // kept.
        if (dialog != null && !this.isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showLoadingDialog(String msg) {
        // The choice between the custom loading and the built-in dialog is made again on each
        // call, and hideLoadingDialog makes the same check.
        if (null != CommonCusLoadingManager.getInstance().getCustomLoading()) {
            loadingView = (BaseDialog2) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading((Activity) context, msg);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new ProgressLoadingDialog(context);
            }
            loadingDialog.showMessage(msg);
        }
    }


    /**
     * 隐藏加载对话框
     */
    public void hideLoadingDialog() {
        if (null != CommonCusLoadingManager.getInstance().getCustomLoading()) {
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(loadingView);
        } else {
            // The built-in dialog is kept after dismiss, so the next showLoadingDialog reuses it.
            if (loadingDialog != null && !this.isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown. The update screen registers its download-event
        // listener on this RxManage.
        rxManage.clear();
        ButterKnife.unbind(this);
    }
}
