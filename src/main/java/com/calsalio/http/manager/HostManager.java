/*
 * Resolves every backend and page host at call time from system properties and the environment
 * kept in hostType, with no caching, so each getter reflects the current values. Getters go
 * through host(name), which falls back to base(), which falls back to AppGlobalHost.baseHost().
 * init restores the saved environment at startup; switchHost changes it, saves it and pushes it to
 * MoreBaseUrlInterceptor, whose stored base URLs would otherwise stay as they were.
 */
package com.calsalio.http.manager;

import android.content.Context;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.http.interceptor.MoreBaseUrlInterceptor;

/**
 * Hosts of the business backend and of the pages the app opens. They are settings, not fixed
 * addresses: every host comes from the Java system property {@code app.host} (default
 * "http://127.0.0.1:8090"), and a single one may be pointed elsewhere with
 * {@code app.host.<name>} (api, device, ys7, dp, illness, edu, elder). The environment chosen in the settings
 * screen ({@link #switchHost}: 1 develop, 2 pre-release, 3 release) may have its own base through
 * {@code app.host.develop}, {@code app.host.pre} and {@code app.host.release}.
 */
public class HostManager {

    public static final int HOST_DEVELOP = 1;
    public static final int HOST_PRE = 2;
    public static final int HOST_RELEASE = 3;

    /** Preference under which the settings screen keeps the chosen environment. */
    public static final String HOST_TYPE_KEY = "host_type";

    /** Path of the pest/disease detail page on the page host; the page takes ?disasterId=. */
    private static final String ILLNESS_PATH = "/platformAdmin/digitalVillage-illness/";

    private static volatile HostManager instance;

    /**
     * Starts at release until init or switchHost sets it; volatile so a switch made on one thread
     * is seen by request threads.
     */
    private volatile int hostType = HOST_RELEASE;

    private HostManager() {
    }

    /**
     * Double-checked locking; instance is volatile so other threads only see a fully built object.
     */
    public static HostManager getInstance() {
        if (instance == null) {
            synchronized (HostManager.class) {
                if (instance == null) {
                    instance = new HostManager();
                }
            }
        }
        return instance;
    }

    private static String trim(String url) {
        String u = url.trim();
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    /** Base of the current environment. */
    private String base() {
        String name;
        switch (hostType) {
            case HOST_DEVELOP:
                name = "develop";
                break;
            case HOST_PRE:
                name = "pre";
                break;
            default:
                name = "release";
                break;
        }
        String value = System.getProperty(AppGlobalHost.HOST_PROPERTY + "." + name);
        return value == null || value.trim().isEmpty() ? AppGlobalHost.baseHost() : trim(value);
    }

    private String host(String name) {
        String value = System.getProperty(AppGlobalHost.HOST_PROPERTY + "." + name);
        return value == null || value.trim().isEmpty() ? base() : trim(value);
    }

    /** @return the business API host (paths /v4/app/agriculture, /v5/app/digital, ...) */
    public String getHostUrl() {
        return host("api");
    }

    /** @return the host of device and image-upload requests */
    public String getDeviceHost() {
        return host("device");
    }

    /** @return the host of the camera (EZVIZ) open API requests */
    public String getYs7ApiUrl() {
        return host("ys7");
    }

    /** @return the host of the web pages (user agreement and other H5 pages) */
    public String getDpHostUrl() {
        return host("dp");
    }

    /**
     * @return the school platform's host (its edumessage API and its /school/m/ pages), which the
     * code names by the school's domain; one setting for every school here
     */
    public String getEduHost() {
        return host("edu");
    }

    /** @return the elderly-care (nursing) platform's host: its H5 pages and their API */
    public String getElderHost() {
        return host("elder");
    }

    /** @return the pest/disease detail page; callers append "?disasterId=" */
    public String getIllnessUrl() {
        String value = System.getProperty(AppGlobalHost.HOST_PROPERTY + ".illness");
        // The override is only whitespace-trimmed, so unlike the other hosts a trailing slash is
        // kept; the fallback joins the slash-free page host with ILLNESS_PATH.
        return value == null || value.trim().isEmpty() ? getDpHostUrl() + ILLNESS_PATH : value.trim();
    }

    /** @return the environment in use: 1 develop, 2 pre-release, 3 release */
    public int getHostType() {
        return hostType;
    }

    /**
     * Reads the environment saved by the settings screen.
     */
    public void init(Context context) {
        // Any saved value outside 1 to 3 leaves the current hostType unchanged.
        int saved = SharePreferencesUtil.getInt(context, HOST_TYPE_KEY);
        if (saved == HOST_DEVELOP || saved == HOST_PRE || saved == HOST_RELEASE) {
            hostType = saved;
        }
    }

    /**
     * Switches to another environment (1 develop, 2 pre-release, 3 release), remembers it, and
     * points the base-URL interceptor at the new hosts.
     */
    public void switchHost(Context context, int productType) {
        // An unknown type is treated as release rather than rejected.
        if (productType != HOST_DEVELOP && productType != HOST_PRE && productType != HOST_RELEASE) {
            productType = HOST_RELEASE;
        }
        hostType = productType;
        // With a null context the switch still applies in memory but is not saved, so init will
        // not restore it.
        if (context != null) {
            SharePreferencesUtil.putInt(context, HOST_TYPE_KEY, productType);
        }
        // Must come after hostType is set, because refreshBaseUrls reads the hosts back through
        // this instance.
        MoreBaseUrlInterceptor.getInstance().refreshBaseUrls();
    }
}
