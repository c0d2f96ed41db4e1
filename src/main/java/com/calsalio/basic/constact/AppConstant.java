package com.calsalio.basic.constact;

/**
 * Application-wide identity and environment values. APPID and APP_SECRET are set by the host app
 * through AppDelegate.setAppId/setAppSecret/setAppIdInfo; hostType is set by AppDelegate.loadHost.
 */
public class AppConstant {

    /** Application id sent with every request ("appId" parameter). */
    public static String APPID = "YOUR_APP_ID";

    /** Application secret used to sign requests and to encrypt login passwords. */
    public static String APP_SECRET = "YOUR_APP_SECRET";

    /** Host environment: 0 release, 1 pre-release, 2 test. */
    public static int hostType = 0;
}
