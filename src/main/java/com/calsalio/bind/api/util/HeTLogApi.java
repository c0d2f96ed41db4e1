/*
 * Implements LogUploader by forwarding each level to the matching com.calsalio.log.Logc method;
 * both upload methods record a new Throwable, which carries the current call stack, and then start
 * HetLogRecord's upload.
 */
package com.calsalio.bind.api.util;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.module.api.upload.LogUploader;

/**
 * Adapts the LogUploader interface onto com.calsalio.log.Logc.
 */
public class HeTLogApi implements  LogUploader {
    @Override
    public void d(String s) {
        Logc.debug(s);
    }

    @Override
    public void i(String s) {
        Logc.info(s);
    }

    @Override
    public void e(String s) {
        Logc.error(s);
    }

    @Override
    public void w(String s) {
        Logc.warn(s);
    }

    @Override
    public void v(String s) {
        Logc.verbose(s);
    }

    @Override
    public void upload() {
        Logc.recordThrowable(new Throwable());
        HetLogRecord.getInstance().startUpload();
    }

    @Override
    public void uploadString(String s) {
        Logc.record(s);
        // The message and then the stack are recorded before the upload starts, so both are
        // included.
        Logc.recordThrowable(new Throwable());
        HetLogRecord.getInstance().startUpload();
    }
}
