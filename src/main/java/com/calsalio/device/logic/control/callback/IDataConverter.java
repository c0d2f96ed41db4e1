package com.calsalio.device.logic.control.callback;

/**
 * 说明: 数据类型转换接口
 */
public interface IDataConverter {
    /**
     * 说明:  通过二进制 按照格式生成json
     * @param type 生成json的模式 固件升级或数据模式 如果非 char+json数据 即做透传处理
     * @param raw 二进制数据
     * @return json串
     */
    String convertToJson(int type, byte[] raw);

    /**
     * This is the reverse of convertToJson and is used to turn outgoing JSON into raw device
     * bytes.
     */
    byte[] convertToBytes(String json);
}
