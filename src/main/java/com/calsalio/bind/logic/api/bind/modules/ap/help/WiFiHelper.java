/*
 * Runs Wi-Fi scanning, device-AP connection and router connection on one background thread, while
 * subclasses supply the actual steps. The constructor starts scanThread, which loops in process()
 * under lock, parks in lock.wait() while wait is true, and otherwise runs the abstract method that
 * matches step. Public calls set step through switchMode, which wakes the loop by starting or
 * interrupting the separate wake thread, and that thread answers each wake-up with notifyAll.
 * stopScan parks the loop again, and stop ends it for good.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.help;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.modules.ap.callback.NetWorkConnectListener;
import com.calsalio.udp.wifi.utils.ByteUtils;

/**
 * WiFi帮助类
 */
public abstract class WiFiHelper {
    protected Context context;
    private Thread wake = null;
    /**
     * A zero-length array used only as the monitor shared by scanThread and wake.
     */
    private byte[] lock = new byte[0];
    private boolean running = true;
    /**
     * Holds one of the four constants below; UNKNOW matches no branch in process, so the loop goes
     * straight back to its wait check.
     */
    private int step = 0;
    final int SCANNONG = 0;
    final int CONNECT = 1;
    final int CONNROUTER = 2;
    final int UNKNOW = 3;
    private Thread scanThread;
    /**
     * While true, each wake-up runs the current step once and parks again; while false, which only
     * startScan and stop set, the step repeats back to back.
     */
    private boolean wait = true;

    protected OnWiFiConnectListener onWiFiConnectListener;
    protected OnWiFiScanListener onWiFiScanListener;
    protected NetWorkConnectListener netWorkConnectListener;

    /**
     * 构造方法
     */
    public WiFiHelper(Context context) {
        this.context = context;
        scanThread = new Thread(new Runnable() {
            public void run() {
                process();
            }
        });
        scanThread.start();
    }

    /** 处理线程 */
    private void process() {
        // The lock is held for the whole loop and released only inside lock.wait, so wake's
        // notifyAll can only get in while this thread is parked.
        synchronized (lock) {
            while (running) {
                if (wait) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
                if (step == SCANNONG) {
                    try {
                        scanWiFi();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (step == CONNECT) {
                    try {
                        connectWiFi();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The flag is cleared after every connect attempt, whether it finished
                        // normally or was interrupted.
                        if (netWorkConnectListener != null) {
                            netWorkConnectListener.setIsconnApCountTrigger(false);
                        }
                    }
                } else if (step == CONNROUTER) {
                    try {
                        connectRouter();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The first call starts wake, which calls notifyAll and waits in a loop; later calls interrupt
     * it so its wait throws, it loops, and it calls notifyAll again.
     */
    private void switchMode(int i) {
        step = i;
        if (wake != null) {
            wake.interrupt();
        } else {
            wake = new Thread(new Runnable() {
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            lock.notifyAll();
                            if (running) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }, "switchMode-" + ByteUtils.getCurrentTime());
            wake.start();
        }

    }

    public void connRouter() {
        switchMode(CONNROUTER);
    }

    /**
     * 连接WiFi
     *
     * @param wifiName               wifi名字
     * @param password               连接密码
     * @param onWiFiConnectListener  连接监听
     */
    public void connect(String wifiName, String password, OnWiFiConnectListener onWiFiConnectListener) {
        // The scan is parked first, and the target is given to the subclass before switching to
        // CONNECT, so the background step finds it in place.
        stopScan();
        this.onWiFiConnectListener = onWiFiConnectListener;
        connectWiFi(wifiName, password);
        switchMode(CONNECT);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setNetWorkConnectListener(NetWorkConnectListener netWorkConnectListener) {
        this.netWorkConnectListener = netWorkConnectListener;
    }

    /**
     * 设置主路由器密码
     *
     * @param routerpassword <br>
     */
    public void setRouterPassword(String routerpassword) {
        setRouterpassword(routerpassword);
    }

    /**
     * 设置主路由ssid
     *
     * @param routerssid
     */
    public void setRouterSsid(String routerssid) {
        setRouterssid(routerssid);
    }

    /**
     * 搜索WiFi
     *
     * @param onWiFiScanListener
     */
    public void startScan(OnWiFiScanListener onWiFiScanListener) {
        // Clearing wait makes scanWiFi repeat until stopScan, connect or stop sets wait again.
        this.onWiFiScanListener = onWiFiScanListener;
        wait = false;
        switchMode(SCANNONG);
    }

    /**
     * There is no way back: running stays false and scanThread is nulled, and nothing here
     * recreates it, so a stopped helper cannot scan again.
     */
    public void stop() {
        if (scanThread != null) {
            running = false;
            wait = false;
            step = UNKNOW;
            scanThread.interrupt();
            scanThread = null;
            if (wake != null) {
                wake.interrupt();
            }
        }
    }

    public void stopScan() {
        waitfor();
    }

    protected void waitfor() {
        // Acts only while the loop is in repeat mode after startScan; a second call, or a call
        // after connect or connRouter, does nothing.
        if (!wait) {
            wait = true;
            step = UNKNOW;
            if (scanThread != null)
                scanThread.interrupt();
        }
    }

    /**
     * 供子类继承的扫描方法
     *
     * @throws InterruptedException
     */
    protected abstract void scanWiFi() throws InterruptedException;

    /**
     * 供子类继承的连接方法
     *
     * @throws InterruptedException
     */
    protected abstract void connectWiFi() throws InterruptedException;

    /**
     * 设置主路由器密码
     *
     * @param routerpassword
     */
    protected abstract void setRouterpassword(String routerpassword);

    /**
     * 设置主路由ssid
     *
     * @param routerssid
     */
    protected abstract void setRouterssid(String routerssid);

    /**
     * @throws InterruptedException
     */
    protected abstract void connectRouter() throws InterruptedException;

    /**
     * 连接WiFi
     *
     * @param wifiName wifi名字
     * @param password 连接密码
     */
    protected abstract void connectWiFi(String wifiName, String password);

    /**
     * Empty by default and changed only by setFilter; it is read by subclasses.
     */
    protected String filter = "";
}
