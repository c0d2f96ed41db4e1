/*
 * Keeps the current user id and runs one background thread that repeatedly calls the user-status
 * request Api.get(). When a status result carries a particular code, it posts the server message
 * on the "loginout" event through RxManage. startUserStatusDaemon creates and starts the thread
 * once. onTerminate clears the running flag and, from a separate thread, wakes the daemon so its
 * loop can end. Both share the byte-array lock: the daemon holds it for its whole loop and
 * releases it only while waiting, so a notify can reach it only then. isLogin just delegates to
 * TokenManager.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.ApiResult;

public class UserLoginStatusManager {
    private String userId = null;
    /**
     * Zero-length array used only as a monitor: the daemon waits on it and onTerminate notifies on
     * it.
     */
    private byte[] lock = new byte[0];
    private Thread deamonThread = null;
    /**
     * Loop condition of the daemon; once cleared, the loop exits after its current wait or request
     * returns.
     */
    private boolean running = true;//守护线程是否正在运行
    /**
     * Milliseconds between status checks, 10 * 60 * 1000 = 600000 (ten minutes) by default,
     * replaced by every startUserStatusDaemon call.
     */
    private int interval = 10 * 60 * 1000;

    public static UserLoginStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class InstanceHolder {
        static final UserLoginStatusManager instance = new UserLoginStatusManager();
    }


    public String getUserId() {
        return userId;
    }

    public boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    /**
     * Notifying from a new thread keeps the caller from blocking: that thread waits for the lock,
     * which the daemon gives up only inside wait, then wakes it.
     */
    public void onTerminate() {
        running = false;
        if (deamonThread != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }, "onTerminate").start();
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 开启用户状态守护线程
     */
    public void startUserStatusDaemon(int interval) {

        // Stored even when the thread already exists, so a repeat call changes the wait used by
        // the running loop from its next wait on.
        this.interval = interval;

        // Only the first call creates and starts the thread and sends the startup request; later
        // calls only change the interval.
        if (deamonThread == null) {
            deamonThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (running) {
                            // With no auth model or an empty access token the loop waits one extra
                            // interval first, then still sends the status request.
                            if (TokenManager.getInstance().getAuthModel() == null
                                    || TextUtils.isEmpty(TokenManager.getInstance().getAuthModel().getAccessToken())) {
                                try {
                                    lock.wait(UserLoginStatusManager.this.interval);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();

                                }
                            }

                            // Results arrive through the RxSchedulers transformer used by Api.get;
                            // request errors go to the empty error action and are dropped.
                            Api.getInstance().get().subscribe(new rx.functions.Action1<ApiResult>() {
                                @Override
                                public void call(ApiResult s) {
                                    // A result with this code is forwarded on the "loginout"
                                    // event with the server message; any other code is ignored.
                                    if (s != null && 100021006 == s.getCode()) {
                                        RxManage.getInstance().post("loginout", s.getMsg());
                                    }

                                }
                            }, new rx.functions.Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                }
                            });
                            try {
                                // wait releases the lock, letting onTerminate's notifyAll cut the
                                // pause short; otherwise the next check comes after interval
                                // milliseconds.
                                lock.wait(UserLoginStatusManager.this.interval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            deamonThread.setName("deamonThread");
            deamonThread.start();

            // One extra status request when the daemon starts; its result, error and completion
            // callbacks are all empty, so nothing is done with the reply.
            Api.getInstance().get().subscribe(new rx.functions.Action1<ApiResult>() {
                @Override
                public void call(ApiResult s) {
                }

            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                }
            }, new rx.functions.Action0() {
                @Override
                public void call() {

                }
            });
        }

    }
}
