/*
 * Turns an object into the string handed onward, using Gson when H5Variable.USE_GSON_SERIALIZE is
 * set and plain toString otherwise; null gives null.
 */
package com.calsalio.h5.sdk.utils;

import com.calsalio.basic.utils.GsonUtil;

public class H5JsonUtil {
    public static String toJsonString(Object jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        if (H5Variable.USE_GSON_SERIALIZE) {
            String jgson = GsonUtil.getInstance().toJson(jsonObject);
            jsonObject = jgson;
        }

        return jsonObject.toString();
    }
}
