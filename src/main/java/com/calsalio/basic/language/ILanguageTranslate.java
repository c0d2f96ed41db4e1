/*
 * Declares one callback that maps input text to translated text.
 */
package com.calsalio.basic.language;

public interface ILanguageTranslate {
     String onLanguageTranslate(String text);
}
