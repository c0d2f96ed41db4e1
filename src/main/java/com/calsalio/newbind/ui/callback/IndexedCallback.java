/*
 * Generic single-method callback pairing a position index with the value found there.
 */
package com.calsalio.newbind.ui.callback;

/**
 * Reports a value picked at a position, such as a tapped radar slot.
 */
public interface IndexedCallback<T> {

    void onIndexedValue(int index, T value);
}
