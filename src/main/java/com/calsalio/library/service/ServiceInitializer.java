/*
 * Declares one init hook that receives a Context.
 */
package com.calsalio.library.service;

import android.content.Context;

public interface ServiceInitializer {
    void init(Context context);
}
