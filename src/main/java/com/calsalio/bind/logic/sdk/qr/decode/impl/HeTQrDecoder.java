/*
 * Classifies a scanned string as one of three code formats and wraps it in a HeTQrResultBean
 * tagged QR_OLD, QR_NEW or QR_BAR. onDecode runs the format parsers in a fixed order and stops at
 * the first one that returns non-null, so a string matching several formats is reported as the
 * earliest. The parsers keep no state between calls, so one decoder instance can be reused across
 * scans.
 */
package com.calsalio.bind.logic.sdk.qr.decode.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.qr.bean.HeTQrResultBean;
import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;
import com.calsalio.bind.logic.sdk.qr.decode.OnHeTQrDecoder;
import com.calsalio.bind.logic.utils.Utils;

/**
 * Description : 二维码解析
 *
 * 依次尝试：老的二维码、新的二维码（param参数）、商品条码。
 */
public class HeTQrDecoder implements OnHeTQrDecoder<HeTQrResultBean> {

    // command为0：数据为DeviceProductBean；command为1：数据为QrCodeBean；command为2：数据为条码字符串

    public static final int QR_OLD = 0;
    public static final int QR_NEW = 1;
    public static final int QR_BAR = 2;
    public static final int QR_THR = 3;

    /**
     * The input must be non-null, because decodeQrForOld calls split on it before any other check.
     * Null is returned when no format matches.
     */
    @Override
    public HeTQrResultBean onDecode(String decodeResult) {
        HeTQrResultBean tempBean = decodeQrForOld(decodeResult);
        if (tempBean == null) {
            tempBean = decodeQrForNew(decodeResult);

            if(tempBean == null){
                tempBean = decodeQrForBarCode(decodeResult);
            }
        }
        if (tempBean != null) {
            return tempBean;
        } else {
            return null;
        }
    }


    /**
     * 解析老的二维码 （一体化二维码）
     * <p>
     * 按"/"分段，倒数第6段需为qrcode，末尾依次为品牌、大类、小类和mac地址。
     *
     * @param decodeResult
     * @return
     */
    private HeTQrResultBean decodeQrForOld(String decodeResult) {
        // String.split drops trailing empty pieces, so a trailing slash does not shift the
        // positions counted from the end.
        String[] list = decodeResult.split("/");
        if (list != null && list.length > 6) { //不足七段，直接过滤出去。
            DeviceProductBean deviceProductBean = new DeviceProductBean();
            int index = list.length;
            String mac = list[index - 1];
            String pid = list[index - 2];
            String did = list[index - 3];
            String bid = list[index - 4];
            String typeStr = list[index - 5];
            String mod = list[index - 6];

            if (mod != null && mod.equalsIgnoreCase("qrcode")) {
                deviceProductBean.setDeviceMacAddr(mac);


                // An id segment that is not numeric is skipped, and that field keeps the bean's
                // default.
                if (pid != null && Utils.isNum(pid)) {
                    deviceProductBean.setDeviceSubtypeId(Integer.valueOf(pid));
                }
                if (did != null && Utils.isNum(did)) {
                    deviceProductBean.setDeviceTypeId(Integer.valueOf(did));
                }
                if (bid != null && Utils.isNum(bid)) {
                    deviceProductBean.setBrandId(Integer.valueOf(bid));
                }
                // The bind type is read from the type segment when it is numeric.
                if (typeStr != null && Utils.isNum(typeStr)) {
                    deviceProductBean.setBindType(Integer.valueOf(typeStr));
                }
                // A bind type of 1 makes this parser return null, so the next format is tried. Any
                // other value is replaced by 2, with QR code bind mode and module id 1.
                if (deviceProductBean.getBindType() != 1) {
                    deviceProductBean.setBindType(2);
                    deviceProductBean.setBindMode(BindMode.QRCODE);
                    deviceProductBean.setModuleId(1);
                    return new HeTQrResultBean(HeTQrDecoder.QR_OLD, deviceProductBean);
                }
            }
        }
        return null;
    }


    /**
     * 解析新的二维码（多功能二维码）
     * <p>
     * 读取链接中的param参数，其内容为JSON格式，解析为QrCodeBean。
     */
    private HeTQrResultBean decodeQrForNew(String decodeResult) {
        // Only hierarchical URIs are queried, because Uri.getQueryParameter throws
        // UnsupportedOperationException on opaque ones such as "mailto:x".
        Uri uri = Uri.parse(decodeResult);
        if (uri != null && uri.isHierarchical()) {//判断是否是分层结构的URL，否则无法读取查询参数
            //detect if it is a new type QR
            String param = Uri.parse(decodeResult).getQueryParameter("param");
            // Example: a link whose query is param={"a":1} parses into a bean with a set to 1,
            // tagged QR_NEW.
            if (!TextUtils.isEmpty(param)) {
                // Gson throws JsonSyntaxException on malformed JSON; it is caught here so onDecode
                // goes on to try the barcode format.
                QrCodeBean bindConfigBeanProtocol;
                try {
                    bindConfigBeanProtocol = new Gson().fromJson(param, QrCodeBean.class);
                } catch (JsonSyntaxException e) {
                    return null;
                }
                if (bindConfigBeanProtocol != null) {
                    return new HeTQrResultBean(QR_NEW, bindConfigBeanProtocol);
                }
            }
        }
        return null;
    }

    /**
     * 解析商品条码
     * @param decodeResult
     * @return
     */
    private HeTQrResultBean decodeQrForBarCode(String decodeResult) {
        if(decodeResult == null){
            return null;
        }
        String tempStr = decodeResult;
        int length = tempStr.length();
        // Length and the "69" prefix are the only checks. For example, "6901234567892" is accepted
        // and returned unchanged as the payload, and its characters are not checked to be digits.
        if(length == 13 && tempStr.startsWith("69")){
            return new HeTQrResultBean(QR_BAR,tempStr);
        }
        return null;
    }
}
