package com.calsalio.module;

public final class R {

    private R() {
    }
}
