package com.calsalio.udp.wifi.packet.factory.vopen;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.utils.ByteUtils;

/**
 * Builds open-protocol (head 0x5A) packets addressed to no device in particular, such as the LAN
 * scan; the caller packs them with PacketUtils.pack.
 */
public class GenerateOpenPacket {
    /** Protocol version written into open-protocol frames. */
    public static final byte OPEN_PROTOCOL_VERSION = 0x0B;

    private byte[] payload;

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /** A new unpacked packet with the given command and the payload as body. */
    public PacketModel generate(short command) {
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(UdpDeviceDataBean.OPEN_PROTOCOL_START);
        info.setProtocolVersion(OPEN_PROTOCOL_VERSION);
        info.setCommandType(command);
        info.setFrameSN(ByteUtils.nextFrameSN());
        PacketModel model = new PacketModel();
        model.setDeviceInfo(info);
        model.setBody(payload);
        return model;
    }
}
