/*
 * Reacts to notifications on the read characteristic during a bind. A 2-byte notification starts
 * the send: writes switch to the write characteristic, and the body from packageBody is framed by
 * HetCmdAssemble. The frame is cut into 20-byte pieces and handed to a background sender. A
 * notification longer than 7 bytes is taken as the device's answer: its MAC is read, the bind code
 * is set, success is reported and Bluetooth is closed.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.listener.OnDisplayChangeListener;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.util.Queue;

class BleNotifyCallback implements OnDisplayChangeListener<byte[]> {
    final BleConnectCallback connectCallback;

    BleNotifyCallback(BleConnectCallback callback) {
        connectCallback = callback;
    }

    @Override
    public void onSuccess(byte[] data, int status) {

        // Notifications of any other length up to 7 bytes fall into neither branch and are
        // ignored.
        if (data.length == 2) {

            ViseBluetooth.getInstance().setUuids(BleWiFiImpl.SERIAL_DATA_SERVICE_UUID, BleWiFiImpl.WRITE_CHARACTERISTIC_UUID, null);

            // 1. 组装数据
            HetCmdAssemble assemble = new HetCmdAssemble();

            byte[] body = connectCallback.bindOnSubscribe.bleWiFiImpl.packageBody();

            assemble.setData(body);

            byte[] commandFlag = new byte[]{0, -112};

            assemble.setCommandFlag(commandFlag);

            byte[] dataContent = assemble.assembleCommand();

            Logc.debug("uu===蓝牙准备发送数据 length:" + dataContent.length);

            Logc.debug("uu===蓝牙准备发送数据(body) length:" + body.length);

            // For example, a 45-byte frame becomes queued pieces of 20, 20 and 5 bytes.
            Queue<DataInfo> queue = connectCallback.bindOnSubscribe.bleWiFiImpl.splitPacketFor20Byte(dataContent);

            connectCallback.bindOnSubscribe.bleWiFiImpl.belSendPiecePack(connectCallback.bindOnSubscribe.back, queue);
        } else if (data.length > 7) {
            byte[] macBytes = new byte[6];
            // Bytes 6 to 11 of the notification, in order, form the MAC address stored on the
            // device.
            System.arraycopy(data, 6, macBytes, 0, 6);
            String mac = ByteUtils.toMacString(macBytes);
            Logc.print("uu===蓝牙 收到0xA090数据:" + ByteUtils.formatHex(data) + " mac:" + mac);

            // The bind code is set only if BindOnSubscribe drew one for this bind.
            if (connectCallback.bindOnSubscribe.bleWiFiImpl.randomString != null)
                connectCallback.bindOnSubscribe.bleWiFiImpl.device.setBindCode(connectCallback.bindOnSubscribe.bleWiFiImpl.randomString);

            connectCallback.bindOnSubscribe.bleWiFiImpl.device.setDeviceMacAddr(mac);
            connectCallback.bindOnSubscribe.back.onSucess(connectCallback.bindOnSubscribe.bleWiFiImpl.device);
            // Bluetooth is closed only after success is reported, ending the bind.
            connectCallback.bindOnSubscribe.bleWiFiImpl.release();
        }
    }

    @Override
    public void onFailure(BleException exception) {
        Logc.info("uu ############### 蓝牙接受0xA090失败 " + exception.getDescription());
        connectCallback.bindOnSubscribe.back.onFailed(connectCallback.bindOnSubscribe.bleWiFiImpl.device, new Exception(exception.getDescription()));
        // A notify failure reports to the bind callback and closes Bluetooth, so the bind cannot
        // continue afterwards.
        connectCallback.bindOnSubscribe.bleWiFiImpl.release();
    }
}
