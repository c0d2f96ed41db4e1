package com.calsalio.device.logic.control.callback;

/**
 * Subclasses get the raw data and the parsed JSON separately. The two-argument overload is stubbed
 * out so it need not be implemented.
 */
public abstract class SendListenerEx extends SendListener {
    /**
     * 说明: 通知是哪个char返回的;
     *
     * @param cmd          cmd 值对应固定值特殊定义 -1 可能为空
     * @param rawData      裸数据 可能为空
     * @param resultJson   解析过后的数据 没有为空
     */
    public   abstract   void onSendSuccess(int cmd, Object rawData, String resultJson);
    /**
     * This is left empty, so a sender that still calls this overload notifies nothing.
     */
    @Override
    @Deprecated
    public void onSendSuccess(int cmd, Object json) { }


}
