/*
 * Serializable handler for a decoded QR string that answers with a boolean.
 */
package com.dev.bind.ui.activity.qr;

import java.io.Serializable;

/**
 * 类描述: 扫描结果给个标识
 */
public interface OnQrScanListener extends Serializable {
    boolean onQrResult(String qr);
}
