// Stand-in for the vendor identify SDK (com.identity.sdk.ClinkModule): its start-up hook. A plain stand-in: it only
// records that the bind modules have been set up.
package com.identity.sdk;

public final class ClinkModule {
    private static volatile boolean initialized;

    private ClinkModule() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
