/*
 * Supplies a module's int id; ModuleConfig and ModuleDriver both build on it.
 */
package com.calsalio.module.base;

public interface ModuleIdProvider {

    /**
     * 获取当前sdk的类型
     *
     * @return:模块可用sdk的对应moduleId
     */
    public int getModuleId();
}
