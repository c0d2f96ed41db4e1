/*
 * Sends UDP bytes to a remote address and port, joins a group, listens on a port, and closes.
 */
package com.calsalio.module.api.net;

public interface UdpConnection {
    void send(String remoteip, int remoteport, byte[] data);
    void connect(String group);
    void listen(int port, UdpDataListener listener);
    void close();
}
