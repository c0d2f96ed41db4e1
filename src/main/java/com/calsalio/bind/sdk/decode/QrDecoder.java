package com.calsalio.bind.sdk.decode;

import com.calsalio.bind.sdk.qrcode.bean.QrCodeBean;

/**
 * 继承Decoder实现二维码信息。
 */
public interface QrDecoder extends Decoder<QrCodeBean> {}
