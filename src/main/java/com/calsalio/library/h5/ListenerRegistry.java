/*
 * Adds listeners with a T value, registers them with an E value, and supports removal and release.
 */
package com.calsalio.library.h5;

public interface ListenerRegistry<T, E, LISTENER> {
     void release();

     void addListener(T data,LISTENER listener);

     void removeListener(LISTENER listener);

     void registerListener(E data,LISTENER listener);
}
