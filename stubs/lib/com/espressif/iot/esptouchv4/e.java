// Stand-in for Espressif EspTouch v4 (com.espressif.iot.esptouchv4.e, the obfuscated task interface):
// a = executeForResults(expectCount), b = interrupt.
package com.espressif.iot.esptouchv4;

import java.util.List;

public interface e {
    /** executeForResults: runs the provisioning session; returns the devices that answered. */
    List<String> a(int expectTaskResultCount);

    /** interrupt */
    void b();
}
