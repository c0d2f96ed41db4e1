/*
 * Receives UDP events at several stages: raw bytes before parsing, parsed packets with their
 * command, module data, results and close. setCodec hands it a UdpCodec.
 */
package com.calsalio.module.api.net;

import com.calsalio.module.bean.ModuleBean;

public interface UdpEventListener {
    //收到原始udp数据,在解析之前报的数据
    void onData(String remoteip,int remoteport, byte[] data);

    //模组数据
    void onModuleData(ModuleBean bean,short cmd,byte[] data);

    //收到udp包，解析后的数据
    void onPacket(String remoteip,int remoteport, short cmd,byte[] data);

    //获取执行结果
    void onResult(Object obj);

    void onClose();

    void setCodec(UdpCodec codec);
}
