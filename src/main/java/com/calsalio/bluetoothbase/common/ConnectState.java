/*
 * Pairs each link state with the fixed int code that status listeners receive, from 0 to 4.
 */
package com.calsalio.bluetoothbase.common;

/**
 * Link state reported to status listeners as {@link #getCode()}.
 */
public enum ConnectState {
    UNCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    READY(3),
    CONNECT_FAILURE(4);

    private final int code;

    ConnectState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Searches the five states in order; an unknown code such as 7 returns null, so callers must
     * check the result.
     */
    public static ConnectState valueOf(int code) {
        for (ConnectState s : values()) {
            if (s.code == code) {
                return s;
            }
        }
        return null;
    }
}
