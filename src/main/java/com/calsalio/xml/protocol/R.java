package com.calsalio.xml.protocol;

public final class R {
    private R() {
    }
}
