/*
 * Single-method hook that converts one object into another before use.
 */
package com.calsalio.library.hfive.js.inter;

/**
 * js调用需要传入数据对象，有时需要转换
 */

public interface ArgsCallback {
    Object convert(Object obj);
}
