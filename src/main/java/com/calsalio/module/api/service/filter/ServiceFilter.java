/*
 * A service that decides whether a given object of type T is accepted.
 */
package com.calsalio.module.api.service.filter;

import com.calsalio.module.api.service.base.BaseService;

public interface ServiceFilter<T> extends BaseService {
    public boolean accept(T obj);
}
