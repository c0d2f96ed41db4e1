package com.calsalio.udp.wifi.packet;

import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.nio.ByteBuffer;

/**
 * Frames of the LAN protocol, all numbers big endian:
 * <pre>
 * offset size field
 *  0     1    head: 0x5A open protocol, 0xF2 legacy
 *  1     2    length of the whole frame
 *  3     1    protocol version
 *  4     2    device type
 *  6     1    device subtype
 *  7     4    customer id
 * 11     6    device MAC (zeros: none)
 * 17     4    frame sequence number
 * 21     2    command
 * 23     n    body
 * 23+n   2    CRC-16/MODBUS of bytes 1 .. 22+n
 * </pre>
 */
public final class PacketUtils {

    public static final int HEADER_LENGTH = 23;
    public static final int CRC_LENGTH = 2;
    public static final int MIN_LENGTH = HEADER_LENGTH + CRC_LENGTH;

    private PacketUtils() {
    }

    /**
     * Builds the frame from the model's header and body and stores it as the model's data. A model
     * without a header gets a legacy header; a header without a frame number gets the next one.
     */
    public static byte[] pack(PacketModel model) {
        if (model == null) {
            return null;
        }
        UdpDeviceDataBean info = model.getDeviceInfo();
        if (info == null) {
            info = new UdpDeviceDataBean();
            info.setPacketStart(model.getPacketStart());
            model.setDeviceInfo(info);
        }
        if (info.getFrameSN() == 0) {
            info.setFrameSN(ByteUtils.nextFrameSN());
        }
        byte[] body = model.getBody() == null ? new byte[0] : model.getBody();
        int length = MIN_LENGTH + body.length;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.put(info.getPacketStart());
        buffer.putShort((short) length);
        buffer.put(info.getProtocolVersion());
        buffer.putShort((short) info.getDeviceType());
        buffer.put((byte) info.getDeviceSubType());
        buffer.putInt(info.getCustomerId());
        buffer.put(macBytes(info.getDeviceMac()));
        buffer.putInt(info.getFrameSN());
        buffer.putShort(info.getCommandType());
        buffer.put(body);
        byte[] frame = buffer.array();
        int crc = crc16(frame, 1, length - CRC_LENGTH - 1);
        frame[length - 2] = (byte) ((crc >> 8) & 0xff);
        frame[length - 1] = (byte) (crc & 0xff);
        model.setData(frame);
        return frame;
    }

    /**
     * Reads the model's data into its header and body. The ip and port already on the model are
     * copied to the header.
     */
    public static PacketModel parse(PacketModel model) throws PacketParseException {
        if (model == null || model.getData() == null) {
            throw new PacketParseException("no data");
        }
        byte[] frame = model.getData();
        if (frame.length < MIN_LENGTH) {
            throw new PacketParseException("frame too short: " + frame.length);
        }
        byte head = frame[0];
        if (head != UdpDeviceDataBean.OPEN_PROTOCOL_START && head != UdpDeviceDataBean.LEGACY_PROTOCOL_START) {
            throw new PacketParseException(String.format("unknown head %02X", head & 0xff));
        }
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        buffer.get();
        int length = buffer.getShort() & 0xffff;
        if (length != frame.length) {
            throw new PacketParseException("length field " + length + " but frame has " + frame.length);
        }
        int crc = ((frame[length - 2] & 0xff) << 8) | (frame[length - 1] & 0xff);
        if (crc != crc16(frame, 1, length - CRC_LENGTH - 1)) {
            throw new PacketParseException("checksum mismatch");
        }
        UdpDeviceDataBean info = new UdpDeviceDataBean();
        info.setPacketStart(head);
        info.setProtocolVersion(buffer.get());
        info.setDeviceType(buffer.getShort());
        info.setDeviceSubType(buffer.get());
        info.setCustomerId(buffer.getInt());
        byte[] mac = new byte[6];
        buffer.get(mac);
        info.setDeviceMac(isZero(mac) ? null : ByteUtils.toMacString(mac));
        info.setFrameSN(buffer.getInt());
        info.setCommandType(buffer.getShort());
        byte[] body = new byte[length - MIN_LENGTH];
        buffer.get(body);
        info.setIp(model.getIp());
        info.setPort(model.getPort());
        model.setDeviceInfo(info);
        model.setBody(body);
        return model;
    }

    /** CRC-16/MODBUS (poly 0xA001 reflected, init 0xFFFF). */
    public static int crc16(byte[] data, int offset, int length) {
        int crc = 0xffff;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xffff;
    }

    /** Six MAC bytes from hex text (separators ignored); zeros when absent or malformed. */
    static byte[] macBytes(String mac) {
        byte[] out = new byte[6];
        byte[] parsed = ByteUtils.isNull(mac) ? null : ByteUtils.hexToBytes(mac);
        if (parsed != null) {
            System.arraycopy(parsed, Math.max(0, parsed.length - 6), out, Math.max(0, 6 - parsed.length), Math.min(6, parsed.length));
        }
        return out;
    }

    private static boolean isZero(byte[] b) {
        for (byte x : b) {
            if (x != 0) {
                return false;
            }
        }
        return true;
    }
}
