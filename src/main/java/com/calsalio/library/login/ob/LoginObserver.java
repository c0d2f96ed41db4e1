package com.calsalio.library.login.ob;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录观察器
 */
public class LoginObserver{
    /**
     * Static, so listeners are shared by every caller whether or not getInstance was used. Being a
     * HashSet, each listener is held once and order of notification is not fixed.
     */
    private static Set<LoginListener> listeners = new HashSet<LoginListener>();
    private static LoginObserver instance = null;


    public static synchronized void clearListeners(){
        listeners.clear();
    }

    /**
     * 单例
     * @return
     */
    public static LoginObserver getInstance() {
        // Checked outside the lock for speed; the field is not volatile.
        if(instance==null){
            synchronized (LoginObserver.class){
                if(instance==null){
                    instance = new LoginObserver();
                }
            }
        }
        return instance;
    }

    /**
     * 添加监听
     * @param listener
     */
    public static synchronized void addListener(LoginListener listener){
        // A null listener is ignored; adding one already present changes nothing.
        if(listener!=null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听
     * @param listener
     */
    public static synchronized void removeListener(LoginListener listener){
        if(listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知登录改变
     * @param state
     */
    public synchronized void notifyLoginState(LoginState state){
        if(state==null){
            return;
        }
        // Runs under the class lock, so a listener that adds or removes listeners from another thread
        // waits until the loop ends.
        synchronized (LoginObserver.class) {
            for(LoginListener listener:listeners){
                if(listener!=null) {
                    listener.onLoginState(state);
                }
            }
        }
    }
}
