package com.meltezo.ble.base.event;

/**
 * 蓝牙返回实体类
 */

interface IEvent {
}
