/*
 * Kinds of network module; the factories map each one to a ModuleId.
 */
package com.meltezo.common.base;

/**
 * <p>摘要：网络模块来区分产品分类</p>
 */

public enum ModuleType {
    WIFI,BLE,GSM,DIRECT
}
