/*
 * Returns a fixed greeting; release has nothing to free.
 */
package com.calsalio.demo;

public class DemoComponentImpl implements DemoComponent {


    @Override
    public String getGreeting() {
        return "this is demo_user";
    }

    @Override
    public void release() {

    }
}
