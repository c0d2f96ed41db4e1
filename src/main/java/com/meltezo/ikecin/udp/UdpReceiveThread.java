/*
 * Runs a receive loop on its socket for as long as running is true. Each datagram lands in one
 * reused 8 KB buffer and is copied into a new PacketBuffer. That buffer is tagged with the sender
 * IP and this socket's local port, then offered to the shared receive queue. I/O errors, timeouts
 * included, are printed and the loop goes on to the next receive.
 */
package com.meltezo.ikecin.udp;

import com.meltezo.ikecin.udp.bean.PacketBuffer;
import com.calsalio.module.util.Logc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

public class UdpReceiveThread extends BaseThread {

    /**
     * 接收的数据缓冲区
     */
    protected byte[] buffer = new byte[8 * 1024];

    /**
     * 接收数据的数据包
     */
    protected DatagramPacket packet;

    /**
     * @描述 使用指定的socket构造接收线程
     */
    public UdpReceiveThread(DatagramSocket socket){
        super(socket);
        setName("UdpServer");
    }

    @Override
    public void run() {
        super.run();
        packet = new DatagramPacket(buffer, buffer.length);

        while (running) {
            try {
                // A closed socket skips receive, which would otherwise throw, and the loop
                // rechecks running.
                if (socket.isClosed()) {
                    continue;
                }
                socket.receive(packet);
                // This is the local port the datagram arrived on, not the sender's port.
                int port = socket.getLocalPort();

                //将接收到的数据放入接收队列
                PacketBuffer buffer = new PacketBuffer();
                buffer.setLength(packet.getLength());
                buffer.setPort(port);
                buffer.setIp(packet.getAddress().getHostAddress().toString());
                // The copy is needed because packet.getData() is the shared buffer that the next
                // receive overwrites; a 30-byte datagram gives a 30-byte array, not 8192.
                byte[] temp = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), 0, temp, 0, packet.getLength());
                buffer.setData(temp);
                    // offer does not block: if the queue refuses the packet, it is logged and
                    // dropped.
                    boolean finished = receiveQueue.offer(buffer);
                    if (!finished) {
                        Logc.debug("this packet is loss:" + buffer.toString());
                    }

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
