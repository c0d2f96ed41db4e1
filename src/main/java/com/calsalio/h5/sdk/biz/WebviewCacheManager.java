/*
 * Process-wide singleton holding the cache setting. init keeps the app context, loads the saved
 * flag and creates the cache folder. setCacheEnabled updates the value in memory, and also the
 * saved flag once init has run. clearCache uses only the context it is given and does not depend
 * on init.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.utils.H5FileUtils;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

/**
 * Whether the H5 web views keep a cache (DOM storage, database, app cache in
 * {@link H5FileUtils#getCacheDirPath}); the choice is kept across starts once init has run.
 */
public class WebviewCacheManager {
    private static final String TAG = HetH5SdkBaseManager.logTagPrefix + WebviewCacheManager.class.getSimpleName();
    private static final String KEY_CACHE_ENABLED = "H5_WEBVIEW_CACHE_ENABLED";
    /**
     * volatile so that the double-checked getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile WebviewCacheManager instance;

    private Context appContext;
    /**
     * Stays false until init loads the saved value; a set before init changes memory only and is
     * not saved.
     */
    private boolean cacheEnabled = false;

    private WebviewCacheManager() {
    }

    public static WebviewCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebviewCacheManager.class) {
                if (instance == null) {
                    instance = new WebviewCacheManager();
                }
            }
        }
        return instance;
    }

    /** Reads the stored choice and makes sure the cache folder exists. */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept so the singleton does not hold on to an activity; if it
        // is null, the given context is used instead.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        cacheEnabled = SharePreferencesUtil.getBoolean(appContext, KEY_CACHE_ENABLED);
        File dir = new File(H5FileUtils.getCacheDirPath(appContext));
        // A failed mkdirs is only logged; init still finishes and the flag stays loaded.
        if (!dir.exists() && !dir.mkdirs()) {
            Logc.error(TAG, "cannot create " + dir);
        }
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        if (appContext != null) {
            SharePreferencesUtil.putBoolean(appContext, KEY_CACHE_ENABLED, enabled);
        }
    }

    /** Empties the web view caches (X5 or system) and the H5 cache folder. */
    public void clearCache(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Catching Throwable means a missing or failing X5 core does not stop the folder
            // cleanup below.
            QbSdk.clearAllWebViewCache(context.getApplicationContext(), true);
        } catch (Throwable t) {
            Logc.error(TAG, "clearAllWebViewCache: " + t);
        }
        File dir = new File(H5FileUtils.getCacheDirPath(context));
        // listFiles is null when the folder is missing. Only the children are deleted; the folder
        // itself stays for later use.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                H5FileUtils.deleteRecursive(f);
            }
        }
    }
}
