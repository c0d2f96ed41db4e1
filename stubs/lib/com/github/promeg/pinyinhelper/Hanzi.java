// Stand-in for the app's pinyin helper (com.github.promeg.pinyinhelper.Hanzi): toSearchable turns a product into
// its searchable form (name plus pinyin). Chinese characters are spelled with ICU's Han-Latin transliterator;
// other characters are kept as they are.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

import com.calsalio.bind.bean.device.DevProductBean;

import java.util.Locale;

public final class Hanzi {
    private static Transliterator transliterator;

    private Hanzi() {
    }

    /** The searchable form of {@code product}; null when it has no name. */
    public static SearchableProduct toSearchable(DevProductBean product) {
        if (product == null || product.getProductName() == null) {
            return null;
        }
        String name = product.getProductName();
        return new SearchableProduct(name, spell(name), product);
    }

    static PinyinSpelling spell(String text) {
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                String syllable = toLatin(ch).toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
                if (syllable.isEmpty()) {
                    syllable = ch;
                }
                full.append(syllable);
                initials.append(syllable.charAt(0));
            } else {
                full.append(ch);
                initials.append(ch);
            }
        }
        return new PinyinSpelling(full.toString(), initials.toString());
    }

    private static synchronized String toLatin(String han) {
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(han);
        } catch (RuntimeException unavailable) {
            return han;
        }
    }
}
