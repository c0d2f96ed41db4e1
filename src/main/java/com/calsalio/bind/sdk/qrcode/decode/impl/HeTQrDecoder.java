/*
 * Turns a scanned QR string into a HeTQrResultBean by trying three formats in a fixed order: a
 * slash-separated device path, a URL whose param query value is JSON, and a 13-character code
 * starting with 69. Each parser returns null when the string is not in its format, and onDecode
 * returns the first non-null result. A device path yields command 0 with a DevProductBean, a param
 * link yields 1 with a QrCodeBean, and a short code yields 2 with the raw string.
 */
package com.calsalio.bind.sdk.qrcode.decode.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.decode.Decoder;
import com.calsalio.bind.sdk.qrcode.bean.HeTQrResultBean;
import com.calsalio.bind.sdk.qrcode.bean.QrCodeBean;
import com.calsalio.bind.util.Util;

public class HeTQrDecoder implements Decoder<HeTQrResultBean> {

    public static final int TYPE_SHORT_CODE = 0;

    public static final int TYPE_URL_PARAM = 1;

    public static final int TYPE_DEVICE_PATH = 2;

    public static final int TYPE_RESERVED = 3;

    @Override
    public HeTQrResultBean onDecode(String qrCode) {

        HeTQrResultBean qrResultBean = null;
        qrResultBean = parseDevicePath(qrCode);

        if (qrResultBean == null) {
            qrResultBean = parseUrlParam(qrCode);
        }
        if (qrResultBean == null) {
            qrResultBean = parseShortCode(qrCode);
        }

        if (qrResultBean == null) {
            return null;
        }

        return qrResultBean;
    }


    /**
     * 扫码短码
     *
     * @return 短码解析结果，不是短码返回null
     */
    private HeTQrResultBean parseShortCode(String qrCode) {

        if (qrCode == null) {
            return null;
        }

        HeTQrResultBean qrResultBean = null;
        //短码为69开头的13位字符串
        if (qrCode.length() == 13 && qrCode.startsWith("69")) {
            qrResultBean = new HeTQrResultBean(TYPE_DEVICE_PATH, qrCode);
            return qrResultBean;
        }

        return null;
    }


    private HeTQrResultBean parseUrlParam(String qrCode) {

        Uri uri = Uri.parse(qrCode);

        // getQueryParameter throws on opaque URIs such as "mailto:x", so those are turned away
        // here.
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }

        String param = Uri.parse(qrCode).getQueryParameter("param");
        if (TextUtils.isEmpty(param)) {
            return null;
        }

        // Malformed JSON makes Gson throw JsonSyntaxException; it is caught so onDecode goes on to
        // the short-code check.
        QrCodeBean qrCodeBean;
        try {
            qrCodeBean = new Gson().fromJson(param, QrCodeBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

        if (qrCodeBean == null) {
            return null;
        }

        return new HeTQrResultBean(TYPE_URL_PARAM, qrCodeBean);
    }


    private HeTQrResultBean parseDevicePath(String qrCode) {
        // String.split drops trailing empty pieces, so a trailing slash still leaves the MAC as
        // the last element.
        String[] qrContent = qrCode.split("/");

        // At least seven pieces are required, so something must come before the qrcode segment.
        if (qrContent == null || qrContent.length <= 6) {
            return null;
        }

        DevProductBean product = new DevProductBean();

        int i = qrContent.length;

        String macAddress = qrContent[i - 1];
        String subTypeId = qrContent[i - 2];
        String typeId = qrContent[i - 3];
        String brandId = qrContent[i - 4];
        String bindType = qrContent[i - 5];
        String identity = qrContent[i - 6];

        if (identity == null || !identity.equalsIgnoreCase("qrcode")) { //不是二维码类型
            return null;
        }

        product.setDeviceMacAddr(macAddress);
        // Any id that Util.isNumber rejects leaves the matching product field unset instead of
        // failing the parse.
        if (subTypeId != null && Util.isNumber(subTypeId)) {
            product.setDeviceSubtypeId(Integer.valueOf(subTypeId));
        }
        if (typeId != null && Util.isNumber(typeId)) {
            product.setDeviceTypeId(Integer.valueOf(typeId));
        }
        if (brandId != null && Util.isNumber(brandId)) {
            product.setBrandId(Integer.valueOf(brandId));
        }
        if (Util.isNumber(bindType))
            product.setBindType(Integer.valueOf(bindType));
        // A numeric bind-type segment of 1 rejects the code outright. Every accepted code is then
        // forced to bind type 2 and module 1, and the full string is kept as the bind code.
        if (product.getBindType() == 1) {
            return null;
        }
        product.setBindType(2);
        product.setModuleId(1);
        product.setBindCode(qrCode);
        return new HeTQrResultBean(TYPE_SHORT_CODE, product);
    }


}
