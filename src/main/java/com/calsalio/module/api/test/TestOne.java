/*
 * A LogUploader that prints to standard output when its class loads, when it is constructed, and
 * when i is called. All other methods are empty.
 */
package com.calsalio.module.api.test;

import com.calsalio.module.api.upload.LogUploader;

public class TestOne implements LogUploader {

    static {
        System.out.println("==========TestOne.static");
    }

    public TestOne() {
        System.out.println("==========TestOne.TestOne");
    }

    @Override
    public void upload() {

    }

    @Override
    public void uploadString(String msg) {

    }

    @Override
    public void d(String msg) {

    }

    @Override
    public void e(String msg) {

    }

    @Override
    public void i(String msg) {
        // Prefixes the message with the class name, so i("x") prints TestOne:x.
        System.out.println("TestOne:"+msg);
    }

    @Override
    public void v(String msg) {

    }

    @Override
    public void w(String msg) {

    }
}
