/*
 * Checks that a common plugin directory path can be built for a user and, when it can, records in
 * the shared plugin manager that the common version check has run.
 */
package com.calsalio.h5.sdk.down.util;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.h5.sdk.biz.H5PlugManager;
import com.calsalio.h5.sdk.utils.H5FileCompareUtil;
import com.calsalio.log.Logc;

/**
 * 文件校验处理
 */
public class H5DownUtil {

    /**
     * Returns false only for a null or empty path; otherwise returns true, logging and setting the
     * manager flag only while the flag is still unset.
     */
    public static boolean checkPlugFiles(Context context,String userId) {
        String commUrl = H5FileCompareUtil.getUserCommonDir(context, userId);

        if (TextUtils.isEmpty(commUrl)) {
            return false;
        } else if (!H5PlugManager.getInstance().isComVersionCheck()) {
            Logc.debug("check h5 com ");
            H5PlugManager.getInstance().setComVersionCheck(true);
        }

        return true;
    }


}
