package com.calsalio.h5.sdk.callback;

import androidx.annotation.NonNull;

/**
 * Extra bridge calls for startup parameters, launching device control and global storage.
 */
public interface IH5BridgeInterfaceEx {
    /**
     * Default startup mode; initData must be supplied with it.
     */
    public static final int START_CONTROL_MODE_NORMAL = 1;
    /**
     * Config mode; initData may be left out or null.
     */
    public static final int START_CONTROL_MODE_GET_CONFIG = 2;

    /**
     * 设置启动参数
     */
    void setParamAndClosePage(String param);

    /**
     * 获取启动时候传递进入的参数 至于参数的内容,请自行与插件约定
     * @return 字符串
     */
    String getPageStartupParam();

    /**
     * 启动设备控制像
     * @param pathObj 控制项目路径
     *                字符串 Native通过json解析获取其中的 productKey , deviceId
     * @param startMode 启动模式 不填写 START_CONTROL_MODE_NORMAL 填写 START_CONTROL_MODE_XXXX
     * @param initData 如果指定START_CONTROL_MODE_GET_CONFIG模式 则此处可以不传或者传null 如果不填写START_MODE_NORMAL 则此处必须传, 且为对应设备数据问题
     * @return 启动结果 成功:true 失败:false
     */
    boolean startDeviceControl(String pathObj, int startMode, String initData);

    /**
     * 设置对应deviceId的配置数据到本地 以便下次进入读取
     * @param deviceId
     * @param value 配置的数据
     */
    void setDeviceConfig(@NonNull String deviceId,  String value);

    /**
     * Native 接收到配置完成并向本地插入的数据
     * 根据自己的项目情况, 自行处理
     * @param deviceId 分配的id
     * @param jsonData 数据
     */
    void receiveDeviceConfig(String deviceId,  String jsonData);


    /**
     * 同步数据
     */
    public boolean h5SaveGlobalData(@NonNull String key, @NonNull String value);
    /**
     * Returns defaultValue when the key has no stored value.
     */
    public String h5GetGlobalData(@NonNull String key, @NonNull String defaultValue);

    /**
     * 预留扩展
     */
    void query(@NonNull String queryKey, IH5CallBack iH5CallBack);
}
