/*
 * Opens the store listing for the running package through a market: URI and reports failure as a
 * returned Throwable instead of throwing it.
 */
package com.calsalio.agriculture.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in an app store.
 */
public final class MarketHelper {

    private MarketHelper() {
    }

    /**
     * @return null when a store was opened, else the reason it could not be
     */
    public static Throwable launchMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets a Context that is not an Activity start the store.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks first whether any installed app handles market: links, so the usual case fails
        // without an exception.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return new ActivityNotFoundException("no app store installed");
        }
        try {
            context.startActivity(intent);
            return null;
        } catch (ActivityNotFoundException e) {
            return e;
        }
    }
}
