// Stand-in for the EZVIZ SDK (com.videogo.util.LocalInfo): the SDK's hold on the application context (the running Application).
package com.videogo.util;

import android.content.Context;

public final class LocalInfo {
    private static final LocalInfo INSTANCE = new LocalInfo();

    private LocalInfo() {
    }

    public static LocalInfo getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
