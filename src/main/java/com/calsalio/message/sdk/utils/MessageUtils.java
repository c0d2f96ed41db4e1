/*
 * Stateless static helpers. formatTime picks a label by comparing the message's calendar day with
 * today and yesterday. cutString and truncate bound the length of a text. getMessageTypeInfo maps
 * a message type and field to a preference key and returns the stored override. A null or
 * out-of-range input yields a fallback, either an empty string or the text unchanged, rather than
 * an exception.
 */
package com.calsalio.message.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.constant.MessageConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息列表显示工具：time labels, shortened texts and the host app's per-type title/icon overrides.
 */
public class MessageUtils {

    /** getMessageTypeInfo field: the type's title. */
    public static final int INFO_NAME = 1;
    /** getMessageTypeInfo field: the type's icon URI. */
    public static final int INFO_ICON = 2;

    /**
     * Private constructor; only the static methods are meant to be used.
     */
    private MessageUtils() {
    }

    /**
     * Time label of a message: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" earlier this year and
     * "yyyy-MM-dd" before that.
     */
    public static String formatTime(Context context, Date date) {
        if (date == null) {
            return "";
        }
        // Both calendars use the default time zone, so "today" is the device's local day.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // At 10:00, a message sent at 08:15 the same day gives "08:15". One from late last evening
        // gives the yesterday label plus its time.
        if (sameDay(now, then)) {
            return hm.format(date);
        }
        // Cloned and shifted by DAY_OF_YEAR; Calendar.add adjusts the year as well, so on the
        // first day of a year "yesterday" falls in the previous year and still matches.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, then)) {
            // Without a context, the literal label is used instead of the string resource.
            String label = context != null ? context.getString(R.string.common_msg_yesterday) : "昨天";
            return label + " " + hm.format(date);
        }
        // Reached only for days other than today and yesterday, so a later date in the current
        // year also lands here.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Year and day of year together identify a day; comparing DAY_OF_YEAR alone would match
        // the same date in different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Keeps at most maxLength characters and marks a cut with "..."; null reads as "".
     */
    public static String cutString(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        // A non-positive maxLength turns the cut off. cutString("abcdef", 4) gives "abcd...", 7
        // characters, because the marker is added beyond the limit.
        if (maxLength <= 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /**
     * Same limit as cutString, ending the cut with a single ellipsis character.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (maxLength <= 0 || text.length() <= maxLength) {
            return text;
        }
        // truncate("abcdef", 4) gives "abcd…", 5 characters.
        return text.substring(0, maxLength) + "…";
    }

    /**
     * The host app's override of a message type's title ({@link #INFO_NAME}) or icon
     * ({@link #INFO_ICON}), stored in the basic preferences under the MessageConstant keys; ""
     * when none is set, so the server's value is used.
     *
     * @param messageType 0 system, 1 friend, 2 device, 3 invitation/posts
     */
    public static String getMessageTypeInfo(Context context, int messageType, int field) {
        // Without a context the preferences cannot be read, so no override is reported.
        if (context == null) {
            return "";
        }
        String key;
        switch (messageType) {
            // field only chooses between icon and title: any value other than INFO_ICON, not just
            // INFO_NAME, reads the title key.
            case 0:
                key = field == INFO_ICON ? MessageConstant.SYS_MSG_TITLE_ICON : MessageConstant.SYS_MSG_TITLE_NAME;
                break;
            case 1:
                key = field == INFO_ICON ? MessageConstant.FRIEND_MSG_TITLE_ICON : MessageConstant.FRIEND_MSG_TITLE_NAME;
                break;
            case 2:
                key = field == INFO_ICON ? MessageConstant.DEVICED_MSG_TITLE_ICON : MessageConstant.DEVICED_MSG_TITLE_NAME;
                break;
            case 3:
                key = field == INFO_ICON ? MessageConstant.POSTS_MSG_TITLE_ICON : MessageConstant.POSTS_MSG_TITLE_NAME;
                break;
            // Unknown message types have no override key.
            default:
                return "";
        }
        String value = SharePreferencesUtil.getString(context, key);
        // A null and an empty stored value both come back as "", so callers only need an isEmpty
        // test.
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
