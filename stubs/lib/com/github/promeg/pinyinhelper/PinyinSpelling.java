// Stand-in for the app's pinyin helper (com.github.promeg.pinyinhelper): a text's pinyin, with the full spelling
// (syllables run together, lower case) and the initials of the syllables.
package com.github.promeg.pinyinhelper;

public class PinyinSpelling {
    public final String full;
    public final String initials;

    public PinyinSpelling(String full, String initials) {
        this.full = full;
        this.initials = initials;
    }

    @Override
    public String toString() {
        return full + "|" + initials;
    }
}
