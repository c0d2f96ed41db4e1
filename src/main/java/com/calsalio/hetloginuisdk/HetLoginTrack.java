/*
 * Forwards login events and page visits to a log manager that is looked up by reflection at
 * runtime. Tracking therefore works when that class is on the classpath and otherwise only writes
 * a log line. A lazily created singleton is the entry point, and every call looks up the class and
 * its methods again.
 */
package com.calsalio.hetloginuisdk;

import com.calsalio.log.Logc;

import java.lang.reflect.Method;

public class HetLoginTrack {

    private static HetLoginTrack instance = null;

    private HetLoginTrack() {

    }

    public static HetLoginTrack getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (HetLoginTrack.class) {
                if (instance == null) {
                    instance = new HetLoginTrack();
                }
            }
        }
        return instance;
    }

    public void trackEvent(String event) {
        Logc.log("HetLoginTrack loginEventTrack," + event);
        try {
            Class hetlogmanagerClz = Class.forName("com.calsalio.hetlogmanagersdk.Hetlogmanager");
            Method method = hetlogmanagerClz.getDeclaredMethod("onEvent", String.class);
            Object object = hetlogmanagerClz.getDeclaredMethod("getInstance").invoke(null);
            method.invoke(object, event);
        } catch (Exception e) {
            Logc.log("class method not found");
            e.printStackTrace();
        }
    }

    public void trackPage(int flag, String page) {
        Logc.log("HetLoginTrack loginPageTrack," + page);
        try {
            Class hetlogmanagerClz = Class.forName("com.calsalio.hetlogmanagersdk.Hetlogmanager");
            Method method;
            // Flag 1 calls onResume on the log manager and every other value calls onPause; the
            // base activity passes 1 from onResume and 2 from onPause.
            if (flag == 1) {
                method = hetlogmanagerClz.getDeclaredMethod("onResume", String.class);
            } else {
                method = hetlogmanagerClz.getDeclaredMethod("onPause", String.class);
            }
            Object object = hetlogmanagerClz.getDeclaredMethod("getInstance").invoke(null);
            method.invoke(object, page);
        } catch (Exception e) {
            Logc.log("class method not found");
            e.printStackTrace();
        }
    }
}
