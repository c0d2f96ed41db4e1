/*
 * Declares no methods, so implementing it adds no obligations; it can only tag a type for
 * instanceof checks or generic bounds.
 */
package com.calsalio.library.mqtt.callback;

public interface MqttMarker {
}
