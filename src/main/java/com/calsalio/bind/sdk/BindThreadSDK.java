/*
 * Runs a step machine (WAIT, SCAN, BIND, EXIT) on a worker thread that starts in the constructor.
 * Subclasses drive it with startScan, startBind, pause and shutdown, and receive progress through
 * onScanProgress and onBindProgress. In SCAN or BIND the worker increments a counter each tick,
 * reports it, and sleeps for scanInterval. When the counter passes its timeout, the step falls
 * back to WAIT. Step changes wake the worker through notifyAll on a shared lock.
 */
package com.calsalio.bind.sdk;

import com.calsalio.bind.util.BindConst;

/**
 * desc: 自动化控制
 */

public abstract class BindThreadSDK {
    /**
     * Zero-length array used only as a monitor. The worker holds it for the whole loop and
     * releases it only while inside wait.
     */
    private byte[] lock = new byte[0]; // 用作同步锁
    /**
     * Read by the worker on each loop pass, so a change takes effect after the current wait
     * returns.
     */
    private BindConst.BindStep step;

    // 线程是否继续运行
    protected boolean running = true;
    /**
     * Kept as float so they can be passed straight to the float progress callbacks.
     */
    private float scanCount = 0;
    private float bindCount = 0;
    public Thread workerThread = null;
    /**
     * Milliseconds between ticks, used in both SCAN and BIND.
     */
    protected int scanInterval = 1000;
    /**
     * A tick count, not a time. With an interval of 1000 ms and a timeout of 100, the scan runs
     * about 100 seconds, and the 101st tick switches to WAIT.
     */
    private int scanTimeout = 100;
    private int bindTimeout = 100;

    /**
     * Starts in WAIT, so the new worker blocks until the first step change.
     */
    public BindThreadSDK() {
        this.step = BindConst.BindStep.WAIT;

        // 然后创建一个独立的工作线程
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 整个循环都持有同步锁，wait 时释放
                    synchronized (lock) {
                        while (running) {
                            switch (step) {
                                case WAIT: {
                                    // No timeout: the worker sleeps until setStep calls notifyAll.
                                    lock.wait();
                                    break;
                                }
                                case SCAN: {
                                    if (tickScan()) {
                                        // When tickScan returns false there is no wait; the loop
                                        // reads step again, now WAIT, and blocks.
                                        lock.wait(scanInterval);
                                    }
                                    break;
                                }
                                case BIND: {
                                    if (tickBind()) {
                                        lock.wait(scanInterval);

                                    }
                                    break;
                                }
                                case EXIT: {
                                    // 如果想一次性运行，这里应该退出
                                    running = false;
                                    break;
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // shutdown interrupts the worker while it waits, and it ends here.
                    e.printStackTrace();
                } finally {
                    // 最后，别忘了清理工作数据
                    scanCount = 0;
                    // Counters are reset however the loop ends.
                    bindCount = 0;
                }
            }
        }, "BindThreadSDK");

        workerThread.start();
    }

    private boolean tickBind() {
        bindCount++;
        // Example: with a timeout of 100, ticks 1 to 100 report progress, and tick 101 switches to
        // WAIT without a callback.
        if (bindCount > bindTimeout) {
            step = BindConst.BindStep.WAIT;
            return false;
        }

        onBindProgress(bindCount, bindTimeout);
        return true;
    }

    /**
     * The notify runs on a new thread because notifyAll needs the lock, which the worker holds
     * except while waiting. The helper thread blocks on it instead of the caller.
     */
    private void setStep(BindConst.BindStep step) {
        this.step = step;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }, "bind").start();
    }

    private boolean tickBindAgain() {
        bindCount++;
        if (bindCount > bindTimeout) {
            step = BindConst.BindStep.WAIT;
            return false;
        }

        onBindProgress(bindCount, bindTimeout);
        return true;
    }

    private boolean tickScan() {
        float onceTimes = 1;
        scanCount = scanCount + onceTimes;
        if (scanCount > scanTimeout) {
            // 停止扫描操作，进入等待状态
            step = BindConst.BindStep.WAIT;
            return false;
        }

        onScanProgress(scanCount, scanTimeout);
        return true;
    }

    /**
     * 1
     * 开始扫描操作
     */
    protected void startScan() {
        // Both counters are reset before the switch, so each scan starts from zero.
        scanCount = 0;
        bindCount = 0;
        setStep(BindConst.BindStep.SCAN);
    }

    /**
     * 2
     * 开始绑定操作
     */
    protected void startBind() {
        scanCount = 0;
        bindCount = 0;
        setStep(BindConst.BindStep.BIND);
    }

    /**
     * 3
     * 停止绑定，或扫描
     */
    protected void pause() {
        setStep(BindConst.BindStep.WAIT);
    }

    /**
     * 4
     * 完全停止扫描操作
     */
    protected void shutdown() {
        // running is cleared and the worker interrupted, so the loop ends whether the worker is
        // waiting or between passes.
        running = false;
        scanCount = 0;
        bindCount = 0;
        if (null != workerThread) {
            workerThread.interrupt();
        }
        setStep(BindConst.BindStep.EXIT);
    }

    public void setScanInterval(int interval) {
        // Values of zero or less are ignored. wait(0) would wait with no limit, and a negative
        // value makes wait throw.
        if (interval <= 0) {
            return;
        }
        this.scanInterval = interval;
    }

    //回调接口，扫描进度
    protected abstract void onScanProgress(float progress, float total);

    //回调接口，绑定进度
    protected abstract void onBindProgress(float progress, float total);

    /**
     * Not validated: with 0, the first tick (count 1 > 0) switches straight to WAIT.
     */
    public void setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public void setBindTimeout(int bindTimeout) {
        this.bindTimeout = bindTimeout;
    }
}
