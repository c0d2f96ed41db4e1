/*
 * Callback receiving a data item of type T to filter.
 */
package com.calsalio.device.logic.control.callback;

public interface ISendDataStrategyCb<T> {

    void filterData(T data);
}
