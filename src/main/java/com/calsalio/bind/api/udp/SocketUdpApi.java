/*
 * Bridges a UdpCodec and the UdpDataManager singleton in both directions. Outgoing calls (onData,
 * onPacket, onModuleData, onResult) wrap bytes in a PacketModel and pass it to
 * UdpDataManager.send, while incoming packets arrive through receive and are filtered, turned into
 * a ModuleBean and handed to the codec's decode. setCodec has to run first, because it stores the
 * codec, binds the manager to the app context and registers this object as observer; onClose
 * undoes the binding and the registration. Exceptions thrown by the manager are printed and not
 * rethrown, so callers never see a failed send.
 */
package com.calsalio.bind.api.udp;

import com.calsalio.basic.AppDelegate;
import com.calsalio.module.api.net.UdpCodec;
import com.calsalio.module.api.net.UdpEventListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.udp.core.UdpDataManager;
import com.calsalio.udp.core.observer.UdpObserver;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.packet.PacketUtils;
import com.calsalio.udp.wifi.utils.ByteUtils;

/**
 * udp socket连接
 */
public class SocketUdpApi implements  UdpEventListener, UdpObserver {
    /**
     * Codec set by setCodec and asked to encode and decode each incoming packet; while it is null,
     * parsePackets drops every packet.
     */
    private UdpCodec listener;

    /**
     * Copies the header fields of a received packet into a new ModuleBean and attaches the whole
     * packet as its data, so decode can still reach the raw model; device type and subtype stay
     * unset when the packet has no device info.
     */
    private ModuleBean toModuleBean(PacketModel data) {

        if (data == null)
            return null;

        ModuleBean bean = new ModuleBean();
        bean.setCommand(data.getCommand());
        bean.setDevMacAddr(data.getMacAddr());
        bean.setIp(data.getIp());
        bean.setPort(data.getPort());
        bean.setProtocolHead(data.getPacketStart());
        // The cast keeps only the low 8 bits of the version, so an int of 0x105 becomes the byte
        // 0x05.
        bean.setProtocolVersion((byte) data.getProtocolVersion());
        if (data.getDeviceInfo() != null) {
            bean.setDevType(data.getDeviceInfo().getDeviceType());
            bean.setDevSubType(data.getDeviceInfo().getDeviceSubType());
        }
        bean.setData(data);
        return bean;
    }

    /**
     * Builds a reply that reuses the protocol head and version of a bean made from an earlier
     * received packet and is addressed to that bean's ip and port; the model is packed before it
     * is returned, so callers send it as is.
     */
    private PacketModel buildPacketFromBean(ModuleBean bean, short commandType, byte[] data) {
        Logc.info("pack info :" + ByteUtils.bytesToString(data));
        PacketModel packetModel = new PacketModel();
        UdpDeviceDataBean deviceDataBean = new UdpDeviceDataBean();
        deviceDataBean.setDeviceMac(null);
        deviceDataBean.setPacketStart(bean.getProtocolHead());
        deviceDataBean.setProtocolVersion(bean.getProtocolVersion());
        deviceDataBean.setCommandType(commandType);
        packetModel.setDeviceInfo(deviceDataBean);
        packetModel.setIp(bean.getIp());
        packetModel.setPort(bean.getPort());
        packetModel.setBody(data);
        PacketUtils.pack(packetModel);
        return packetModel;
    }

    /**
     * Builds a packet for an explicit address with a fixed start byte, no protocol version and a
     * fresh frame serial number, and packs it before returning.
     */
    private  PacketModel buildPacket(String ip, int port, short commandType, byte[] data) {
        Logc.info("pack info :" + ByteUtils.bytesToString(data));
        PacketModel packetModel = new PacketModel();
        UdpDeviceDataBean deviceDataBean = new UdpDeviceDataBean();
        deviceDataBean.setDeviceMac(null);
        deviceDataBean.setPacketStart((byte) 0x5A);
        deviceDataBean.setCommandType(commandType);
        byte[] frames = new byte[2];
        frames[0] = 0x00;
        frames[1] = 0x00;
        // Masking keeps the serial in 0..65535; for example 0x12345 becomes 0x2345.
        int f =  ByteUtils.nextFrameSN() & 0xffff;

        // Both bytes in frames are zero, so ORing them in leaves f unchanged.
        deviceDataBean.setFrameSN(f | frames[0] | frames[1]);
        packetModel.setDeviceInfo(deviceDataBean);
        packetModel.setIp(ip);
        packetModel.setPort(port);
        packetModel.setBody(data);
        PacketUtils.pack(packetModel);
        return packetModel;
    }

    /**
     * Drops a packet that is null, has no device info, or whose device MAC ByteUtils.isNull
     * rejects; any other packet goes through encode and then decode when a codec is set.
     */
    private void parsePackets(int commandType, PacketModel data) {
        if (null == data)
            return;
        UdpDeviceDataBean deviceInfo = data.getDeviceInfo();
        if (null == deviceInfo)
            return;

        if (ByteUtils.isNull(deviceInfo.getDeviceMac())){
            return;
        }

        if (listener != null) {
            Logc.debug("parsePackets:" + ByteUtils.toHexString(data.getData()));
            // The packet is decoded exactly once, whatever result encode gives.
            int code = listener.encode(data.getCommand());
            // Code 1 only adds a second debug log of the packet data before decoding.
            if (code == 1) {
                Logc.debug("parsePackets:" + ByteUtils.toHexString(data.getData()));
                listener.decode(toModuleBean(data));
            } else if (code == -1) {
                listener.decode(toModuleBean(data));
            } else {
                listener.decode(toModuleBean(data));
            }
        }
    }

    /**
     * Sends the bytes without packing them; the log line is written even when send threw.
     */
    @Override
    public void onData(String ip, int port, byte[] data) {
        PacketModel model = new PacketModel();
        model.setData(data);
        model.setIp(ip);
        model.setPort(port);
        try {
            UdpDataManager.getInstance().send(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logc.info(ip + ":" + port + " " + ByteUtils.toHexString(data));
    }

    @Override
    public void onPacket(String ip, int port, short commandType, byte[] data) {

        try {
            // Logging sits inside the try, so a failed build or send is printed but not logged
            // with the address.
            PacketModel model = buildPacket(ip, port, commandType, data);
            UdpDataManager.getInstance().send(model);
            Logc.info(ip + ":" + port + " " + ByteUtils.toHexString(model.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverses setCodec: it unbinds first, then clears the observer. The codec field keeps its
     * value.
     */
    @Override
    public void onClose() {
        try {
            UdpDataManager.getInstance().unbind(AppDelegate.getAppContext());
            UdpDataManager.getInstance().setObserver(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Object object) {
        // Only PacketModel objects are forwarded; null and any other type are ignored.
        if (object == null || !(object instanceof PacketModel)) {
            return;
        }
        try {
            PacketModel model = (PacketModel) object;
            Logc.info("send:" + model.toString());
            UdpDataManager.getInstance().send(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setCodec(UdpCodec codec) {
        // The codec is stored before this object becomes the observer, so a packet that arrives
        // right after registration finds it.
        this.listener = codec;
        try {
            UdpDataManager.getInstance().bind(AppDelegate.getAppContext());
            UdpDataManager.getInstance().setObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onModuleData(ModuleBean bean, short commandType, byte[] data) {
        if (bean == null)
            return;

        try {
            PacketModel model = buildPacketFromBean(bean, commandType, data);
            UdpDataManager.getInstance().send(model);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Logc.info("send:" + ByteUtils.toHexString(data));
    }

    /**
     * Observer callback from UdpDataManager; null packets stop here, before parsePackets.
     */
    @Override
    public void receive(PacketModel data) {
        if (data == null)
            return;
        parsePackets(data.getCommand(), data);
    }
}
