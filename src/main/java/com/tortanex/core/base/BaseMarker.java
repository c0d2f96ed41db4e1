package com.tortanex.core.base;

/**
 * Marker interface without members.
 */
public interface BaseMarker {

}
