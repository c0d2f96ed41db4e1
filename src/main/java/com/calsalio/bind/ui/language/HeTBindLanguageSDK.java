/*
 * Process-wide holder for two callbacks the app supplies: a LanguageProvider that turns the device
 * locale's language code into a display name, and a NameTranslator that rewrites names. Both
 * lookups return null until the matching setter has run, and also when the input string is empty.
 */
package com.calsalio.bind.ui.language;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 接入适配语言
 */

public class HeTBindLanguageSDK {

    private static HeTBindLanguageSDK instance;

    private LanguageProvider languageProvider;

    private NameTranslator nameTranslator;

    public static HeTBindLanguageSDK getInstance() {
        if (instance == null) {
            synchronized (HeTBindLanguageSDK.class) {
                if (instance == null) {
                    instance = new HeTBindLanguageSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前语言对应的名称，未设置 LanguageProvider 时返回 null
     */
    public String getCurrentLanguageName() {
        // Only the language part of the default Locale is used, e.g. "zh" for zh_CN, so all
        // regions of one language get the same name.
        String language = Locale.getDefault().getLanguage();
        if (languageProvider != null && !TextUtils.isEmpty(language)) {
            return languageProvider.getLanguageName(language);
        }
        return null;
    }

    /**
     * 如果要使用 HeTBindLanguageSDK.getCurrentLanguageName()获取当前语言，则必须 setLanguageProvider设置语言名称，
     * 否者 getCurrentLanguageName 返回null
     */
    public void setLanguageProvider(LanguageProvider languageProvider) {
        this.languageProvider = languageProvider;
    }

    public void setNameTranslator(NameTranslator nameTranslator) {
        this.nameTranslator = nameTranslator;
    }

    /**
     * A null or empty name returns null without calling the translator.
     */
    public String translateName(String name) {
        if (nameTranslator != null && !TextUtils.isEmpty(name)) {
            return nameTranslator.onTransName(name);
        }
        return null;
    }
}
