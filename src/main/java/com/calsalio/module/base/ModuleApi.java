package com.calsalio.module.base;

/**
 * 模块对外API的集合
 */
public abstract class ModuleApi {
}
