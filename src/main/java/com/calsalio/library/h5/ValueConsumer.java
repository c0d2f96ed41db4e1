/*
 * Single-method consumer that accepts one argument of type T.
 */
package com.calsalio.library.h5;

public interface ValueConsumer<T> {
    void accept(T argument);
}
