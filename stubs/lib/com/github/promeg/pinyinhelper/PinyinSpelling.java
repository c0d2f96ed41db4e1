// Stand-in for the app's pinyin helper (com.github.promeg.pinyinhelper): a text's pinyin, with a = the full
// spelling (syllables run together, lower case) and b = the initials of the syllables.
package com.github.promeg.pinyinhelper;

public class PinyinSpelling {
    public final String a;
    public final String b;

    public PinyinSpelling(String full, String initials) {
        this.a = full;
        this.b = initials;
    }

    @Override
    public String toString() {
        return a + "|" + b;
    }
}
