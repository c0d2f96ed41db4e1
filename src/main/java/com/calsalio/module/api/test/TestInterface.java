/*
 * A LogUploader that prints to standard output when its class loads, when it is constructed, and
 * when i is called. Every other method is empty.
 */
package com.calsalio.module.api.test;

import com.calsalio.module.api.upload.LogUploader;

public class TestInterface implements LogUploader {
    static {
        System.out.println("==========TestInterface.static");
    }

    public TestInterface() {
        System.out.println("==========TestInterface.TestInterface");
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
        // Prefixes the message with the class name, so i("x") prints TestInterface:x.
        System.out.println("TestInterface:"+msg);
    }

    @Override
    public void v(String msg) {

    }

    @Override
    public void w(String msg) {

    }
}
