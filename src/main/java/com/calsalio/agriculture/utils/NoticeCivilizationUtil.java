/*
 * Picks the region label for a government news item. It returns the first non-empty name, from the
 * narrowest region up to the data source.
 */
package com.calsalio.agriculture.utils;

import android.text.TextUtils;

import com.calsalio.agriculture.bean.GovernmentNewsBean;

/**
 * Texts shown on the notice and civilisation (government news) lists.
 */
public class NoticeCivilizationUtil {

    private NoticeCivilizationUtil() {
    }

    /**
     * The narrowest region a news item was published for: its village, else town, area, city or
     * province; else the source it names; empty when none is set.
     */
    public static String getRegionName(GovernmentNewsBean bean) {
        if (bean == null) {
            return "";
        }
        // The array order is the priority: village, town, area, city, province, then data source.
        String[] names = {bean.getVillageName(), bean.getTownName(), bean.getAreaName(), bean.getCityName(),
                bean.getProvinceName(), bean.getDataSource()};
        for (String name : names) {
            // TextUtils.isEmpty treats both null and "" as empty, so a blank level falls through
            // to the next one.
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }
}
