package com.calsalio.bluetoothbase.listener;

/**
 * Receives notification or write results: onSuccess(value, type) or onFailure(exception).
 */
public interface OnDisplayChangeListener<T> extends ResultCallback<T> {
}
