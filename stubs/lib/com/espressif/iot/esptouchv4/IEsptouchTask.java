// Stand-in for Espressif EspTouch v4's IEsptouchTask.
package com.espressif.iot.esptouchv4;

import java.util.List;

public interface IEsptouchTask {
    /** Runs the provisioning session; returns the devices that answered. */
    List<String> executeForResults(int expectTaskResultCount);

    void interrupt();
}
