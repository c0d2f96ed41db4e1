package com.calsalio.ap.sdk.help;

import android.content.Context;

/**
 * The module that drives an AP setup, as the AP helper sees it once the phone is back on the
 * router.
 */
public interface OnApConfigListener {

    /**
     * Called after the phone rejoined the router.
     *
     * @param context the helper's context
     * @param inet    the phone's address on the router network
     * @param bOk     the helper's own verdict (the router was rejoined)
     * @return whether the network is usable for the rest of the binding
     */
    boolean checkNetwork(Context context, String inet, boolean bOk);

    /** How the module joins the device hotspot (see ApConfigHelper.setConnType). */
    int getConfigType();
}
