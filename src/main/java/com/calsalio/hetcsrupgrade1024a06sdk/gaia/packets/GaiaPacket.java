package com.calsalio.hetcsrupgrade1024a06sdk.gaia.packets;

/**
 * A GAIA packet in its BLE form: vendor id (2 bytes), command id (2 bytes), payload, big-endian.
 * An acknowledgement carries the command id with bit 15 set and the status in its first payload
 * byte.
 */
public class GaiaPacket {

    /** Qualcomm (CSR) vendor id. */
    public static final int VENDOR_QUALCOMM = 0x000A;
    public static final int ACKNOWLEDGMENT_MASK = 0x8000;
    public static final int STATUS_SUCCESS = 0x00;

    private final int vendorId;
    private final int command;
    private final byte[] payload;

    public GaiaPacket(int vendorId, int command, byte[] payload) {
        this.vendorId = vendorId & 0xFFFF;
        this.command = command & 0xFFFF;
        this.payload = payload == null ? new byte[0] : payload.clone();
    }

    public GaiaPacket(int command, byte[] payload) {
        this(VENDOR_QUALCOMM, command, payload);
    }

    /** Reads a packet from the bytes of a GAIA response notification; null if too short. */
    public static GaiaPacket parse(byte[] data) {
        if (data == null || data.length < 4) {
            return null;
        }
        int vendor = (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
        int command = (data[2] & 0xFF) << 8 | (data[3] & 0xFF);
        byte[] payload = new byte[data.length - 4];
        System.arraycopy(data, 4, payload, 0, payload.length);
        return new GaiaPacket(vendor, command, payload);
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[4 + payload.length];
        bytes[0] = (byte) (vendorId >> 8);
        bytes[1] = (byte) vendorId;
        bytes[2] = (byte) (command >> 8);
        bytes[3] = (byte) command;
        System.arraycopy(payload, 0, bytes, 4, payload.length);
        return bytes;
    }

    public int getVendorId() {
        return vendorId;
    }

    /** The command id without the acknowledgement bit. */
    public int getCommand() {
        return command & ~ACKNOWLEDGMENT_MASK;
    }

    public byte[] getPayload() {
        return payload.clone();
    }

    public boolean isAcknowledgement() {
        return (command & ACKNOWLEDGMENT_MASK) != 0;
    }

    /** Status of an acknowledgement; -1 for a command or an empty acknowledgement. */
    public int getStatus() {
        return isAcknowledgement() && payload.length > 0 ? payload[0] & 0xFF : -1;
    }
}
