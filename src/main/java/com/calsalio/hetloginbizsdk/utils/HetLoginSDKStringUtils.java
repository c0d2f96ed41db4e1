/*
 * Validates the account text typed on the login screens and builds upper-case pinyin sort keys.
 * Every check trims its input first and turns null into an empty string, so no check throws on
 * null and each one answers false for it. The many phone-style aliases all reduce to the single
 * mobile pattern.
 */
package com.calsalio.hetloginbizsdk.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Input checks of the login screens (phone numbers, e-mail addresses, account types) and the
 * pinyin used to sort country/city names.
 */
public final class HetLoginSDKStringUtils {

    /** Mainland mobile numbers: 11 digits starting with 1 and a second digit 3–9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Any plausible phone number: optional +, 5 to 20 digits, spaces or dashes. */
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 \\-]{4,19}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    private HetLoginSDKStringUtils() {
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** A mainland mobile number (11 digits, 13x–19x). */
    public static boolean isMobile(String s) {
        return MOBILE.matcher(trim(s)).matches();
    }

    public static boolean isMobileNumber(String s) {
        return isMobile(s);
    }

    public static boolean isPhone(String s) {
        return isMobile(s);
    }

    public static boolean isPhoneValid(String s) {
        return isMobile(s);
    }

    /** A mobile number or, more loosely, any phone number (used for contact fields). */
    public static boolean isPhoneNumber(String s) {
        // The input is trimmed once and tried against the strict pattern first. "+86
        // 138-0000-0000" fails MOBILE but passes PHONE, because after the + comes the digit 8 and
        // then 15 digits, spaces or dashes.
        String t = trim(s);
        return MOBILE.matcher(t).matches() || PHONE.matcher(t).matches();
    }

    public static boolean isEmail(String s) {
        return EMAIL.matcher(trim(s)).matches();
    }

    /** Account type 4: a phone account. */
    public static boolean isAccountType4(String account) {
        return isMobile(account);
    }

    /** Account type 5: an e-mail account. */
    public static boolean isAccountType5(String account) {
        return isEmail(account);
    }

    /**
     * The pinyin of a name, upper case without tones or spaces ("中国" gives "ZHONGGUO"); Latin text
     * is returned upper-cased. Falls back to the upper-cased text when no transliterator is
     * available.
     */
    public static String toPinyin(String s) {
        // Null or empty input gives "" without loading a transliterator.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String latin = s;
        try {
            // Han-Latin turns Chinese characters into toned pinyin and Latin-ASCII strips the tone
            // marks. The catch takes Throwable, so a missing android.icu class falls back to the
            // raw text just as an exception does.
            android.icu.text.Transliterator t = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
            latin = t.transliterate(s);
        } catch (Throwable e) {
            // no ICU data: keep the text as it is
        }
        // Spaces between syllables are removed, and Locale.ROOT keeps the upper-casing independent
        // of the device language.
        return latin.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
    }
}
