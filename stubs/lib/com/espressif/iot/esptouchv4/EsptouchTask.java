// Stand-in for Espressif EspTouch v4's EsptouchTask. A plain stand-in for the Wi-Fi radio session: a session
// lasts until interrupted or until its window ends, and no device answers here, so it returns an empty list.
package com.espressif.iot.esptouchv4;

import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private static final long TIMEOUT_MILLIS = 58_000;

    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private final boolean ssidHidden;
    private final String localIp;
    private boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean ssidHidden, String localIp) {
        if (apSsid == null || apSsid.isEmpty()) {
            throw new IllegalArgumentException("the SSID should not be empty");
        }
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword == null ? "" : apPassword;
        this.ssidHidden = ssidHidden;
        this.localIp = localIp;
    }

    @Override
    public synchronized List<String> executeForResults(int expectTaskResultCount) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!interrupted) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return new ArrayList<>();
    }

    @Override
    public synchronized void interrupt() {
        interrupted = true;
        notifyAll();
    }
}
