package com.calsalio.udp.wifi.callback;

/**
 * Outcome of sending one control packet over the LAN.
 */
public interface OnSendListener {
    /**
     * @param totalCount number of datagrams sent
     * @param data       the caller's tag for the send (e.g. its order id)
     */
    void onSendSuccess(int totalCount, Object data);

    /**
     * @param errCode   negative error code
     * @param data      the caller's tag for the send
     * @param throwable the cause, may be null
     */
    void onSendFailed(int errCode, Object data, Throwable throwable);
}
