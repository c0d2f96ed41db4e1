/*
 * States of the ApConfigHelper loop, where WAIT parks its thread and EXIT ends it.
 */
package com.calsalio.ap.sdk.help;

public enum ApStep {
    SCANNING,
    CONNECT,
    CONNROUTER,
    WAIT,
    EXIT
}
