package com.calsalio.sdk;

/**
 * Lifecycle callbacks of an SDK module.
 */
public interface ExtendedLifeCycle extends LifeCycle {
}
