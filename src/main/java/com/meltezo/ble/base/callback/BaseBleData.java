/*
 * Abstract callback base that keeps the converter of type T given at construction, for subclasses
 * to use.
 */
package com.meltezo.ble.base.callback;

import com.meltezo.ble.base.convert.BaseConvert;

/**
 * 蓝牙回调数据处理基类
 */

public abstract class BaseBleData<T extends BaseConvert> implements IBleDataCallback {

    protected T convert;

    public BaseBleData(T convert) {
        this.convert = convert;
    }
}
