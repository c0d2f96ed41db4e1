package com.calsalio.agriculture.utils;

import rx.Subscription;

public class SubscriptionHelper {
    private SubscriptionHelper() {}

    /**
     * 释放订阅
     */
    public static void unsubscribeQuietly(Subscription subscription) {
        // A null subscription is ignored, so an unset field can be passed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Same as {@link #unsubscribeQuietly}: a null subscription is ignored.
     */
    public static void unsubscribe(Subscription subscription) {
        unsubscribeQuietly(subscription);
    }
}
