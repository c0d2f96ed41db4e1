/*
 * Enumerates the two device kinds a bind can report: TORTANEX and YUNMI.
 */
package com.meltezo.yunmi;

public enum ClinkDeviceType {
    TORTANEX,
    YUNMI
}
