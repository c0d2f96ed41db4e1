/*
 * Generic per-item test whose accept method returns true for each item that passes.
 */
package com.calsalio.bind.ui.listener;

public interface ItemFilter<T> {

    boolean accept(T item);
}
