package com.calsalio.module.base;

/**
 * 模块工厂类
 */
public abstract class BaseModuleFactory<T> extends ModuleConfig<T> implements ModuleDriver {
}
