/*
 * Receiver of one MCU command's progress, completion and failure, each reported as an McuMessage.
 */
package com.calsalio.mcuota.callback;

import com.calsalio.mcuota.bean.McuMessage;

/**
 * Events of one MCU upgrade command.
 */
public interface McuCallback {
    void onProgress(McuMessage msg);

    void onCompleted(McuMessage msg);

    void onFailed(McuMessage msg);
}
