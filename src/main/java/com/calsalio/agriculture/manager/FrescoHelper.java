/*
 * Wraps setup and use of the Fresco image pipeline behind a holder-class singleton. Four init
 * variants each call Fresco.initialize with a different configuration. They are: plain defaults;
 * request logging at verbose level; a disk cache under the app cache directory with a signing
 * network fetcher and RGB_565 bitmaps; or that same setup with pipeline stages run on one
 * caller-supplied executor. One init variant must run before evictCache or loadImage, since both
 * go through Fresco's static pipeline and controller builder. loadImage sizes decoding to the
 * view's measured dimensions, and evictCache drops a URI from the memory and disk caches.
 */
package com.calsalio.agriculture.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortanex.core.utils.StorageUtil;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.calsalio.agriculture.impl.SignHttpUrlConnectionNetworkFetcher;
import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class FrescoHelper {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, used as the main disk cache limit by both
     * cache-configuring init variants.
     */
    private static final int MAX_DISK_CACHE_SIZE=100*1024*1024;

    public static FrescoHelper getInstance() {
        return SingleInstance.instance;
    }

    private static class SingleInstance {
        private static final FrescoHelper instance = new FrescoHelper();
    }

    public void evictCache(Uri url) {
        // A null URI is ignored, so callers need not check before evicting.
        if (url == null) {
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        //从内存缓存中移除
        imagePipeline.evictFromMemoryCache(url);
        //从磁盘缓存中移除
        imagePipeline.evictFromDiskCache(url);
        //从磁盘和内存缓存中移除
        imagePipeline.evictFromCache(url);
    }

    /**
     * 使用Fresco器最简单的方式
     */
    public void initFresco(@NonNull Context context) {
        // Uses Fresco's default configuration, so the disk cache limit, signing fetcher and
        // RGB_565 format set by the other variants do not apply.
        Fresco.initialize(context);
    }

    /**
     * 使用Fresco器来显示日志
     */
    public void initFrescoWithLogging(@NonNull Context context) {
        //设置framework采取的日志级别
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context).setRequestListeners(requestListeners).build();
        Fresco.initialize(context,config);
        // The level is set after initialize and is global, so it raises Fresco's log output for
        // the whole process.
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
    }


    /**
     * 配置Fresco磁盘缓存
     */
    public void initFrescoWithDiskCache(@NonNull Context context) {
        // Images are cached in a directory named image under StorageUtil.getCacheDirectory(),
        // capped at MAX_DISK_CACHE_SIZE.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryName("image")
                .setBaseDirectoryPath(StorageUtil.getCacheDirectory())
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no alpha
        // channel. A 1000x1000 image therefore takes about 2 MB instead of 4 MB. Downsampling lets
        // the ResizeOptions set in loadImage shrink images while they are decoded.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setNetworkFetcher(new SignHttpUrlConnectionNetworkFetcher(context))
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        Fresco.initialize(context, config);
    }

    /**
     * 配置Fresco执行线程池
     */
    public void initFrescoWithExecutor(@NonNull Context context, ExecutorService executor) {
        // Uses the same cache and bitmap settings as initFrescoWithDiskCache; the executor is also
        // handed to the network fetcher.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryName("image")
                .setBaseDirectoryPath(StorageUtil.getCacheDirectory())
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setNetworkFetcher(new SignHttpUrlConnectionNetworkFetcher(context, executor))
                .setMainDiskCacheConfig(diskCacheConfig)
                .setExecutorSupplier(new ExecutorSupplier() {
                    @Override
                    public Executor forDecode() {
                        return executor;
                    }

                    @Override
                    public Executor forLightweightBackgroundTasks() {
                        return executor;
                    }

                    @Override
                    public Executor forBackgroundTasks() {
                        return executor;
                    }

                    @Override
                    public Executor forLocalStorageRead() {
                        return executor;
                    }

                    @Override
                    public Executor forLocalStorageWrite() {
                        return executor;
                    }

                    @Override
                    public Executor forThumbnailProducer() {
                        return executor;
                    }

                    @Nullable
                    @Override
                    public ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
                        return null;
                    }
                })
                .build();
        Fresco.initialize(context, config);
    }

    /**
     * 为Fresco控件加载图片（支持弹性网图加载的分辨率）
     */
    public void loadImage(@NonNull final SimpleDraweeView targetView, Uri uri) {
        if (uri == null) {
            // A null URI clears the view immediately. The cast picks the String overload of
            // setImageURI, because a bare null would be ambiguous between the overloads.
            targetView.setImageURI((String) null);
            return;
        }
        // The width and height are read when the posted task runs on the view's thread, not at
        // call time, so they reflect the size the view has by then.
        targetView.post(() -> {
            int width = targetView.getWidth();
            int height = targetView.getHeight();

            Logc.debug("===>>>width: " + width + ", height: " + height);

            final ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();

            // Passing the current controller lets Fresco reuse it for this view rather than build
            // a fresh one. The caller context tags the request with its URI for listeners.
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(targetView.getController());
            final DraweeController controller =
                    controllerBuilder.setImageRequest(imageRequest)
                            .setCallerContext(uri).build();
            targetView.setController(controller);

        });
    }
}
