// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.api.ImageObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;
    public String imagePath;

    public final void setImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
