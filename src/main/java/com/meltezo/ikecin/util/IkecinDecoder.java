/*
 * Decodes a UDP search reply into an IkecinUdpDataBean, with the byte at offset 11 choosing the
 * format. Type 2 carries a 12-byte sn in bytes 12 to 23, and its sixth character is parsed as
 * std_type. Type 1 carries UTF-8 JSON from byte 12 onward, with sn and std_type keys. testDecode
 * runs decode on a fixed sample and prints the result.
 */
package com.meltezo.ikecin.util;

import com.meltezo.ikecin.bean.IkecinUdpDataBean;
import com.calsalio.module.util.Logc;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IkecinDecoder {
    /**
     * 解析udp搜索收到的数据
     *
     * @param received 收到的原始数据
     */
    public static IkecinUdpDataBean decode(byte[] received) {

        // Returns null for null input, input under 24 bytes, an unknown type byte, an sn whose sixth
        // character is not a digit, or bad JSON.
        IkecinUdpDataBean model = null;
        if (received == null) return null;

        // Both formats start reading at offset 12, and type 2 needs bytes up to index 23, so 24
        // bytes is the minimum.
        if (received.length < 24) return null;

        if (received[11] == 0x02) {
            // new String(data) uses the platform default charset, unlike the UTF-8 branch below.
            byte[] data = Arrays.copyOfRange(received, 12, 24);
            model = new IkecinUdpDataBean();
            model.setSn(new String(data));
            try {
                // data[5] is received[17]; if it holds the character '3', std_type is 3.
                model.setStd_type(Integer.valueOf(String.valueOf((char) data[5])));//sn第6位确定设备一级类型
            } catch (NumberFormatException e) {
                // A sixth sn character that is not a digit is bad input.
                return null;
            }
            Logc.debug("<<<<<.>>>>>2>decode:" + model.toString());

        } else if (received[11] == 0x1) {
            // Every byte after the type byte, trailing ones included, goes to the JSON parser.
            byte[] data = Arrays.copyOfRange(received, 12, received.length);

            try {
                String dataStr = new String(data, "utf-8");

                JSONObject json = new JSONObject(dataStr);
                String sn = json.getString("sn");
                int stdType = json.getInt("std_type");
                model = new IkecinUdpDataBean(sn, stdType);
                Logc.debug(">>>>>1>decode:" + model.toString());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public static void testDecode(String[] args) {

        // The byte at offset 11 of this sample is 0x02, so the fixed-sn branch is taken, and bytes
        // past index 23 are ignored.
        IkecinUdpDataBean udpModel = IkecinDecoder.decode(new byte[]{
                0x18, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x06, 0x00,
                0x01,
                0x02, 0x38, 0x35, 0x30,
                0x31, 0x30, 0x30, 0x30,
                0x30, 0x34, 0x35, 0x34,
                0x34, 0x7b, 0x22, 0x74,
                0x79, 0x70, 0x65, 0x22,
                0x3a, 0x32, 0x37, 0x2c,
                0x22, 0x73, 0x75, 0x62,
                0x74, 0x79, 0x70, 0x65,
                0x22, 0x3a, 0x30, 0x7d,
                0x00
        });
        System.out.println(udpModel.toString());
    }
}
