// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.utils.Utility).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
