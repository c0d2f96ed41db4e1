/*
 * Process-wide holder for an optional LanguageTranslator that callers set and then query by key.
 */
package com.calsalio.hetloginuisdk.language;

import android.text.TextUtils;

public class HeTLanguageSDK {
    private static HeTLanguageSDK instance;
    private LanguageTranslator translator;

    public static HeTLanguageSDK getInstance() {
        if (instance == null) {
            synchronized (HeTLanguageSDK.class) {
                if (instance == null) {
                    instance = new HeTLanguageSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no translator is set or the key is null or empty. Otherwise it returns the
     * translator's result unchanged.
     */
    public String translate(String key) {
        if (translator == null) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return translator.translate(key);
    }

    public void setTranslator(LanguageTranslator translator) {
        this.translator = translator;
    }
}
