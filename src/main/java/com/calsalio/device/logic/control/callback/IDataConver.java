/*
 * Converts between raw bytes and JSON for config, run and error data.
 */
package com.calsalio.device.logic.control.callback;

/**
 * 数据转换器
 */

public interface IDataConver {
     String  toConfigJson(byte[] data);

     byte[] toConfigBytes(String json);

     String  toRunJson(byte[]  data);

     String toErrorJson(byte[] data);
}
