/*
 * Abstract base for models that turn themselves into database ContentValues; subclasses supply
 * toContentValues.
 */
package com.calsalio.udp.wifi.db;

public abstract class AbstractModel<T> implements ContentValuesProvider<T> {

}
