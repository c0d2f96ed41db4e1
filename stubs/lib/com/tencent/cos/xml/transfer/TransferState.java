// Stand-in for Tencent COS / qcloud-foundation (com.tencent.cos.xml.transfer.TransferState).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, PAUSED, RESUMED_WAITING, COMPLETED, CANCELED, FAILED, UNKNOWN
}
