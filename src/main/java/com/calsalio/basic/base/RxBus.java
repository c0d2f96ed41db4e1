/*
 * Keeps, for each tag, a list of subjects, one per registration. post pushes an object into every
 * subject of its tag, and unregister completes subjects and drops them from the list.
 * Registrations with an owner class are also recorded with their subscription, so that clear can
 * cancel and complete them together. Both maps are concurrent and their lists copy on write, so a
 * post can iterate while other threads register or unregister. Tags are map keys, so they match by
 * equals and hashCode and must not be null for register, because ConcurrentHashMap rejects null
 * keys.
 */
package com.calsalio.basic.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Tag-keyed event bus. {@link #register(Object)} gives an Observable that receives every object
 * later posted under the same tag; {@link #post(Object, Object)} delivers to every registration of
 * that tag and to no other. Registrations made with an Action1 deliver on the main thread; an
 * event whose type the action does not accept is skipped for that action.
 */
public class RxBus {

    /**
     * Volatile so that the double-checked getInstance never hands out a partly constructed bus.
     */
    private static volatile RxBus instance;

    /** Subjects registered per tag. */
    private final Map<Object, List<Subject<Object, Object>>> subjects = new ConcurrentHashMap<>();
    /** Registrations made with an owner class, so that {@link #clear(Class)} can end them. */
    private final Map<Class<?>, List<Registration>> owned = new ConcurrentHashMap<>();

    /**
     * Holds everything clear needs to end one owned registration: the tag and subject to remove
     * from subjects, and the subscription to cancel.
     */
    private static final class Registration {
        final Object tag;
        final Observable<?> observable;
        final Subscription subscription;

        Registration(Object tag, Observable<?> observable, Subscription subscription) {
            this.tag = tag;
            this.observable = observable;
            this.subscription = subscription;
        }
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * @return an Observable emitting every object posted under tag from now on
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag) {
        // The lock is taken only when the tag has no list yet, and the lookup is repeated inside
        // it. Two threads registering a new tag at once therefore share one list, instead of one
        // overwriting the other's.
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            synchronized (subjects) {
                list = subjects.get(tag);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    subjects.put(tag, list);
                }
            }
        }
        // Each call makes its own subject, so registering the same tag twice gives two observables
        // that each receive every post. SerializedSubject keeps onNext calls from several threads
        // in order.
        Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
        list.add(subject);
        // The cast is unchecked: the subject carries any object posted under the tag, whatever T
        // the caller asked for.
        return (Observable<T>) (Observable<?>) subject;
    }

    /**
     * Registers action for tag; it is called on the main thread with each posted object.
     *
     * @return the registration, to pass to {@link #unregister(Object, Observable)}
     */
    public <T> Observable<T> register(Object tag, Action1<T> action) {
        Observable<T> observable = register(tag);
        subscribe(observable, action);
        return observable;
    }

    /**
     * Like {@link #register(Object, Action1)}, and the registration belongs to owner: it ends with
     * {@link #clear(Class)} or {@link #unregister(Object)} on that class.
     */
    public <T> Observable<T> register(Object tag, Action1<T> action, Class<?> owner) {
        Observable<T> observable = register(tag);
        Subscription subscription = subscribe(observable, action);
        // A null owner makes this the same as the two-argument register.
        if (owner != null) {
            List<Registration> list = owned.get(owner);
            if (list == null) {
                synchronized (owned) {
                    list = owned.get(owner);
                    if (list == null) {
                        list = new CopyOnWriteArrayList<>();
                        owned.put(owner, list);
                    }
                }
            }
            list.add(new Registration(tag, observable, subscription));
        }
        return observable;
    }

    private <T> Subscription subscribe(Observable<T> observable, final Action1<T> action) {
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                // Because of erasure, an event of the wrong type fails only when the action's own
                // call casts it. Catching ClassCastException here drops just that event and keeps
                // the subscription alive, which an error thrown from onNext would otherwise end.
                try {
                    action.call(t);
                } catch (ClassCastException e) {
                    // The event is of a type this subscriber does not take: skip it.
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Ends one registration of tag.
     */
    public void unregister(Object tag, Observable<?> observable) {
        if (tag == null) {
            return;
        }
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null) {
            return;
        }
        if (observable == null) {
            return;
        }
        // The observable handed out is the subject itself, so it can be removed from the list and
        // completed, and completing it ends its subscribers. A tag whose last subject goes is
        // dropped from the map, so post then finds no list.
        if (list.remove(observable)) {
            ((Subject<?, ?>) observable).onCompleted();
        }
        if (list.isEmpty()) {
            subjects.remove(tag);
        }
    }

    /**
     * Ends registrations: for a Class, those made with it as owner; for an Observable, that
     * registration under whichever tag holds it; for any other object, every registration of that
     * tag.
     */
    public void unregister(Object target) {
        if (target == null) {
            return;
        }
        if (target instanceof Class) {
            clear((Class<?>) target);
            return;
        }
        if (target instanceof Observable) {
            // The keys are copied because unregister may remove a tag from the map during the
            // loop.
            for (Object tag : new ArrayList<>(subjects.keySet())) {
                List<Subject<Object, Object>> list = subjects.get(tag);
                if (list != null && list.contains(target)) {
                    unregister(tag, (Observable<?>) target);
                }
            }
            return;
        }
        // The whole list is removed first, so posts that arrive after this find no subjects for
        // the tag.
        List<Subject<Object, Object>> list = subjects.remove(target);
        if (list != null) {
            for (Subject<Object, Object> subject : list) {
                subject.onCompleted();
            }
        }
    }

    /**
     * Ends every registration made with owner as its owner class.
     */
    public void clear(Class<?> owner) {
        if (owner == null) {
            return;
        }
        // The owner's list is taken out of the map first, so a second clear for the same owner
        // finds nothing.
        List<Registration> list = owned.remove(owner);
        if (list == null) {
            return;
        }
        for (Registration registration : list) {
            // The subscription is cancelled before the subject is completed and removed, so the
            // action receives nothing more from this registration.
            if (registration.subscription != null && !registration.subscription.isUnsubscribed()) {
                registration.subscription.unsubscribe();
            }
            unregister(registration.tag, registration.observable);
        }
    }

    /**
     * Delivers content to every registration of tag.
     */
    public void post(Object tag, Object content) {
        if (tag == null) {
            return;
        }
        List<Subject<Object, Object>> list = subjects.get(tag);
        if (list == null || list.isEmpty()) {
            return;
        }
        // The list copies on write, so this loop sees a snapshot: registrations added or removed
        // during delivery don't change which subjects get this object. A tag with no registrations
        // drops the object, and nothing is kept for later registrations.
        for (Subject<Object, Object> subject : list) {
            subject.onNext(content);
        }
    }

    /**
     * Ends all registrations.
     */
    public void clearEvent() {
        // Owned subscriptions are cancelled first; completing every subject afterwards also ends
        // registrations made without an owner.
        for (List<Registration> list : owned.values()) {
            for (Registration registration : list) {
                if (registration.subscription != null) {
                    registration.subscription.unsubscribe();
                }
            }
        }
        owned.clear();
        for (Iterator<List<Subject<Object, Object>>> it = subjects.values().iterator(); it.hasNext(); ) {
            for (Subject<Object, Object> subject : it.next()) {
                subject.onCompleted();
            }
        }
        subjects.clear();
    }
}
