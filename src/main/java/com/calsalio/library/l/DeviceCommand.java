/*
 * Sends byte payloads to an ip and port or to a device object, optionally tagged with a short
 * flag.
 */
package com.calsalio.library.l;

public interface DeviceCommand {
    void bind(Object object);

    void sendCommand(String ip, int port, byte[] data);

    void sendCommandWithFlag(String ip, int port, short flag, byte[] data);

    void sendToDevice(Object device, short flag, byte[] data);

    void setListener(DataCallback callback);

    void reset();
}
