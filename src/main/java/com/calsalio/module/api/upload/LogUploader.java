/*
 * A logging and upload contract: two upload methods and five one-letter methods, each taking a
 * message string.
 */
package com.calsalio.module.api.upload;

/**
 * 程序的输出日志及日志上传
 */

public interface LogUploader {
    public void upload();

    public void uploadString(String msg);

    public void d(String msg);

    public void e(String msg);

    public void i(String msg);

    public void v(String msg);

    public void w(String msg);
}
