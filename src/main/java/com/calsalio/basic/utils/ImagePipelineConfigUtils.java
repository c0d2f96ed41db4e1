/*
 * Builds a Fresco ImagePipelineConfig whose main disk cache is a directory named by
 * IMAGE_CACHE_DIR inside the application cache dir. The cache is capped by MAX_DISK_CACHE_SIZE,
 * and decoded images are downsampled.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco configuration of the app: a disk cache under the app's cache dir and downsampling of
 * large images.
 */
public class ImagePipelineConfigUtils {

    /**
     * 40 × 1024 × 1024 = 41,943,040 bytes.
     */
    private static final long MAX_DISK_CACHE_SIZE = 40L * 1024 * 1024;
    private static final String IMAGE_CACHE_DIR = "imagepipeline_cache";

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(IMAGE_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        // Downsampling decodes large images at a reduced size instead of decoding them in full and
        // scaling afterwards, which lowers memory use.
        return ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .build();
    }
}
