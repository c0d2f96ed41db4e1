/*
 * Process-wide translation hook for message texts. A lazily created singleton holds one optional
 * StringTranslator, and translate passes each key through it, returning the key itself when no
 * translator is set.
 */
package com.calsalio.message.sdk.language;

import android.text.TextUtils;

/**
 * 消息语言翻译管理类
 */
public class HetMsgTransManager {

    /**
     * 控件文字翻译回调接口
     */
    private StringTranslator translator;

    private static class HetMsgTransManagerHolder {
        private final static HetMsgTransManager INSTANCE = new HetMsgTransManager();
    }

    public static HetMsgTransManager getInstance() {
        return HetMsgTransManagerHolder.INSTANCE;
    }

    private HetMsgTransManager() {

    }

    /**
     * 设置文字翻译回调实现
     */
    public void setTranslator(StringTranslator translator) {
        this.translator = translator;
    }

    public String translate(String key) {
        // An empty or null key comes back unchanged without the translator being called, so a
        // translator never receives a blank key.
        return translator == null || TextUtils.isEmpty(key) ? key : translator.translate(key);
    }

}
