/*
 * Static logging facade that looks up a LogUploader from ModuleApiService once, when the class is
 * initialized, and forwards each call to it; if no uploader is registered at that moment, every
 * method does nothing.
 */
package com.calsalio.bind.api.util;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.upload.LogUploader;

public class LogApi {

    /**
     * Resolved only once and never reassigned, so an uploader registered after class
     * initialization is not picked up.
     */
    private static LogUploader logger = ModuleApiService.getModule(LogUploader.class);

    public static void debug(String msg) {
        if (logger != null) {
            logger.d(msg);
        }
    }

    public static void info(String msg) {
        if (logger != null) {
            logger.i(msg);
        }
    }

    public static void error(String msg) {
        if (logger != null) {
            logger.e(msg);
        }
    }

    public static void warn(String msg) {
        if (logger != null) {
            logger.w(msg);
        }
    }

    public static void verbose(String msg) {
        if (logger != null) {
            logger.v(msg);
        }
    }


    public static void uploadLog() {
        if (logger != null) {
            logger.upload();
        }
    }

    public static void uploadLogString(String uploadInfo) {
        if (logger != null) {
            logger.uploadString(uploadInfo);
        }
    }
}
