/*
 * A single callback a placeholder calls so that its screen loads its data again.
 */
package com.calsalio.ui.sdk.nulldataview;

/**
 * Retry from a placeholder: the screen loads its data again.
 */
public interface NullDataViewListener {
    void refreshData();
}
