/*
 * Standalone entry point that starts a configuration task with fixed network values on one thread.
 * A second thread listens for UDP datagrams on a fixed port and prints each one as grouped hex.
 * Both threads are ordinary non-daemon threads, so the process keeps running after main returns.
 */
package com.espressif.iot.esptouch;

import com.espressif.iot.esptouchv4.EsptouchTask;
import com.espressif.iot.esptouchv4.IEsptouchTask;
import com.espressif.iot.esptouchv4.util.EspNetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class Main {
    public static final int DEFAULT_CHUNK_SIZE = 16;
    private static int receiveBufferSize = 8192;
    private static boolean reuseAddress = true;
    private static boolean broadcast = true;
    private static int trafficClass = 0x10;

    public static void main(String[] args) {
        String bssid = "02:00:00:00:00:01";
        String ssid = "ExampleWifi";
        String pass = "your-wifi-password";

        final String ipAddress = EspNetUtil.getFirstIpv4Address().getHostAddress();

        final IEsptouchTask task = new EsptouchTask(ssid, bssid, pass, false, ipAddress);

        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("##uu ##EsptouchManager.startScan ssis:" + ssid + " pass:" + pass);
                task.executeForResults(1);
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket mSocket = null;
                try {
                    // Created unbound so the options, address reuse in particular, are set before
                    // bind, since setReuseAddress has effect only before binding.
                    mSocket = new DatagramSocket(null);
                    mSocket.setBroadcast(broadcast);
                    mSocket.setReceiveBufferSize(receiveBufferSize);
                    mSocket.setTrafficClass(trafficClass);
                    mSocket.setReuseAddress(reuseAddress);

                    // Binds the port on the wildcard address; any SocketException here prints a
                    // trace and ends only this thread.
                    mSocket.bind(new InetSocketAddress(18899));

                } catch (SocketException e) {
                    e.printStackTrace();
                    return;
                }

                final byte[] buf = new byte[8192];

                DatagramPacket mPacket = new DatagramPacket(buf, buf.length);

                while (true) {

                    try {
                        if (mSocket.isClosed())
                            continue;

                        mSocket.receive(mPacket);
                        mSocket.getLocalPort();

                        // The packet's buffer is reused, so only the first getLength bytes belong
                        // to this datagram; copying just those bytes keeps stale bytes out of the
                        // hex output.
                        byte[] data = new byte[mPacket.getLength()];
                        byte[] bufData = mPacket.getData();
                        System.arraycopy(bufData, 0, data, 0, mPacket.getLength());

                        String msg = toHexString(data);
                        System.err.println("===== recv:" + msg);

                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }
        }).start();
    }

    /**
     * Writes each byte as two lower-case hex digits: & 0xFF turns a negative byte into 0..255, and
     * a single digit gets a leading zero, so 0x0A gives "0a" and -1 gives "ff". A null array gives
     * an empty string.
     */
    public static String toHexString(byte[] b) {
        StringBuffer mBuffer = new StringBuffer();

        if (null != b) {
            for (int i = 0; i < b.length; i++) {
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }

                // A space follows the bytes at positions 0, 2, 4, 12, 18, 22, 30, 32, length-3 and
                // length-1. For arrays longer than 35 bytes the groups are therefore 1, 2, 2, 8,
                // 6, 4, 8 and 2 bytes, then the middle, then the last 2. For {0x0A, 0xFF} the
                // output is "0a ff", because byte 1 gets no space.
                if ((i > 0 && i < 2) || (i > 2 && i < 4) || (i > 4 && i < 12)
                        || (i > 12 && i < 18) || (i > 18 && i < 22)
                        || (i > 22 && i < 30) || (i > 30 && i < 32)
                        || (i > 32 && i < b.length - 3)
                        || (i > b.length - 3 && i < b.length - 1)) {
                    mBuffer.append(hex);
                } else {
                    mBuffer.append(hex + " ");
                }

            }
        }

        return mBuffer.toString();
    }
}
