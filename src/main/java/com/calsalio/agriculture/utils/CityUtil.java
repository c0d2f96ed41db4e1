/*
 * Tries the latest location first, then the household record, and returns the first code that can
 * be built from either.
 */
package com.calsalio.agriculture.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.calsalio.agriculture.population.PopulationBean;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.mapmodule.manager.HetLocationManager;

/**
 * The city the weather-warning page is asked about (?city=).
 */
public class CityUtil {

    private CityUtil() {
    }

    /**
     * City-level administrative code (e.g. "440300"): from the latest location's district code,
     * else from the city of the user's household record; empty when neither is known.
     */
    public static String getCityCode() {
        AMapLocation location = HetLocationManager.getInstance().getLatestLocation();
        if (location != null) {
            String adCode = location.getAdCode();
            if (!TextUtils.isEmpty(adCode) && adCode.length() >= 4) {
                // Keeps the first four digits and sets the last two to 00, so 440305 becomes
                // 440300. District codes shorter than four characters are skipped.
                return adCode.substring(0, 4) + "00";
            }
        }
        PopulationBean population = PopulationHelper.getPopulation();
        // A city id of 0 or less counts as unknown.
        if (population != null && population.getCityId() > 0) {
            String cityId = String.valueOf(population.getCityId());
            // household records keep the 4-digit city code (4403); the page takes 6 digits
            return cityId.length() == 4 ? cityId + "00" : cityId;
        }
        // No city known gives "" rather than null.
        return "";
    }
}
