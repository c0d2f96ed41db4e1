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
}
