package com.calsalio.device.logic.control.callback;

/**
 * 说明:协议解析的回调
 */

public interface IDevProtocolComplete {
    /**
     * 配置命令解析完成
     * @param json
     */
    void onDevConfigProtocolComplete(String json);

    /**
     * 运行命令解析完成
     * @param json
     */
    void onDevRunProtocolComplete(String json);

}
