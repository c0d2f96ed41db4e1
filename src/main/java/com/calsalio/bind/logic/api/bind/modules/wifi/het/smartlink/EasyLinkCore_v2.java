/*
 * Broadcasts Wi-Fi credentials by UDP multicast, carrying the bytes in destination addresses and
 * packet lengths rather than in payload content. transmitSettings stores SSID, key and user info
 * on the lazily created singleton and starts a thread whose send loop calls sendSync again and
 * again until stopTransmitting sets the shared volatile flag. Each sendSync round sends five sync
 * packets to head, builds a framed payload, optionally encrypts it with Aec, and emits one packet
 * per two payload bytes through sendData, which opens and closes a socket on the wlan0 interface
 * for each packet. sendSync1 is a variant using 239.126 addresses, 20-byte sync packets and no
 * encryption.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink;

import com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.aec.Aec;
import com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.callback.IConfigCallback;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

public class EasyLinkCore_v2 {
    private static EasyLinkCore_v2 instance;
    /**
     * Volatile so the sending thread sees stopTransmitting; static, so it is shared by every
     * caller of the singleton.
     */
    private static volatile boolean stopSending;
    /**
     * Last data address built by sendSync, kept in a static field between packets.
     */
    private static String ip;
    private static String head = "239.18.0.0";
    /**
     * Defaults of 65 zero bytes each until transmitSettings replaces them.
     */
    private byte[] key = new byte[65];
    private byte[] ssid = new byte[65];
    private byte[] user_info = new byte[65];
    /**
     * Counts finished sendSync rounds, but only while a callback is set; nothing in this class
     * resets it.
     */
    public int sendTime = 0;
    /**
     * Its first 16 bytes (20 in sendSync1) form the sync packet payload.
     */
    private static String syncHString = "abcdefghijklmnopqrstuvw";

    private IConfigCallback configCallbackl;

    public static EasyLinkCore_v2 getInstence() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new EasyLinkCore_v2();
        }
        return instance;
    }

    private static int getRandomNumber() {
        // Draws from 0 to 65535; any value under 10000 is replaced by 65523, so every port is at
        // least 10000, e.g. 4321 becomes 65523.
        int nextInt = new Random().nextInt(65536);
        if (nextInt < 10000) {
            return 65523;
        }
        return nextInt;

    }

    private EasyLinkCore_v2() {
        stopSending = false;
    }

    /**
     * Returns the interface named exactly wlan0, or null when none has that name; the first match
     * wins.
     */
    public static NetworkInterface getWlanEth() {
        Enumeration<NetworkInterface> enumeration = null;
        try {
            enumeration = NetworkInterface
                    .getNetworkInterfaces();
        } catch (SocketException e1) {            e1.printStackTrace();        }
        StringBuilder s = new StringBuilder();
        while (enumeration.hasMoreElements()) {
            NetworkInterface next = enumeration.nextElement();
            s.append(next.getName() + " ");
            if (next.getName().equals("wlan0")) {
                return next;  //如果网卡有多个，可按需修改
            }
        }
        return null;
    }

    public static void main(String[] args) {
        // Prints the fixed local port that sendData binds; the random number is discarded.
        getRandomNumber();
        System.out.println(54064);
    }

    private void send() {
        // Exceptions from one round are printed and the loop starts the next round at once, so a
        // lasting failure repeats until stopSending is set.
        while (!stopSending) {
            try {
                sendSync();
                if(configCallbackl!=null) {
                    sendTime++;
                    configCallbackl.onShowMessage("send " + sendTime + " times");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected static void sendData(DatagramPacket sendPacket, String str) throws IOException {
        // A new socket on local port 54064 is made for every packet and closed in the finally
        // block, even when send throws.
        MulticastSocket ms = new MulticastSocket(54064);
        try {
            ms.setReuseAddress(true);
            ms.setNetworkInterface(getWlanEth());
            ms.send(sendPacket);
            int len = sendPacket.getData().length;
            // Logs the target address, length and hex payload of every packet to standard output.
            System.out.println("############### "+sendPacket.getAddress().getHostAddress()+" 长度:"+len+" 内容:"+Aec.bytes2hex(sendPacket.getData()));
        } finally {
            ms.close();
        }
    }


    /**
     * Same framing as sendSync but with 20-byte sync packets, 239.126 data addresses, data lengths
     * of 20 plus half the index, and neither encryption nor the checksum packet.
     */
    private void sendSync1() throws InterruptedException, IOException {
        byte[] data = syncHString.getBytes();
        int len_skey = this.ssid.length;
        int len_userinfo = this.key.length;
        byte[] len = new byte[2];
        int len_ui = this.user_info.length;
        if (len_ui == 0) {
            len_ui++;
            this.user_info = new byte[1];
            this.user_info[0] = 0;
        }
        len[0] = (byte) len_skey;
        len[1] = (byte) len_userinfo;
        byte[] pack_info = HelperUtils.byteMerger(this.ssid, this.key);
        pack_info = HelperUtils.byteMerger(len, pack_info);
        int times = 5;
        while (times > 0) {
            InetSocketAddress server = new InetSocketAddress(
                    InetAddress.getByName(head), getRandomNumber());
            sendData(
                    new DatagramPacket(data, 20, server), head);
            Thread.sleep(10);
            times--;
        }
        if (len_ui == 0) {
            int i = 0;
            while (i < pack_info.length) {
                String str111 = "";
                if (i + 1 < pack_info.length) {
                    str111 = "239.126." + ((pack_info[i]) & 0xFF) + "."
                            + ((pack_info[i + 1]) & 0xFF);
                } else {
                    str111 = "239.126." + ((pack_info[i]) & 0xFF) + ".0";
                }
                InetSocketAddress server1 = new InetSocketAddress(
                        InetAddress.getByName(str111), getRandomNumber());
                byte[] data1 = new byte[20 + (i / 2)];

                sendData(
                        new DatagramPacket(data1, data1.length, server1), str111);
                Thread.sleep(10);
                i = i + 2;
            }
        } else {
            byte[] byte_first;
            if ((pack_info.length) % 2 == 0) {
                if (this.user_info.length == 0) {
                    byte_first = HelperUtils.byteMerger(pack_info, new byte[]{
                            (byte) len_ui, (byte) 0, (byte) 0});
                } else {
                    byte_first = HelperUtils.byteMerger(pack_info, new byte[]{
                            (byte) len_ui, (byte) 0});
                }
            } else {
                byte_first = HelperUtils.byteMerger(pack_info, new byte[]{
                        (byte) 0, (byte) len_ui, (byte) 0});
            }
            byte_first = HelperUtils.byteMerger(byte_first, this.user_info);
            int i = 0;
            while (i < byte_first.length) {
                String str111 = "";
                if (i + 1 < byte_first.length) {
                    str111 = "239.126." + ((byte_first[i]) & 0xFF) + "."
                            + ((byte_first[i + 1]) & 0xFF);
                } else {
                    str111 = "239.126." + ((byte_first[i]) & 0xFF) + ".0";
                }
                InetSocketAddress server1 = new InetSocketAddress(
                        InetAddress.getByName(str111), getRandomNumber());
                byte[] data1 = new byte[20 + (i / 2)];

                sendData(
                        new DatagramPacket(data1, data1.length, server1), str111);
                Thread.sleep(10);
                i = i + 2;
            }
        }
    }

    /**
     * One round: five sync packets, then the framed payload spread two bytes per multicast
     * address, with about 10 ms between packets.
     */
    private void sendSync() throws InterruptedException, IOException {
        byte[] data = syncHString.getBytes();
        int len_skey = this.ssid.length;
        int len_userinfo = this.key.length;
        byte[] len = new byte[2];
        int len_ui = this.user_info.length;
        // An empty user_info is replaced by a single zero byte, so its length byte is at least 1.
        if (len_ui == 0) {
            len_ui++;
            this.user_info = new byte[1];
            this.user_info[0] = 0;
        }
        // Each length keeps only its low 8 bits, e.g. a 300-byte SSID is framed as 44; the 65-byte
        // defaults give 65.
        len[0] = (byte) len_skey;
        len[1] = (byte) len_userinfo;
        byte[] pack_info = HelperUtils.byteMerger(this.ssid, this.key);
        // pack_info is [ssid length, key length, ssid bytes, key bytes]; with a 4-byte SSID and a
        // 3-byte key it is 9 bytes long.
        pack_info = HelperUtils.byteMerger(len, pack_info);
        int times = 5;
        while (times > 0) {
            // Every packet in this method goes to a new random port from getRandomNumber.
            InetSocketAddress server = new InetSocketAddress(
                    InetAddress.getByName(head), getRandomNumber());
            sendData(
                    new DatagramPacket(data, 16, server), head);
            Thread.sleep(10);
            times--;
        }
        if (len_ui == 0) {
            for (int i = 0; i < pack_info.length; i = i + 2) {
                if (i + 1 < pack_info.length) {
                    ip = "239.20." + ((pack_info[i]) & 0xFF) + "."
                            + ((pack_info[i + 1]) & 0xFF);
                } else {
                    ip = "239.20." + ((pack_info[i]) & 0xFF) + ".0";
                }
                InetSocketAddress server = new InetSocketAddress(
                        InetAddress.getByName(ip), getRandomNumber());
                byte[] data1 = new byte[20 + (i / 2) - 4];
                sendData(
                        new DatagramPacket(data1, data1.length, server), ip);
                Thread.sleep(10);
            }
        } else {
            byte[] byte_first;
            // Padding puts the user_info length byte and user_info itself at even offsets: an odd
            // pack_info gets a leading zero first. In the 9-byte example, a 2-byte user_info gives
            // 9 + {0, 2, 0} + 2 = 14 bytes.
            if ((pack_info.length) % 2 == 0) {
                if (this.user_info.length == 0) {
                    byte_first = HelperUtils.byteMerger(pack_info, new byte[]{
                            (byte) len_ui, (byte) 0, (byte) 0});
                } else {
                    byte_first = HelperUtils.byteMerger(pack_info, new byte[]{
                            (byte) len_ui, (byte) 0});
                }
            } else {
                byte_first = HelperUtils.byteMerger(pack_info, new byte[]{
                        (byte) 0, (byte) len_ui, (byte) 0});
            }
            byte_first = HelperUtils.byteMerger(byte_first, this.user_info);
            if (Config.aec) {
                try {
                    // On failure byte_first becomes null and the round ends before any data
                    // packet; the sync packets were already sent.
                    byte_first = Aec.Encrypt(byte_first);
                } catch (Exception e) {
                    e.printStackTrace();
                    byte_first = null;
                }
            }
            if (byte_first == null) {
                return;
            }
            // checksum and length of the payload are encoded in the address
            String crcIp = "239.19." + ((Aec.crc8(byte_first, byte_first.length)) & 0xFF) + ".";
            // crc8 covers the whole payload, encrypted if aec is on; the address is built every
            // round but sent only when aec is on.
            crcIp += byte_first.length;
            InetSocketAddress server2 = new InetSocketAddress(
                    InetAddress.getByName(crcIp), getRandomNumber());
            if (Config.aec) {
                sendData(
                        new DatagramPacket(data, 16, server2), crcIp);
                Thread.sleep(10);
            }
            // Bytes i and i+1 become the last two octets of a 239.20 address, and an odd final
            // byte is paired with 0; the 14-byte example gives seven packets.
            for (int i = 0; i < byte_first.length; i = i + 2) {
                if (i + 1 < byte_first.length) {
                    ip = "239.20." + ((byte_first[i]) & 0xFF) + "."
                            + ((byte_first[i + 1]) & 0xFF);
                } else {
                    ip = "239.20." + ((byte_first[i]) & 0xFF) + ".0";
                }
                InetSocketAddress server3 = new InetSocketAddress(
                        InetAddress.getByName(ip), getRandomNumber());
                // Packet length is 16 plus the pair index, or 17 plus it with aec; the 14-byte
                // example uses lengths 16 to 22. The packet bytes are all zero.
                byte[] data1 = new byte[21 - 5 + (i / 2)];
                if (Config.aec) {
                    data1 = new byte[21 - 4 + (i / 2)];
                }
                sendData(
                        new DatagramPacket(data1, data1.length, server3), ip);
                Thread.sleep(10);
            }
        }
    }

    public void stopTransmitting() {
        // Only sets the flag; the thread stops after finishing its current round, so a few more
        // packets may still go out.
        stopSending = true;
    }

    /**
     * Each call stores the arrays, clears stopSending and starts a new sending thread. Calling
     * again before stopTransmitting adds a second thread reading the same fields.
     */
    public void transmitSettings(byte[] ssid, byte[] key, byte[] user_info, IConfigCallback configCallback) {
        // The arrays are kept by reference, not copied, so later changes by the caller show up in
        // the next round.
        this.ssid = ssid;
        this.key = key;
        this.user_info = user_info;
        this.configCallbackl=configCallback;
        stopSending = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }).start();
    }
}
