/*
 * A one-method callback on one value; the lifecycle fragments pass observer method references to
 * it, with one call per observer.
 */
package com.tortanex.core.view.widget.leftcycleedittext;

public interface ObserverConsumer<T> {
    void accept(T t);
}
