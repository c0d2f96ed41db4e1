package com.calsalio.agriculture.utils;

import com.tortanex.core.CommonConfig;
import com.calsalio.basic.utils.SharePreferencesUtil;

public class TypeUtil {
    private TypeUtil() {

    }

    public static int getHostType() {
        // 读取的 host_type 未被使用，始终返回 1
        SharePreferencesUtil.getInt(CommonConfig.getContext(), "host_type");
        return 1;
    }

    /**
     * Environment the third-app tokens are asked for: the one chosen in the settings screen
     * (preference "host_type": 1 develop, 2 pre-release, 3 release), release when none was chosen.
     */
    public static int getEnvType() {
        int type = SharePreferencesUtil.getInt(CommonConfig.getContext(), "host_type");
        return type >= 1 && type <= 3 ? type : 3;
    }

    /**
     * Scene type of the elderly-care platform's client menus; this app is the rural (country)
     * scene, type 1.
     */
    public static int getTypeId() {
        return 1;
    }
}
