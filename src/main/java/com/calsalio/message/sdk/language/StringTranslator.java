package com.calsalio.message.sdk.language;

/**
 * 控件文字翻译回调接口
 *
 */
public interface StringTranslator {
    /**
     * 文字翻译实现
     */
    public String translate(String key);

}
