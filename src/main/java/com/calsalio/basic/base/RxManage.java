/*
 * Wraps the shared RxBus for one owner. on registers a subject on the bus, subscribes the action
 * to it, and records the subject per event name and the subscription in a composite. unregister
 * completes this manager's subjects for a name through the bus and leaves other registrations of
 * the same name alone; clear cancels all subscriptions and unregisters every name. Each presenter
 * or activity can hold its own manager, and getInstance gives one shared manager.
 */
package com.calsalio.basic.base;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the event registrations and request subscriptions of one owner (a presenter, an activity,
 * or the shared instance) on top of {@link RxBus}, so that {@link #clear()} ends them all at once.
 */
public class RxManage {

    private static volatile RxManage instance;

    /**
     * All managers share one bus, so an event posted through any of them reaches registrations
     * made in all of them.
     */
    private final RxBus rxBus = RxBus.getInstance();
    /** Event registrations made through this manager, per event name. */
    private final Map<String, List<Observable<?>>> observables = new ConcurrentHashMap<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public RxManage() {
    }

    /**
     * @return the manager shared by code that has no owner of its own
     */
    public static RxManage getInstance() {
        if (instance == null) {
            synchronized (RxManage.class) {
                if (instance == null) {
                    instance = new RxManage();
                }
            }
        }
        return instance;
    }

    /**
     * Calls action on the main thread with every object posted under eventName until
     * {@link #unregister(String)} or {@link #clear()}.
     */
    public <T> Observable<T> on(String eventName, Action1<T> action) {
        Observable<T> observable = rxBus.register(eventName);
        // Same double-checked creation as in RxBus. The lists are plain ArrayLists, so every add
        // and every walk holds the list's lock.
        List<Observable<?>> list = observables.get(eventName);
        if (list == null) {
            synchronized (observables) {
                list = observables.get(eventName);
                if (list == null) {
                    list = new ArrayList<>();
                    observables.put(eventName, list);
                }
            }
        }
        synchronized (list) {
            list.add(observable);
        }
        final Action1<T> target = action;
        // Events of a type the action cannot take are dropped, as in RxBus. The subscription goes
        // into the composite so that clear cancels it.
        subscriptions.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                try {
                    target.call(t);
                } catch (ClassCastException e) {
                    // An event of a type the action does not take: skip it.
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        }));
        return observable;
    }

    /** Same as {@link #on(String, Action1)}. */
    public <T> Observable<T> register(String eventName, Action1<T> action) {
        return on(eventName, action);
    }

    /**
     * Ends the registrations this manager made for eventName.
     */
    public void unregister(String eventName) {
        // The name is removed from the map before its subjects are completed, so a second
        // unregister for it does nothing.
        List<Observable<?>> list = observables.remove(eventName);
        if (list == null) {
            return;
        }
        synchronized (list) {
            for (Observable<?> observable : list) {
                rxBus.unregister(eventName, observable);
            }
        }
    }

    /**
     * Keeps a request subscription so that {@link #clear()} cancels it.
     */
    public void add(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Posts content under tag to every registration on the bus.
     */
    public void post(Object tag, Object content) {
        rxBus.post(tag, content);
    }

    /**
     * Cancels every subscription and event registration held here; the manager stays usable.
     */
    public void clear() {
        // CompositeSubscription.clear unsubscribes everything but, unlike unsubscribe, lets later
        // adds work, which keeps the manager usable. The keys are copied because unregister
        // removes each name from the map.
        subscriptions.clear();
        for (String eventName : new ArrayList<>(observables.keySet())) {
            unregister(eventName);
        }
    }
}
