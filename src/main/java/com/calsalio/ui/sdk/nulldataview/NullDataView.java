/*
 * Placeholder contract: it inherits three display calls and adds empty and no-network variants,
 * each taking the message to show.
 */
package com.calsalio.ui.sdk.nulldataview;

/**
 * Placeholder shown instead of an empty or failed list. The on/show pairs say the same thing.
 */
public interface NullDataView extends OnDisplayChangeListener {
    void onEmpty(String message);

    void onNoNetwork(String message);

    void showEmpty(String message);
}
