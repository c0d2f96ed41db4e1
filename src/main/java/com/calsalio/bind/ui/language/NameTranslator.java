/*
 * Callback, set through HeTBindLanguageSDK.setNameTranslator, that maps a name to its translation.
 */
package com.calsalio.bind.ui.language;

/**
 * 用户实现此接口
 */

public interface NameTranslator {

    String onTransName(String name);
}
