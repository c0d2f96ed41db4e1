/*
 * Declares one hook that initializes analytics from a given Context.
 */
package com.calsalio.library.analytics.init;

import android.content.Context;

public interface AnalyticsInitializer {

    void init(Context application);
}
