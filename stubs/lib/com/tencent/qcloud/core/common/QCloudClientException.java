// Stand-in for Tencent COS / qcloud-foundation (com.tencent.qcloud.core.common.QCloudClientException).
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(Throwable cause) {
        super(cause);
    }
}
