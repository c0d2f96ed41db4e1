package com.calsalio.basic.base;

/**
 * Marker for the model side of an MVP contract; BaseActivity creates it from its second type
 * argument.
 */
public interface BaseModel {
}
