/*
 * Runs a callback on the Android main thread, either once after a delay (timer) or repeatedly at a
 * fixed period (interval), using RxJava observables. Both methods store their subscription in one
 * static field that cancel works on. A timer cancels itself after its single emission, while an
 * interval keeps firing until cancel is called. Because the field is shared, each new timer or
 * interval call replaces the stored subscription, and cancel only reaches the most recent one.
 */
package com.meltezo.common.base.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述: Rxjava定时器
 */
public class RxTimerUtil {

    /**
     * The one subscription shared by timer, interval and cancel; it is null until the first start.
     */
    private static Subscription mSubscription;

    /**
     * milliseconds毫秒后执行next操作
     *
     * @param milliseconds
     * @param next
     */
    public static void timer(long milliseconds, final IRxNext next) {
        // The emission is moved to the main thread, so doNext may touch views; number is always 0
        // for a timer.
        mSubscription = Observable.timer(milliseconds, TimeUnit
                .MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long number) {
                        if (next != null) {
                            next.doNext(number);
                        }
                        // Unsubscribes through the shared field, which points at this timer unless
                        // another start has replaced it.
                        cancel();
                    }
                });
    }

    /**
     * With a 1000 ms period, doNext receives 0, 1, 2, … once per second until cancel.
     */
    public static void interval(long milliseconds, final IRxNext next) {
        mSubscription = Observable.interval(milliseconds, TimeUnit
                .MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long number) {
                        if (next != null) {
                            next.doNext(number);
                        }
                    }
                });
    }

    /**
     * 取消订阅
     */
    public static void cancel() {
        // The check makes cancel a no-op before any start and when called twice.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
