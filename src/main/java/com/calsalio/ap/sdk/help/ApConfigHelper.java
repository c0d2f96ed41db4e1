/*
 * Abstract base for a background state machine that scans for access points, joins one, and then
 * joins a router. The constructor calls initFields and starts helperThread. That thread holds lock
 * and keeps running the subclass step for the current ApStep (doScan, doConnectAp or
 * doConnectRouter), or waits on lock in WAIT. Public calls such as startScan, connectAp,
 * connectRouter and pause only write mode through switchMode, whose switch thread wakes the
 * waiting loop. release ends both threads, and subclasses supply the steps, the readiness check
 * and router credential handling.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.calsalio.module.util.Logc;

public abstract class ApConfigHelper {
    protected ScanResult apScanResult;
    protected String apSsid;
    protected String apPassword;
    protected ScanResult routerScanResult;
    protected String routerSsid;
    protected String routerPassword;
    protected OnApScanListener scanListener;
    protected OnApConnectListener connectListener;
    protected OnApConfigListener routerListener;
    /**
     * Runs runStateLoop from the constructor until release.
     */
    private Thread helperThread;
    /**
     * Created on the first switchMode call and reused after that. Each later switch interrupts it
     * so it calls notifyAll again.
     */
    private Thread switchThread = null;
    /**
     * Monitor shared by both threads. The state loop holds it except while waiting, so the switch
     * thread can only notify during WAIT.
     */
    private byte[] lock = new byte[0];
    private boolean running = true;
    /**
     * The loop starts in SCANNING, so doScan can run as soon as the helper is constructed, before
     * startScan sets scanListener.
     */
    protected ApStep mode = ApStep.SCANNING;
    protected String filter = "";
    protected int connType = 0;
    protected Context context;

    public ApConfigHelper(Context activity) {
        Logc.info("ApHelper Create");
        this.context = activity;
        // Called from the superclass constructor and before the thread starts. Any subclass field
        // initializers run after it and overwrite what it set.
        initFields();
        helperThread = new Thread(new Runnable() {

            @Override
            public void run() {
                runStateLoop();
            }
        });
        helperThread.start();
    }
    abstract void initFields();

    /**
     * 检查是否已可连接
     * @return 是
     */
    public abstract boolean isReady();

    private void runStateLoop() {
        try {
            synchronized (lock) {
                // Each pass re-reads mode, so a step method is called again and again while mode
                // is unchanged.
                while (running) {
                    switch (mode) {
                        case SCANNING:
                            try {
                                doScan();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONNECT:
                            try {
                                doConnectAp(apSsid, apPassword);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONNROUTER:
                            try {
                                doConnectRouter();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case WAIT:
                            // Releases lock until the switch thread's notifyAll. An interrupt here
                            // from release leaves the loop through the outer catch.
                            lock.wait();
                            break;
                        case EXIT:
                            // Falls through to default, and the while test then ends the loop.
                            running = false;
                        default:
                            break;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换状态
     * @param nStep 下一个状态值
     */
    private void switchMode(ApStep nStep) {
        // mode is written first, so the loop sees the new step on its next pass or after it is
        // woken.
        mode = nStep;

        if (switchThread != null) {
            switchThread.interrupt();
        } else {
            switchThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            // Notifies before checking running, so one last notify is sent even
                            // while shutting down.
                            lock.notifyAll();
                            if (running == false) {
                                break;
                            }

                            try {
                                // Sleeps until switchMode interrupts it; the interrupt is
                                // swallowed and the loop notifies again.
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }, "switchMode-");
            switchThread.start();
        }

    }

    protected void waitMode() {
        switchMode(ApStep.WAIT);
    }

    /**
     * 切换到连接路由器状态
     */
    public void connectRouter() {
        this.switchMode(ApStep.CONNROUTER);
    }

    /**
     * 连接AP热点
     * @param ssid wifi用户名
     * @param pswd wifi密码
     * @param listener 连接状态监听
     */
    public void connectAp(String ssid, String pswd, OnApConnectListener listener) {
        // Credentials are stored before the mode change, because the state loop passes apSsid and
        // apPassword to doConnectAp.
        this.connectListener = listener;
        apSsid = ssid;
        apPassword = pswd;
        this.pause();
        switchMode(ApStep.CONNECT);
        if (null != listener) {
            // State 21 is reported on the caller's thread, before the loop has begun connecting.
            listener.onApConnState(21, "config dev...");
        }
    }

    /****
     * 重新连接已连接的热点
     * @return 始终为 false
     */
    public boolean startConnect() {
        // Switches only when not already connecting; the return value is always false.
        if (this.mode != ApStep.CONNECT)
            this.switchMode(ApStep.CONNECT);
        return false;
    }

    /**
     * 设置路由器wifi用户名密码
     * @param ssid wifi用户名
     * @param pswd wifi密码
     */
    protected abstract void setRouterCredentials(String ssid, String pswd);
    protected abstract void doScan() throws InterruptedException;

    protected abstract void doConnectAp(String ssid, String pswd) throws InterruptedException;

    protected abstract void doConnectRouter() throws InterruptedException;

    public void release() {
        // running is cleared before the interrupts, so both loops exit instead of continuing after
        // they wake.
        running = false;
        if (helperThread != null) {
            mode = ApStep.EXIT;
            helperThread.interrupt();
            helperThread = null;
        }
        if (switchThread != null) {
            switchThread.interrupt();
            switchThread = null;
        }
        Logc.info("ApHelper release");
    }

    public abstract String getModeName();

    public ScanResult getApScanResult() {
        return apScanResult;
    }

    public ScanResult getRouterScanResult() {
        return this.routerScanResult;
    }

    /**
     * Return the router credentials, not the AP ones.
     */
    public String getConnectedPassword() {
        return routerPassword;
    }

    public String getConnectedSsid() {
        return routerSsid;
    }

    /**
     * Stored for subclasses; BaseApModuleFactory passes the bean's radio cast name here.
     */
    public void setFilter(String regex) {
        this.filter = regex;


    }

    public void setRouterListener(OnApConfigListener listener) {
        this.routerListener = listener;
    }

    public void setRouterWiFi(String ssid, String pswd) {
        // Delegates to the subclass, which decides where the router credentials are kept.
        setRouterCredentials(ssid, pswd);
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    /**
     * 开始扫描附近热点
     * @param listener listener
     */

    public void startScan(OnApScanListener listener) {
        this.scanListener = listener;
        switchMode(ApStep.SCANNING);
    }

    /**
     * 暂停(切换到等待状态)
     */
    public void pause() {
        this.waitMode();
    }
}
