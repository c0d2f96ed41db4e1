/*
 * Holds network settings and runs one configuration task off the caller's thread. The fields are
 * filled through the three-argument constructor and the setters, and start5 reads them to build a
 * new EsptouchTask. stop interrupts the most recent task and drops the reference to it.
 */
package com.espressif.iot.esptouch;

import com.espressif.iot.esptouchv4.EsptouchTask;
import com.espressif.iot.esptouchv4.IEsptouchTask;

public class EsptouchManager {
    private static final String TAG = "uu.HeTSmartlink";

    private String ssid;
    private String bssid;
    private String apPassword;
    private String ipAddress;

    private IEsptouchTask task;

    public EsptouchManager() {
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public EsptouchManager(String ssid, String bssid, String ipAddress) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.ipAddress = ipAddress;
    }

    /**
     * Each call builds a new task from the field values at that moment, so setters called later do
     * not affect a task that is already running.
     */
    public void start5() {
        task = new EsptouchTask(ssid, bssid, apPassword, false, ipAddress);
        System.out.println("##### ssid:" + ssid + " bssid:" + bssid + " ip:" + ipAddress);

        // task.executeForResults(1) runs on a new thread so the caller is not blocked; stop() may null
        // the field while that thread still holds the call.
        final IEsptouchTask current = task;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("##uu ##EsptouchManager.startScan ssis:" + ssid + " ip:" + ipAddress);
                current.executeForResults(1);
            }
        });
        thread.start();
    }

    /**
     * Only the task from the latest start5 is interrupted; calling stop twice, or before start5,
     * does nothing.
     */
    public void stop() {
        if (task != null) {
            task.interrupt();
            task = null;
            System.out.println("##uu## EsptouchManager.stopScan.");
        }
    }
}
