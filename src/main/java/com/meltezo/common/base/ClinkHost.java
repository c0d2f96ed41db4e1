/*
 * Process-wide static holder of the single base URL, with three environment constants. The setters
 * and both scheme getters force a scheme, and the getters also store the rewritten host.
 */
package com.meltezo.common.base;

public class ClinkHost {
    /**
     * Starts empty, so a getter called before any setter returns just the scheme it adds.
     */
    private static String host = "";

    public static String
            PRE_HOST = "http://pre.iot-platform.example/";//联调环境
    public static String
            TEST_HOST = "http://10.8.17.18/";//测试环境
    public static String
            RELEASE_HOST = "https://iot-platform.example/";//正式环境

    public static String getHost() {
        return host;
    }

    public static String getHttp() {
        if (host.startsWith("https://") || host.startsWith("http://")) {
            host = host.replaceAll("https://", "http://");
        } else {
            host = "http://" + host;
        }
        return host;
    }

    public static String getHttps() {
        if (host.startsWith("https://") || host.startsWith("http://")) {
            host = host.replaceAll("http://", "https://");
        } else {
            host = "https://" + host;
        }
        return host;
    }


    public static void setHost(String host) {
        setHostHttp(host);
    }

    public static void setHostHttp(String host) {
        if (host.startsWith("https://") || host.startsWith("http://")) {
            ClinkHost.host = host;
            ClinkHost.host = host.replaceAll("https://", "http://");
        } else {
            ClinkHost.host = "http://" + host;
        }
    }

    public static void setHostHttps(String host) {
        if (host.startsWith("https://") || host.startsWith("http://")) {
            ClinkHost.host = host;
            ClinkHost.host = host.replaceAll("http://", "https://");
        } else {
            ClinkHost.host = "https://" + host;
        }
    }
}
