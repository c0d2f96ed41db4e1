/*
 * A marker interface with no methods; ProServiceApi stores its implementations by module id.
 */
package com.calsalio.module.api.service.base;

public interface BaseService {
}
