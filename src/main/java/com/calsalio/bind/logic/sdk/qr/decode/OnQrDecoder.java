package com.calsalio.bind.logic.sdk.qr.decode;

import com.calsalio.bind.logic.sdk.qr.bean.QrCodeBean;

/**
 * Description : 二维码解析接口
 */
public interface OnQrDecoder extends OnHeTQrDecoder<QrCodeBean> {

}
