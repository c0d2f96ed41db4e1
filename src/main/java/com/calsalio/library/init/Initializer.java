/*
 * Declares one init hook that takes a Context named application.
 */
package com.calsalio.library.init;

import android.content.Context;

public interface Initializer {
    void init(Context application);
}
