/*
 * Base for the bind screens. onCreate takes the DevProductBean and subtitle from the launching
 * Intent, and the product goes into the static currentProduct, so it is shared by all instances.
 * isCurrentProductAdded, isBindCodeRequired and startActivityByDevProBean therefore act on the
 * product of the most recent screen opened with one. initView sets up the top bar and status bar,
 * then calls the subclass's initUI and then initData. The static bindFailed and notifyBindSuccess
 * report outcomes to the one static devBindListener. The loading helpers use the custom loading
 * from CommonCusLoadingManager when one is registered and a ProgressLoadingDialog otherwise.
 */
package com.dev.bind.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dev.bind.ui.R;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.bind.BindInterceptor;
import com.calsalio.module.api.bind.CompleteCallback;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.BaseDialog2;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ProgressLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:绑定module用的基类
 */
public abstract class BaseBindActivity extends BaseActivity {
    /**
     * Null when the layout has no R.id.tophead, so every top-bar helper checks it before use.
     */
    protected CommonTopBar topBar;
    /**
     * Set in onCreate; the dialog buttons in show(String) use it to finish this screen.
     */
    protected BaseBindActivity selfActivity;

    /**
     * 绑定成功的广播event
     */
    public static final String EVENT_BIND_STATUS = "rx.event.bind.status";
    /**
     * Bundle key under which jumpWithProduct stores the product and onCreate reads it back.
     */
    public static final String EXTRA_DEV_PRODUCT_BEAN = "DevProductBean";
    public static final String EXTRA_SUB_TITLE = "subTitle";

    /**
     * Values posted with EVENT_BIND_STATUS; notifyBindSuccess posts STATUS_SUCCESS.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;

    /**
     * Created lazily and reused, and only when no custom loading is registered.
     */
    private ProgressLoadingDialog progressDialog;
    /**
     * Holds what the custom loading returned from showLoading, so hideLoadingDialog can hand the
     * same dialog back.
     */
    private BaseDialog2 loadingHandle;
    protected String subTitle;

    /**
     * One static listener for the process, which receives success and failure from every bind
     * screen.
     */
    public static OnDevBindListener<DeviceBean> devBindListener;
    /**
     * Replaced by each onCreate whose extras hold a DevProductBean, and left as it was otherwise.
     */
    protected static DevProductBean currentProduct;
    private static final List<Integer> productIdList = new ArrayList<>();

    public static void addProductId(int productId) {
        // The int is boxed, so contains compares values, and an id added twice is stored once.
        if (!productIdList.contains(productId)) {
            productIdList.add(productId);
        }
    }

    public static void bindFailed(String errMsg) {
        // The listener gets an Exception carrying the message, which may be null. The log upload
        // service starts whether or not a listener is set.
        if (devBindListener != null) {
            devBindListener.onDevBindFailed(new Exception(errMsg));
        }
        LogcIntentService.startUploadServices(AppDelegate.getAppContext());
    }

    public static void notifyBindSuccess(final DeviceBean deviceBean, final Activity activity) {
        Logc.print("Posting RX_EVENT_BIND_STATUS event");
        // The event is posted before any interceptor runs, whether or not one of them takes over.
        RxManage.getInstance().post(EVENT_BIND_STATUS, STATUS_SUCCESS);
        boolean isInterceptor = false;
        List<BindInterceptor> bindInterceptors = ModuleApiService.getModules(BindInterceptor.class);
        if (bindInterceptors != null && !bindInterceptors.isEmpty()) {
            for (BindInterceptor interceptor : bindInterceptors) {
                if (interceptor != null) {
                    // Each interceptor gets a callback that forwards deviceBean to devBindListener
                    // once it completes.
                    isInterceptor = interceptor.onBindSucessInterceptor(deviceBean.getModuleId(), activity, new CompleteCallback() {
                        @Override
                        public void onComplete(String s) {
                            if (devBindListener != null) {
                                devBindListener.onDevBindSucess(deviceBean);
                            }
                        }
                    });
                }
            }
        }
        // When an interceptor has claimed the success, the listener hears of it only through that
        // callback, so it is not told twice.
        if (isInterceptor) {
            return;
        }

        if (devBindListener != null) {
            devBindListener.onDevBindSucess(deviceBean);
        }
    }


    public boolean isMacOrImeiBind(DevProductBean bean) {
        if (bean == null) {
            return false;
        }
        // Needs a MacAndImeiUtil bind type and a module id other than 64; a supported type with
        // module 64 returns false.
        return MacAndImeiUtil.isBindTypeSupported(bean.getBindType()) && bean.getModuleId() != 64;
    }

    /**
     * 判断当前类中的productbean的productId是否已经添加过
     */
    public boolean isCurrentProductAdded() {
        return currentProduct != null && productIdList.contains(currentProduct.getProductId());
    }


    protected boolean isBindCodeRequired() {
        if (currentProduct == null) {
            return false;
        }

        // True only for module id 1 with a non-empty bind code, and false when there is no current
        // product.
        boolean isMacBind = currentProduct.getModuleId() == 1 ? true : false;
        boolean hasBindcode = !TextUtils.isEmpty(currentProduct.getBindCode()) ? true : false;
        return isMacBind && hasBindcode;
    }

    protected void runOnMainThread(Runnable runnable) {
        // Always posts to the main looper, so the runnable runs later even when this is called on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }


    /**
     * Centred message-only dialog. It is shown before it is returned, so the caller can dismiss
     * it.
     */
    protected CommonDialog showConfirmDialog2(String sureStr, String cancelStr, String msg, BaseDialog.ClickListener listener) {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .dialogType(CommonDialog.DialogType.OnlyMes)
                .messageGravity(Gravity.CENTER)
                .cancelText(cancelStr)
                .confirmText(sureStr)
                .clickListener(listener)
                .message(msg)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 通过bean来跳转别的页面,要求其中的数据都已经填充好了
     */
    public void jumpWithProduct(Class<?> desActivity, DevProductBean bean) {
        Bundle bundle = new Bundle();
        // The receiving screen's onCreate reads this extra back and makes it the shared
        // currentProduct.
        bundle.putSerializable(EXTRA_DEV_PRODUCT_BEAN, bean);
        jumpToTarget(desActivity, bundle);
    }

    public void bindSucess(final DeviceBean bean) {
        // Passes this activity as the context that BindInterceptor modules receive.
        notifyBindSuccess(bean, this);
    }

    /**
     * Takes a String key and reads shared preferences, unlike Activity.getString(int), which reads
     * resources.
     */
    protected String getString(String key) {
        return SharePreferencesUtil.getString(this, key);
    }

    protected void gotoWiFiSetting() {
        // Opens the Wi-Fi settings screen on API levels above 10 and the wireless settings screen
        // otherwise.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            this.startActivity(new Intent(
                    android.provider.Settings.ACTION_WIFI_SETTINGS));

        } else {
            this.startActivity(new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));

        }
    }

    protected void hideLeft() {
        if (topBar != null) {
            topBar.hideLeft();
        }

    }


    public void hideLoading() {
        hideLoadingDialog();
    }


    public void hideLoadingDialog() {
        // Follows the same choice as showLoadingDialog. With a custom loading, the stored handle
        // is handed back to it; otherwise the progress dialog is dismissed unless the activity is
        // finishing.
        if (CommonCusLoadingManager.getInstance().getCusLoading() != null) {
            CommonCusLoadingManager.getInstance().getCusLoading().hideLoading(loadingHandle);
        } else if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        if (topBar != null) {
            topBar.setIsTint(true);
            //定义topbar的左边事件
            topBar.setLeftClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });


        }
        /**
         * 全屏后状态栏部分处理
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Chooses a different transparent status-bar setup on Android M and above.
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }

        // initUI runs before initData, so a subclass can build its views before loading data into
        // them.
        initUI();
        initData();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selfActivity = this;
        // Extras are read before super.onCreate. A missing bundle, or a value that is not a
        // DevProductBean, leaves the earlier static currentProduct in place.
        Bundle bundle = getIntent().getExtras();
        Object obj = null;
        if (bundle != null) {
            obj = bundle.getSerializable(EXTRA_DEV_PRODUCT_BEAN);
            if (obj != null && obj instanceof DevProductBean) {
                currentProduct = (DevProductBean) obj;
            }
            subTitle = bundle.getString(EXTRA_SUB_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    protected void putString(String key, String value) {
        SharePreferencesUtil.putString(this, key, value);
    }

    protected void setLeftClick(final View.OnClickListener listener) {

        if (topBar != null) {
            topBar.setLeftClick(listener);
        }
    }

    protected void setRightIcon(int imgLocalId, final View.OnClickListener listener) {

        if (topBar != null) {
            topBar.setRightIcon(imgLocalId, listener);
        }
    }

    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    protected void show(String msg, BaseDialog.ClickListener listener) {
        // Left-aligned message with the confirm button hidden, leaving only the cancel button.
        CommonDialog dialog = new CommonDialog.Builder(this)
                .dialogType(CommonDialog.DialogType.OnlyMes)
                .messageGravity(Gravity.LEFT)
                .confirmVisibility(View.GONE)
                .cancelText("取消")
                .clickListener(listener)
                .message(msg).create();
        dialog.show();
    }

    protected CommonDialog showDlg(String msg, BaseDialog.ClickListener listener) {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .dialogType(CommonDialog.DialogType.OnlyMes)
                .messageGravity(Gravity.CENTER)
                .cancelText("取消")
                .clickListener(listener)
                .message(msg).create();
        dialog.show();
        return dialog;
    }

    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    public void showLoadingDialog(String loadingMsg) {
        if (CommonCusLoadingManager.getInstance().getCusLoading() != null) {
            // The returned handle is kept so hideLoadingDialog can close the same dialog.
            loadingHandle = (BaseDialog2) CommonCusLoadingManager.getInstance().getCusLoading().showLoading(this, loadingMsg);
        } else {
            if (progressDialog == null) {
                progressDialog = new ProgressLoadingDialog(mContext);
            }

            // A null or empty message shows the plain dialog; otherwise the text is shown with it.
            if (TextUtils.isEmpty(loadingMsg)) {
                progressDialog.show();
            } else {
                progressDialog.showMessage(loadingMsg);
            }
        }
    }

    public void showPermissionDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.common_basic_help);
        dialog.setMessage(R.string.common_basic_string_help_text);
        // The quit button only closes the dialog, while the settings button runs the caller's
        // listener. Because the dialog is not cancelable, the user must pick one of the two.
        dialog.setNegativeButton(R.string.common_basic_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //点击手动设置后跳转至设置界面
        dialog.setPositiveButton(R.string.common_basic_settings, listener);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void startActivityByDevProBean(Class<?> desActivity) {
        // Uses the static currentProduct, which is null when no screen has received one yet.
        jumpWithProduct(desActivity, currentProduct);
    }

    protected boolean isCurrentMacOrImeiBind() {
        return isMacOrImeiBind(currentProduct);
    }


    public void showLoading() {
        showLoadingDialog(null);
    }

    protected void show(String msg) {
        CommonDialog dialog = new CommonDialog.Builder(this)
                .dialogType(CommonDialog.DialogType.OnlyMes)
                .messageGravity(Gravity.CENTER)
                .confirmVisibility(View.GONE)
                .cancelText("取消")
                .clickListener(new BaseDialog.ClickListener() {
                    @Override
                    public void onCancelClick() {
                        selfActivity.finish();

                    }

                    @Override
                    public void onConfirmClick(String... strings) {
                        selfActivity.finish();
                    }
                })
                .message(msg).create();
        dialog.show();
    }

    protected abstract void initData();

    protected abstract void initUI();
}
