package com.calsalio.identify.util;

import com.tortanex.core.CommonConfig;
import com.calsalio.basic.utils.SharePreferencesUtil;

public class IdentifyUtil {

    /**
     * Returns the stored category for the given identify type, or an empty string if none is stored.
     */
    public static String getCategory(String identifyType) {
        String category = "";
        // Only the exact value "IMAGE_UPLOAD" reads the photo category; every other type reads the
        // general identify category. A null identifyType throws NullPointerException.
        if (identifyType.equals("IMAGE_UPLOAD")) {
            category = SharePreferencesUtil.getString(CommonConfig.getContext(), "KEY_PHOTO_CATEGORY");
        } else {
            category = SharePreferencesUtil.getString(CommonConfig.getContext(), "KEY_IDENTIFY_CATEGORY");
        }
        // Normalises a missing preference so callers never receive null.
        if (category == null) {
            category = "";
        }
        return category;
    }

}
