/*
 * Finds the module driver for a ModuleBean, first by product id and then by module id, and keeps
 * it in one field. Drivers that are ModuleConfig get a NetWorkApi built from the UDP and HTTP
 * APIs. Scan, bind, interval, stop and release are then handed to that driver. The int results are
 * 0 for success, 1 or 2 for missing input or driver, 3 for no module found, or whatever the driver
 * returns.
 */
package com.calsalio.bind.sdk;

import android.app.Activity;

import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.api.udp.SocketUdpApi;
import com.calsalio.bind.api.udp.UdpSdk;
import com.calsalio.bind.sdk.callback.IModuleConfigSDK;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.ProductIdManager;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.base.ModuleConfig;
import com.calsalio.module.base.ModuleDriver;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;
import com.calsalio.module.util.Logc;

/**
 * <p>描述：配网sdk </p>
 * 1. Module扫描，配网，绑定，停止配网。<br>
 */
public class ModuleConfigSDK implements IModuleConfigSDK {


    /**
     * Shared by every method. onModuleScan replaces it on each call, while onModuleBind resolves
     * it only when it is empty, so a bind after a scan reuses the scan's driver.
     */
    private ModuleDriver moduleFactory;

    /**
     * 根据moduleBean判断module工厂类型。
     * <p>
     * 异常：
     * 1、module工厂类型为空。
     *
     * @param moduleBean
     * @return
     */
    private int createModule(ModuleBean moduleBean) {
        //工厂类型为空，创建工厂类型。
        if (null == moduleFactory) {
            // Reuses an existing driver without looking it up again.
            getFactory(moduleBean);
        }

        //如果工厂类型为空，退出执行方法。
        if (null != moduleFactory) {
            //业务方实现方法
            if (moduleFactory instanceof ModuleConfig) {
                ((ModuleConfig) moduleFactory).setModuleApi(new NetWorkApi(new SocketUdpApi(), new SampleHeTHttpApi()
                        , new UdpSdk()));
            }
        } else {
            Logc.error("uu.>>>>>>no found module,moduleId is " + moduleBean.getModuleId());
            return 3;
        }

        return 0;
    }

    /**
     * A product-id match wins; otherwise the module-id lookup result is stored, even when it is
     * null, which clears any earlier driver.
     */
    private void getFactory(ModuleBean moduleBean) {
        //模块化，根据productId获取module
        ModuleDriver moduleFactory0 = (ModuleDriver) ProductIdManager.getInstance().getProduct(moduleBean.getProductId());
        if (null != moduleFactory0) {
            this.moduleFactory = moduleFactory0;
        } else {
            this.moduleFactory = (ModuleDriver) BindModuleManager.getInstance().getModule(moduleBean.getModuleId());
        }
    }


    /**
     * Returns 0 until a driver has been resolved.
     */
    @Override
    public int getInterval() {
        if (null != moduleFactory) {
            return moduleFactory.getInterval();
        }
        return 0;
    }

    /**
     * 开始配网，设置回调。
     * <p>
     * 异常：
     * 1、无搜索到module，创建module实例失败。
     *
     * @param moduleBean
     * @param result
     * @return
     */
    @Override
    public int onModuleBind(ModuleBean moduleBean, ResultCallback result) {
        //获取创建工厂实现实例。
        int code;
        code = createModule(moduleBean);
        // No driver was found, so the failure code 3 is returned without connecting.
        if (3 == code) {
            return code;
        }

        if (null != moduleFactory) {
            if (null != moduleBean) {
                // On success the driver's own result code is returned.
                code = moduleFactory.onModuleConnect(moduleBean, result);
            } else {
                return 2;
            }
        } else {
            return 1;
        }

        return code;
    }

    /**
     * 扫描设备
     * <p>
     * 异常：
     * 1、module工厂类型为空。
     *
     * @param moduleBean
     * @param result
     * @return
     */
    @Override
    public int onModuleScan(Activity activity, ModuleBean moduleBean, StatusCallback result) {
        //获取创建工厂实现实例。
        if (null != moduleBean) {
            // A scan always resolves the driver again from this bean.
            getFactory(moduleBean);
            if (null != moduleFactory) {
                //业务方实现方法
                if (moduleFactory instanceof ModuleConfig) {
                    ((ModuleConfig) moduleFactory).setModuleApi(new NetWorkApi(new SocketUdpApi(), new SampleHeTHttpApi()
                            , new UdpSdk()));
                }
                return moduleFactory.onModuleConfig(activity, moduleBean, result);
            } else {
                Logc.error("uu.>>>>>>no found module,moduleId is " + moduleBean.getModuleId());
                return 3;
            }
        } else {
            return 1;
        }
    }

    /**
     * 释放资源
     * <p>
     * 异常：
     * 1、module工厂类型为空。
     */
    @Override
    public void release() {
        //释放module相关的数据
        if (null != moduleFactory) {
            // Does nothing when no driver has been resolved.
            moduleFactory.onDestroy();
        }
    }

    /**
     * 停止配网
     * <p>
     * 异常：
     * 1、module工厂类型为空。
     */
    @Override
    public void stopConfig() {
        //停止配网
        if (null != moduleFactory) {
            // Does nothing when no driver has been resolved.
            moduleFactory.onStopConfig();
        }
    }


}
