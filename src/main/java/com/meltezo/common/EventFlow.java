/*
 * An event object that carries a type and a shared EventInfo holding a context, an extras bundle,
 * observers and interceptors. flow() first notifies every observer, then asks the interceptors in
 * registration order, and calls process() only if none of them returns true. The copy constructor
 * shares the same EventInfo instance instead of copying it. As a result, flows derived from one
 * another see the same observers, interceptors and extras. Subclasses supply behavior by
 * overriding process, which is empty here.
 */
package com.meltezo.common;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EventFlow {
    protected EventInfo info = null;
    protected int type;

    public static class EventInfo {
        public Context context;
        public final Bundle extra = new Bundle();
        public final List<IEventObserver> observers = new ArrayList<>();
        public final List<IInterceptor> interceptors = new ArrayList<>();
    }

    public interface IEventProcessor {
        void process();
    }

    public interface IInterceptor {
        boolean intercept(EventFlow flow);
    }

    public interface IEventObserver {
        void onEvent(EventFlow flow);
    }

    public EventFlow(Context context, int type) {
        info = new EventInfo();
        info.context = context;
        this.type = type;
    }

    public EventFlow(EventFlow flow) {
        // Shares the EventInfo reference, so registering an observer on either flow affects both.
        info = flow.info;
        this.type = flow.type;
    }

    /**
     * 通知观察者，经拦截器检查后处理
     *
     */
    public void flow() {
        // Observers are iterated over a snapshot, so an observer may unregister itself inside
        // onEvent. Interceptors, by contrast, are iterated over the live list.
        List<IEventObserver> observerList = new ArrayList<>(info.observers);
        for (IEventObserver observer : observerList) {
            observer.onEvent(this);
        }
        List<IInterceptor> interceptors = info.interceptors;
        for (IInterceptor interceptor : interceptors) {
            // The first interceptor returning true ends the chain: later interceptors are not
            // asked and process is skipped.
            if (interceptor.intercept(this)) {
                return;
            }
        }
        process();
    }


    public void process() {

    }
    /**
     * 获取上下文
     * @return
     *
     */
    public Context getContext() {
        return info.context;
    }

    /**
     * 注册观察者
     * @param observer
     * 
     */
    public void registerObserver(IEventObserver observer) {
        // Duplicates, judged by equals, are ignored, so an observer is notified at most once per
        // flow.
        if (!info.observers.contains(observer)) {
            info.observers.add(observer);
        }
    }

    /**
     * 反注册观察者
     * @param observer
     * 
     */
    public void unregisterObserver(IEventObserver observer) {
        info.observers.remove(observer);
    }

    /**
     * 注册拦截器
     * @param interceptor
     * 
     */
    public void registerInterceptor(IInterceptor interceptor) {
        if (!info.interceptors.contains(interceptor)) {
            info.interceptors.add(interceptor);
        }
    }

    /**
     * 反注册拦截器
     * @param interceptor
     * 
     */
    public void unregisterInterceptor(IInterceptor interceptor) {
        info.interceptors.remove(interceptor);
    }

    /**
     * 拿到信息
     * @return
     * 
     */
    public EventInfo getInfo() {
        return info;
    }

    /**
     * 拿到类型
     * @return
     * 
     */
    public int getType() {
        return type;
    }

    public Bundle getExtra() {
        return info.extra;
    }

    public int getInt(String key) {
        // Bundle.getInt returns 0 when the key is absent.
        return info.extra.getInt(key);
    }

}
