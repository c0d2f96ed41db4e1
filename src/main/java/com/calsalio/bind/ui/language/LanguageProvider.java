package com.calsalio.bind.ui.language;

/**
 * 语言名称提供器
 */

public interface LanguageProvider {

    /**
     * 语言名称提供器，用于获取语言名称
     * ex:
     * <p>
     * if ("zh".equals(language)) {
     * return "中文版";
     * } else {
     * return "English";
     * }
     *
     * @param language 当前语言(Locale 的语言代码，如 zh、en 等)
     * @return 语言名称
     */
    String getLanguageName(String language);
}
