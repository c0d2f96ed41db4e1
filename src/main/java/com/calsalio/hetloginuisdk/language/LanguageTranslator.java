package com.calsalio.hetloginuisdk.language;

/**
 * Implementations return the value for a key in the current language.
 */
public interface LanguageTranslator {

    /**
     * 将key转换为对应语言的value
     * @param key key
     * @return value
     */
    String translate(String key);
}
