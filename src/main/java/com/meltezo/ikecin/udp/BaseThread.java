/*
 * Base class for the UDP worker threads. Each instance holds a socket, its local port and a
 * running flag. All subclasses share two static queues: one for received packets and one for
 * packets to send. shutdown clears the flag and closes the socket, which also makes a receive
 * blocked on that socket throw.
 */
package com.meltezo.ikecin.udp;

import com.meltezo.ikecin.udp.bean.PacketBuffer;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseThread extends Thread {

    /**
     * 接收线程共享的数据队列
     */
    protected static BlockingQueue<PacketBuffer> receiveQueue = new LinkedBlockingQueue<PacketBuffer>();

    /**
     * 发送线程共享的数据队列
     */
    protected static BlockingQueue<PacketBuffer> sendQueue = new LinkedBlockingQueue<PacketBuffer>();

    /**
     * 线程启动或者退出标记位
     * true:线程开启,false:线程退出
     */
    protected boolean running = true;

    /**
     * 用于该线程的socket
     */
    protected DatagramSocket socket;

    /**
     * 本地端口
     */
    protected int localPort;

    /**
     * @描述 默认构造方法
     */
    public BaseThread() {
    }

    /**
     * 关闭当前线程
     */
    public void shutdown() {
        running = false;

        // Closing the socket is what stops a thread that is blocked in receive, because a flag
        // change alone is not seen until the call returns.
        if (socket != null && socket.isBound() && !socket.isClosed()) {
            socket.close();
        }
    }

    /**
     * @描述 使用指定的socket构造线程，并记录其本地端口
     */
    public BaseThread(DatagramSocket socket) {
        this.socket = socket;

        if (socket != null) {
            int localPort = socket.getLocalPort();
            // getLocalPort gives -1 for a closed socket and 0 for an unbound one, so localPort
            // then stays at its default 0.
            if (localPort > 0) {
                this.localPort = localPort;
            }
        }

    }


}
