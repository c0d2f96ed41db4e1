/*
 * Extends BindModuleManager without adding members; the private constructor blocks outside
 * instantiation.
 */
package com.calsalio.module;

/**
 * HModule 功能管理类
 */
public class HModuleManager extends BindModuleManager {

    private HModuleManager() {
    }
}
