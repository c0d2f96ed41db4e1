/*
 * Hooks the binding UI layer into application startup. Construction adds bind type 10 to the
 * supported set. After the parent lifecycle's onCreate, it plugs a QR scanner into the code SDK
 * and maps the scanner and permission interfaces to their implementations for modules. It then
 * registers the bind helper and the loading view as library services and registers the reader
 * activity with the router. Terminating does nothing beyond the parent.
 */
package com.dev.bind.ui;

import android.app.Application;

import com.dev.bind.ui.sdk.QrScanSDK;
import com.dev.bind.ui.view.ReadLibraryActivity;
import com.dev.bind.ui.view.ShowLoadingView;
import com.calsalio.bind.HeTBindSdkLifeCycle;
import com.calsalio.bind.api.util.PermissionApi;
import com.calsalio.bind.api.util.QrScanApi;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.library.comm.Activitys;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.permission.PermissionRequester;
import com.calsalio.module.api.qr.QrScanner;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.LibraryService;

public class HeTBindUILifeCycle extends HeTBindSdkLifeCycle {

    public HeTBindUILifeCycle() {
        // Adds 10 to the bind types that MacAndImeiUtil reports as supported;
        // FailedActivity.onRetry checks that set through isBindTypeSupported to skip the WiFi
        // input screen.
        MacAndImeiUtil.addBindType(10);
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        Logc.info("##uu##tortanex.HeTBindUILifeCycle.onCreate");

        //注册扫码服务
        QrCodeSDK.getInstance().setScanSDK(new QrScanSDK());
        //扫码与权限服务交给模块（如 Clink 直连模块的配网）
        ModuleApiService.addClass(QrScanner.class, QrScanApi.class);
        ModuleApiService.addClass(PermissionRequester.class, PermissionApi.class);

        //模块服务对外入口
        LibraryService.registerClass(HeTDevBindSDK.class);
        //注册ShowLoadingView服务
        LibraryService.registerClass(ShowLoadingView.class);

        //注册页面到路由
        Activitys.register(ReadLibraryActivity.class);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
