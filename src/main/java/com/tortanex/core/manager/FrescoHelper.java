/*
 * Singleton wrapper over Fresco's ImagePipeline that evicts one URI from its caches; clearCache is
 * an alias.
 */
package com.tortanex.core.manager;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Drops images from Fresco's caches, so a file rewritten under the same URI is loaded again.
 */
public class FrescoHelper {
    private static final FrescoHelper INSTANCE = new FrescoHelper();

    private FrescoHelper() {
    }

    public static FrescoHelper getInstance() {
        return INSTANCE;
    }

    /** Removes the URI from the memory and disk caches; nothing happens before Fresco is set up. */
    public void evictFromCache(Uri uri) {
        // A null URI or an uninitialized Fresco makes eviction do nothing, because the pipeline is
        // only available after Fresco has been initialized.
        if (uri == null || !Fresco.hasBeenInitialized()) {
            return;
        }
        ImagePipeline pipeline = Fresco.getImagePipeline();
        pipeline.evictFromMemoryCache(uri);
        pipeline.evictFromDiskCache(uri);
        pipeline.evictFromCache(uri);
    }

    /** Same as {@link #evictFromCache(Uri)}. */
    public void clearCache(Uri uri) {
        evictFromCache(uri);
    }
}
