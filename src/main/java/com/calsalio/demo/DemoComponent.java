/*
 * Contract giving a greeting string plus a release hook for cleanup.
 */
package com.calsalio.demo;

public interface DemoComponent {

    String getGreeting();

    void release();
}
