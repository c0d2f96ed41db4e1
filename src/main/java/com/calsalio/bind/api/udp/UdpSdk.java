/*
 * Implements UdpConnection on top of one UdpClient. listen creates the client on a port and
 * installs a callback that turns each received datagram into a UdpSDKDataBean for the given
 * listener; send, connect and close then act on that client. connect and close do nothing until
 * listen has created a client.
 */
package com.calsalio.bind.api.udp;

import com.calsalio.module.api.net.UdpConnection;
import com.calsalio.module.api.net.UdpDataListener;
import com.calsalio.module.bean.UdpSDKDataBean;
import com.calsalio.module.util.Logc;
import com.calsalio.udp.UdpClient;
import com.calsalio.udp.wifi.callback.PacketCallback;
import com.calsalio.udp.wifi.model.PacketBuffer;
import com.calsalio.udp.wifi.model.PacketModel;
import com.calsalio.udp.wifi.packet.PacketParseException;
import com.calsalio.udp.wifi.packet.PacketUtils;

import java.net.SocketException;

/**
 * udp发送数据
 *
 */

public class UdpSdk implements UdpConnection {

    /**
     * Created by listen and replaced each time listen is called.
     */
    private UdpClient udpClient;

    @Override
    public void send(String ip, int port, byte[] data) {
        udpClient.send(data, ip, port);
    }


    @Override
    public void connect(String wifiName) {
        if (udpClient == null)
            return;
        udpClient.connect(wifiName);
    }

    @Override
    public void listen(int port, final UdpDataListener listener) {

        try {
            udpClient = new UdpClient(port);
            udpClient.setCallback(new PacketCallback() {
                @Override
                public void onReceive(PacketBuffer packet) {
                    // Datagrams are dropped when no listener was given or when the payload is null
                    // or empty, so data[0] below always exists.
                    if (listener != null) {
                        byte[] data = packet.getData();
                        if (data == null || data.length == 0)
                            return;
                        UdpSDKDataBean bean = new UdpSDKDataBean();
                        bean.setIp(packet.getIp());
                        bean.setLength(packet.getLength());
                        bean.setPort(packet.getPort());
                        bean.setData(data);

                        try {
                            // The first byte is set as the packet start before parsing. If
                            // PacketUtils.parse throws, the bean is still delivered with only ip,
                            // length, port and raw data set.
                            PacketModel model = new PacketModel();
                            model.setPacketStart(data[0]);
                            model.setData(data);
                            PacketUtils.parse(model);
                            bean.setBody(model.getBody());
                            bean.setDeviceType(model.getDeviceInfo().getDeviceType());
                            bean.setDevMac(model.getMacAddr());
                            bean.setCommand(model.getCommand());
                            bean.setDevSubType(model.getDeviceInfo().getDeviceSubType());
                        } catch (PacketParseException e) {
                            e.printStackTrace();
                        }
                        listener.onDataReceived(bean);
                    }
                }
            });
        } catch (SocketException e) {
            e.printStackTrace();
            Logc.debug("uu==udp exception :" + e.getMessage());
        }


    }

    @Override
    public void close() {
        if (udpClient== null)
            return;

        udpClient.close();
    }
}
