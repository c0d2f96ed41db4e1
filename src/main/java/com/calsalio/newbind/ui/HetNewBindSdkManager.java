/*
 * Launches one of three binding flows and relays their result to a caller-supplied object. The
 * object is stored untyped by a start method or setbinduisdkinstance. callManualModel, onFailed
 * and onSucess then look up methods by name on com.calsalio.bind.ui.HetBindUiSdkManager through
 * reflection and invoke them on that stored object. A start method or the setter must therefore
 * run first: with a null target, Method.invoke throws NullPointerException for an instance method.
 */
package com.calsalio.newbind.ui;

import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.newbind.ui.activity.BindApScanActivity;
import com.calsalio.newbind.ui.activity.BindChooseWiFiActivity;
import com.calsalio.newbind.ui.activity.BindScanLocalServerActivity;
import com.calsalio.newbind.ui.third.ui.BindMainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HetNewBindSdkManager {

    private Object hetbinduisdkinstance = null;

    public static int localServerDeviceType = 80;

    private static HetNewBindSdkManager instance = null;

    /**
     * 使用getInstance()方法获取单例
     */
    public static HetNewBindSdkManager getInstance() {
        if (instance == null) {
            synchronized (HetNewBindSdkManager.class) {
                if (instance == null) {

                    instance = new HetNewBindSdkManager();

                }
            }
        }
        return instance;
    }


    /**
     * 手动触发配网
     */
    public void callManualModel() throws ClassNotFoundException, NoSuchMethodException, NoSuchFieldException, InvocationTargetException, IllegalAccessException {

        // The class is resolved by name on every call, so ClassNotFoundException reaches the
        // caller if it is not on the classpath.
        Class clazz = Class.forName("com.calsalio.bind.ui.HetBindUiSdkManager");

        Method method = clazz.getMethod("bind");

        // Exceptions thrown inside the target method reach the caller wrapped in
        // InvocationTargetException.
        method.invoke(hetbinduisdkinstance);


    }


    /**
     * 绑定失败，回调method.invoke(hetbinduisdkinstance, apiException)
     *
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public void onFailed(Throwable apiException) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        Class clazz = Class.forName("com.calsalio.bind.ui.HetBindUiSdkManager");

        Method method = clazz.getMethod("onFailed", Throwable.class);

        method.invoke(hetbinduisdkinstance, apiException);

    }


    /**
     * 绑定成功
     *
     * @param deviceBean
     * @param code
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     */
    public void onSucess(final DeviceBean deviceBean, final int code) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        Class clazz = Class.forName("com.calsalio.bind.ui.HetBindUiSdkManager");

        // The lookup needs the target parameter to be declared as Integer rather than int. The int
        // code is boxed when passed to invoke.
        Method method = clazz.getMethod("onSucess", DeviceBean.class, Integer.class);

        method.invoke(hetbinduisdkinstance, deviceBean, code);


    }


    /**
     * 配网结束，资源释放(如果关闭配网界面，注意一定要释放资源)
     */
    public void release() {

        // Finishes the AP, Wi-Fi choice and local-server activities. BindMainActivity from the
        // third-party flow is not finished here, and the stored object is kept.
        ActivityManager.getInstance().finishActivity(BindApScanActivity.class);
        ActivityManager.getInstance().finishActivity(BindChooseWiFiActivity.class);
        ActivityManager.getInstance().finishActivity(BindScanLocalServerActivity.class);

    }


    public void setbinduisdkinstance(Object hetbinduisdkinstance) {
        this.hetbinduisdkinstance = hetbinduisdkinstance;
    }


    /**
     * 执行AP配网任务
     */
    public void startApBind(Context context, Object object) {

        // Stored before the activity starts, so callbacks the flow sends through this singleton
        // reach this object. No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an
        // Activity.
        this.hetbinduisdkinstance = object;

        Intent bindApIntent = new Intent(context, BindApScanActivity.class);
        context.startActivity(bindApIntent);
    }

    /**
     * 执行本地配网任务
     */
    public void startRouterBind(Context context, Object object) {

        this.hetbinduisdkinstance = object;

        Intent localIntent = new Intent(context, BindScanLocalServerActivity.class);
        context.startActivity(localIntent);
    }


    /**
     * 执行第三方配网
     */
    public void startThirdBind(Context context, Object object) {

        this.hetbinduisdkinstance = object;

        Intent thirdBindIntent = new Intent(context, BindMainActivity.class);
        context.startActivity(thirdBindIntent);
    }


}
