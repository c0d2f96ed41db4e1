/*
 * Works out how many characters still fit once the replaced range of dest is removed, then accepts
 * all, none or a prefix of source's start..end range.
 */
package com.calsalio.hetloginuisdk.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a text field at most {@code max} characters long: input that would pass the limit is cut
 * to what still fits, and nothing is accepted once the field is full.
 */
public class MaxLengthFilter implements InputFilter {

    private final int max;

    public MaxLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: max 10, dest length 8, replacing 1 character leaves room for 10 - 7 = 3
        // characters.
        int keep = max - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        }
        // Returning null keeps the input unchanged.
        if (keep >= end - start) {
            return null;
        }
        // From here on keep is an end index into source rather than a count.
        keep += start;
        // do not split a surrogate pair
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            --keep;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
