/*
 * Builds the localized list of feedback question types, returned as a list or an array: five fixed
 * entries come first, then an optional photo entry and an optional logout entry.
 */
package com.calsalio.hetsettingsdk.utils;

import android.content.Context;

import com.calsalio.hetsettingsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型工具
 */
public class QuestionTypeUtil {
    /**
     * Keeps the order of buildTypeList: with hasPhotos false and needLogout true there are six
     * entries, with logout at index 5.
     */
    public static String[] getTypeArray(Context context, boolean hasPhotos, boolean needLogout) {
        List<String> strings = buildTypeList(context, hasPhotos, needLogout);
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * Always includes both optional entries, so the array has seven items with logout last.
     */
    public static String[] getAllTypeArray(Context context) {
        List<String> strings = buildTypeList(context, true, true);
        return strings.toArray(new String[strings.size()]);
    }

    /**
     * Makes a new list on each call; the optional entries are appended after the fixed five, so
     * their indexes shift with the flags.
     */
    public static List<String> buildTypeList(Context context, boolean hasPhotos, boolean needLogout) {
        List<String> types = new ArrayList<>();
        types.add(context.getString(R.string.common_setting_suggestion_desc));
        types.add(context.getString(R.string.common_setting_hardware_device));
        types.add(context.getString(R.string.common_setting_network_rel));
        types.add(context.getString(R.string.common_setting_suggestion_));
        // The "others" label gets five trailing spaces appended.
        types.add(context.getString(R.string.common_setting_others) + "     ");
        if (hasPhotos) {
            types.add(context.getString(R.string.common_setting_take_photos));
        }
        if (needLogout) {
            types.add(context.getString(R.string.account_logout));
        }
        return types;
    }
}
