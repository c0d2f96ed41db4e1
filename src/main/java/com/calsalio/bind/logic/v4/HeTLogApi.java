/*
 * Forwards LogUploader calls to Logc's levels. Both upload methods record the current call stack
 * before asking HetLogRecord to start uploading, and uploadString writes its text first.
 */
package com.calsalio.bind.logic.v4;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.module.api.upload.LogUploader;

public class HeTLogApi implements LogUploader {


    @Override
    public void d(String str) {
        Logc.debug(str);
    }

    @Override
    public void w(String str) {
        Logc.warn(str);
    }

    @Override
    public void e(String str) {
        Logc.error(str);
    }

    @Override
    public void i(String str) {
        Logc.info(str);
    }

    @Override
    public void uploadString(String str) {
        Logc.write(str);
        Logc.writeStack(new Throwable());
        HetLogRecord.getInstance().startUpload();

    }

    @Override
    public void upload() {
        Logc.writeStack(new Throwable());
        HetLogRecord.getInstance().startUpload();

    }

    @Override
    public void v(String str)
    {
        Logc.verbose(str);
    }
}
