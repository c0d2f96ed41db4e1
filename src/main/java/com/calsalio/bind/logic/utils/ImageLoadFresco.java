/*
 * A builder-style loader that gives an image address to Fresco for a drawee view. The load starts
 * as a side effect of build(), and the ImageLoadFresco it returns carries no state.
 */
package com.calsalio.bind.logic.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a product or brand icon into a SimpleDraweeView through Fresco.
 */
public class ImageLoadFresco {

    /**
     * Private, so instances come only from the builder.
     */
    private ImageLoadFresco() {
    }

    /**
     * Collects the view and the image address; build() starts the load. An empty address leaves
     * the view's placeholder in place.
     */
    public static class LoadImageFrescoBuilder {
        private final Context context;
        private final SimpleDraweeView draweeView;
        private final String url;

        public LoadImageFrescoBuilder(Context context, SimpleDraweeView draweeView, String url) {
            this.context = context;
            this.draweeView = draweeView;
            this.url = url;
        }

        public ImageLoadFresco build() {
            if (draweeView == null || TextUtils.isEmpty(url)) {
                return new ImageLoadFresco();
            }
            // Fresco is initialized on first use if the app has not done it, with the given
            // context or else the view's.
            if (!Fresco.hasBeenInitialized()) {
                Fresco.initialize(context != null ? context : draweeView.getContext());
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            // Passing the view's current controller lets Fresco reuse it instead of building a new
            // one on every load, for example when a list row is bound again.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(draweeView.getController())
                    .build();
            draweeView.setController(controller);
            return new ImageLoadFresco();
        }
    }
}
