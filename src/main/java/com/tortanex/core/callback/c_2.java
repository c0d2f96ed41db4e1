package com.tortanex.core.callback;

/**
 * Request callback used by the plant-light device models; the same contract as
 * {@link RequestCallback} (onStart, then onSuccess or onError), so either can be passed where a
 * RequestCallback is expected.
 */
public interface c_2<T> extends RequestCallback<T> {
}
