/*
 * Gateway bind contract: bind takes a bean of type T and reports the outcome through
 * OnBindCallBack.
 */
package com.calsalio.bind.logic.api.bind.modules.gateway;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;

public interface VirtualGateWayFactory<T> extends BaseFactory {

    public void bind(T bindBean, OnBindCallBack bindCallBack);

}
