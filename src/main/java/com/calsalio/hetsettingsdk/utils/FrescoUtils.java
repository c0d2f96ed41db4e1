/*
 * Loads local files or remote URLs into Fresco drawee views, decoded at a requested size. Each
 * load first calls init, which sets Fresco up once per process with downsampling enabled. It then
 * builds an image request with resize options, wraps it in a controller that reuses the view's old
 * one, and installs that controller on the view.
 */
package com.calsalio.hetsettingsdk.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoUtils {

  /**
   * Process-wide flag set after the first successful init; later calls return early so Fresco is
   * initialised only once.
   */
  private static boolean initialized;

  public static void init(Context ctx) {
    if (initialized) {
      return;
    }
    // With downsampling on, the resize options set below can shrink images of any format during
    // decode, not only JPEG.
    ImagePipelineConfig config = ImagePipelineConfig.newBuilder(ctx)
        .setDownsampleEnabled(true)
        .build();
    Fresco.initialize(ctx, config);
    initialized = true;
  }

  /**
   * 先压缩后加载本地图片
   *
   * @param path 本地图片路径
   * @param w    宽度
   * @param h    高度
   */
  public static void loadLocalFile(SimpleDraweeView draweeView, String path, int w, int h) {
    // A null or empty path returns without touching the view, so whatever it showed before stays.
    if (path == null || "".equals(path)) {
      return;
    }
    if (draweeView == null) {
      return;
    }
    // Uses the view's context, so callers need not initialise Fresco themselves.
    init(draweeView.getContext());
    // Builds a URI with the file scheme and the given path, which Fresco treats as a local file
    // source.
    Uri fileUri = new Uri.Builder().scheme("file").path(path).build();
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(fileUri)
        .setLocalThumbnailPreviewsEnabled(true)
        .setResizeOptions(new ResizeOptions(w, h))
        .build();
    PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setOldController(draweeView.getController());
    // The base listener's callbacks do nothing.
    controller.setControllerListener(new BaseControllerListener<ImageInfo>());
    DraweeController build = controller.build();
    draweeView.setController(build);
  }

  /**
   * 先压缩后加载网络图片
   *
   * @param url 图片地址
   * @param w   宽度
   * @param h   高度
   */
  public static void loadUrl(SimpleDraweeView draweeView, String url, int w, int h) {
    // A null or empty URL returns without touching the view, as with local files.
    if (url == null || "".equals(url)) {
      return;
    }
    if (draweeView == null) {
      return;
    }
    init(draweeView.getContext());
    // Uri.parse keeps the URL's own scheme, so any scheme Fresco supports can be loaded through
    // this method.
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
        .setResizeOptions(new ResizeOptions(w, h))
        .build();
    PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setOldController(draweeView.getController());
    controller.setControllerListener(new BaseControllerListener<ImageInfo>());
    DraweeController build = controller.build();
    draweeView.setController(build);
  }
}
