package com.ralsaren.sdk;

public final class R {
    private R() {}
}
