/*
 * The three display states a list placeholder supports: an error with retry, no network and no
 * record.
 */
package com.calsalio.ui.sdk.nulldataview;

/**
 * What a placeholder shown instead of a list can display.
 */
public interface OnDisplayChangeListener {
    /** Loading failed; the placeholder offers a retry. */
    void onError(String message);

    void showNoNetwork(String message);

    /** The list is empty. */
    void showNoRecord(String message);
}
