package com.meltezo.common.base.product;

import com.calsalio.module.base.ModuleIdProvider;

/**
 * 描述: 获取产品实体
 */
public interface BaseProduct extends ModuleIdProvider {

    /**
     * 获取产品id
     * @return
     */
    int getProductId();
}
