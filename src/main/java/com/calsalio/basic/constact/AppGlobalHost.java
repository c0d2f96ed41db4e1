/*
 * Resolves backend base URLs from system properties and lets code override them at run time
 * through volatile fields. getHost returns the runtime https host if one is set, otherwise the
 * app.host property read anew. getHttp falls back to getHost, and reset returns both to the
 * property. Every value is stripped of surrounding blanks and trailing slashes.
 */
package com.calsalio.basic.constact;


/**
 * The backend hosts. They are settings, not fixed addresses: the base comes from the Java system
 * property {@code app.host} (default {@value #DEFAULT_HOST}); {@code app.host.test},
 * {@code app.host.pre} and {@code app.host.release} may point single environments elsewhere.
 * Until a host is set through {@link #setHostHttps}/{@link #setHostHttp}, the current host follows
 * the system property each time it is read.
 */
public class AppGlobalHost {

    /** Host used when the {@code app.host} property is not set. */
    public static final String DEFAULT_HOST = "http://127.0.0.1:8090";

    /** Name of the system property holding the backend base URL. */
    public static final String HOST_PROPERTY = "app.host";

    /**
     * These three are read once, at class initialization, so a later change to app.host moves
     * baseHost and getHost but not them. DEFAULT_HOST and HOST_PROPERTY are compile-time
     * constants, so they are ready when these initializers run.
     */
    public static final String TEST_HOST = trim(System.getProperty(HOST_PROPERTY + ".test", baseHost()));
    public static final String PRE_HOST = trim(System.getProperty(HOST_PROPERTY + ".pre", baseHost()));
    public static final String RELEASE_HOST = trim(System.getProperty(HOST_PROPERTY + ".release", baseHost()));

    private static volatile String httpsHost;
    private static volatile String httpHost;

    /**
     * @return the base URL from the {@code app.host} setting, without a trailing slash
     */
    public static String baseHost() {
        return trim(System.getProperty(HOST_PROPERTY, DEFAULT_HOST));
    }

    private static String trim(String host) {
        if (host == null) {
            return null;
        }
        String h = host.trim();
        // A loop rather than a single cut, so a value ending in several slashes loses them all; a
        // value of only blanks becomes empty, not null.
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        return h;
    }

    /**
     * @return the current host (scheme and authority, no trailing slash)
     */
    public static String getHost() {
        String h = httpsHost;
        return h != null ? h : baseHost();
    }

    /** Same as {@link #setHostHttps(String)}. */
    public static void setHost(String host) {
        setHostHttps(host);
    }

    /**
     * @return the host used for requests the code marks as https
     */
    public static String getHttps() {
        return getHost();
    }

    /**
     * @return the host used for requests the code marks as plain http
     */
    public static String getHttp() {
        String h = httpHost;
        return h != null ? h : getHost();
    }

    public static void setHostHttps(String host) {
        // Null or blank input is ignored and keeps the previous host; only reset clears it.
        if (host == null || host.trim().isEmpty()) {
            return;
        }
        httpsHost = trim(host);
    }

    public static void setHostHttp(String host) {
        if (host == null || host.trim().isEmpty()) {
            return;
        }
        httpHost = trim(host);
    }

    /** Forgets the hosts set at run time, so the {@code app.host} setting applies again. */
    public static void reset() {
        httpsHost = null;
        httpHost = null;
    }
}
