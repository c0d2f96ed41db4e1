/*
 * Matches a scanned BLE advertisement to a module, copies its details into the module bean, and
 * cuts outgoing data into send packets. onFilter relies on parseDeviceType to fill the
 * advertisement's type and subtype ids from its name before comparing them with the module.
 * parseData then copies address, bean and brand onto the module, and splitPacketFor20Byte builds a
 * queue of chunks of at most 20 bytes, each marked for sending.
 */
package com.calsalio.ble.wifi.util;

import android.text.TextUtils;

import com.calsalio.ble.wifi.bean.BelDetailBean;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

import java.util.LinkedList;
import java.util.Queue;

public class BleUtils {

    /**
     * Accepts only when the vendor number equals String.valueOf(0xFFFF), that is "65535", and the
     * type and subtype ids parsed from the name equal the module's; a null bean or empty vendor
     * number gives false.
     */
    public static boolean onFilter(BelDetailBean bean, ModuleBean moudleBean) {
        if (bean == null) {
            return false;
        }
        parseDeviceType(bean, bean.getName(), moudleBean);
        if (TextUtils.isEmpty(bean.getVendorNumber())) {
            return false;
        } else {

            if (bean.getVendorNumber().equalsIgnoreCase(String.valueOf(0xFFFF)) && null != moudleBean
                    && bean.getDevTypeId().equalsIgnoreCase(String.valueOf(moudleBean.getDevType()))
                    && bean.getDevSubTypeId().equalsIgnoreCase(String.valueOf(moudleBean.getDevSubType()))) {
                return true;
            }
            return false;
        }
    }

    /**
     * 解析蓝牙数据
     *
     * @param bean 蓝牙广播对象
     */
    public static void parseData(BelDetailBean bean, ModuleBean moduleBean) {
        String devName = bean.getName();
        String mac = bean.getMac();
        String devTypeId = bean.getDevTypeId();
        String devSubTypeId = bean.getDevSubTypeId();
        String brandId = bean.getBrandId();
        String deviceCode = bean.getDeviceCode();
        int signal = bean.getSignal();
        moduleBean.setDevMacAddr(mac);
        moduleBean.setModule(bean);
        moduleBean.setBindType(2);

        // A missing or zero brand id becomes 1; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException out of this method.
        if (TextUtils.isEmpty(brandId))
            moduleBean.setBrandId(1);
        else {
            int id = Integer.valueOf(brandId);
            if (id == 0) {
                moduleBean.setBrandId(1);
            } else {
                moduleBean.setBrandId(id);
            }
        }
    }

    /**
     * Reads the text after the first underscore: its first four characters are the type and the
     * next two the subtype, both hex. For name "X_0102AB" the type is 0x0102 = 258 and the subtype
     * 0xAB = 171, stored on the bean as "258" and "171". Returns true only if both equal the
     * module's; with no underscore, fewer than six characters or non-hex text the bean ids are
     * left untouched.
     */
    public static boolean parseDeviceType(BelDetailBean blueBean, String macModel, ModuleBean moduleBean) {
        if (TextUtils.isEmpty(macModel))
            return false;

        String[] split = macModel.split("_");
        if (null != split && split.length > 1) {
            String type = split[1];
            if (type.length() < 6)
                return false;
            String devType = type.substring(0, 4);
            String devSubType = type.substring(4, 6);
            try {
                int mDevType = Integer.parseInt(devType, 16);
                int mDevSubType = Integer.parseInt(devSubType, 16);

                blueBean.setDevTypeId("" + mDevType);
                blueBean.setDevSubTypeId("" + mDevSubType);

                if (moduleBean.getDevType() == mDevType && moduleBean.getDevSubType() == mDevSubType) {
                    return true;
                }
            } catch (Exception e) {
                Logc.print("uu==== parseDeviceType:" + macModel + " exception:" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Slices the data into consecutive 20-byte chunks with the remainder last: 45 bytes give 20,
     * 20 and 5. Null yields an empty queue, while an empty array yields one empty packet because
     * the do-while body runs once.
     */
    public static Queue<DataInfo> splitPacketFor20Byte(byte[] sData) {
        Queue<DataInfo> allQueue = new LinkedList<>();
        if (null != sData) {
            int offset = 0;
            byte[] temp = null;
            byte[] value = null;
            // 首先若报文长度小于20
            do {
                temp = new byte[sData.length - offset];
                System.arraycopy(sData, offset, temp, 0, sData.length - offset);
                if (temp.length <= 20) {
                    value = new byte[temp.length];
                    System.arraycopy(temp, 0, value, 0, temp.length);
                    offset += temp.length;
                } else {
                    //超过20个字节占领一个包
                    value = new byte[20];
                    System.arraycopy(sData, offset, value, 0, 20);
                    offset += 20;
                }
                DataInfo dataInfo = new DataInfo();
                dataInfo.setData(value);
                dataInfo.setDataType(DataInfo.DataType.SEND);
                allQueue.offer(dataInfo);
            } while (offset < sData.length);
        }
        return allQueue;
    }
}
