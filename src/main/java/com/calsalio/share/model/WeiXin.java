/*
 * Turns share requests into WeChat OpenSDK requests. Each public method fills a media object and a
 * WXMediaMessage and derives a thumbnail, then hands them to send. send stamps a transaction id,
 * picks the scene, records the platform on HetShareBridge and calls IWXAPI.sendReq. The boolean
 * results only say whether sendReq accepted the request. The web page share may first load its
 * thumbnail from the network, so it sends from the loader's callback and returns nothing.
 */
package com.calsalio.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ILoadNetImage;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信分享：builds the OpenSDK WXMediaMessage for text, image, music, video, web page and mini
 * program and sends it to the chosen scene (friend chat or moments). The answer comes back through
 * the app's WXEntryActivity to HetShareBridge / CommonShareDialog.wxOnResp.
 */
public class WeiXin {
    /** WeChat refuses thumbnails over 32 KB; 120 px squares stay well under. */
    private static final int THUMB_SIZE = 120;

    /**
     * Used for resources, strings and the bitmap loader, and held for the object's lifetime.
     */
    private final Context mContext;

    public WeiXin(Context context) {
        this.mContext = context;
    }

    /**
     * The id is the type tag followed by the current millis: "img" at 12345 ms gives "img12345". A
     * null type yields the millis alone.
     */
    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Only WeixinFriendCircle goes to the timeline; every other value, null included, goes to a
     * chat.
     */
    private static int scene(CommonSharePlatform platform) {
        return platform == CommonSharePlatform.WeixinFriendCircle
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    private boolean send(String type, WXMediaMessage msg, CommonSharePlatform platform, IWXAPI api) {
        // Without a handle nothing is sent and the platform on the bridge stays as it was.
        if (api == null) {
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(type);
        req.message = msg;
        req.scene = scene(platform);
        // The response handler reports against the platform stored here.
        HetShareBridge.init().setSharePlatform(platform);
        return api.sendReq(req);
    }

    /**
     * A missing or recycled bitmap is replaced by the library's launcher drawable, since a
     * recycled bitmap can't be scaled. The source is forced to 120x120 whatever its shape: a
     * 480x240 bitmap also ends up 120x120. It is then drawn onto a white background and compressed
     * to bytes.
     */
    private byte[] thumb(Bitmap bm) {
        Bitmap src = bm;
        if (src == null || src.isRecycled()) {
            src = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
        }
        // decodeResource may return null, and the message then goes out with no thumbnail.
        if (src == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, THUMB_SIZE, THUMB_SIZE, true);
        Bitmap white = ShareSDKUtils.drawableBitmapOnWhiteBg(mContext, scaled);
        return ShareSDKUtils.bmpToByteArray(white, true);
    }

    public boolean shareTextToWeixin(String content, CommonSharePlatform platform, IWXAPI api) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = content;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = content;
        return send("text", msg, platform, api);
    }

    /**
     * 分享单张图片：the bean's bitmap, or else the local file its imgUrl names.
     */
    public boolean sharePicToWeixin2(CommonShareImage image, CommonSharePlatform platform, IWXAPI api) {
        Bitmap bmp = image.getBm();
        // A file path is tried only when the bean holds no bitmap. decodeFile returns null for a
        // path it can't decode, which leads to the failure branch.
        if (bmp == null && !TextUtils.isEmpty(image.getImgUrl())) {
            bmp = BitmapFactory.decodeFile(image.getImgUrl());
        }
        // No request goes out here, so no WeChat response will follow, and the failure is reported
        // straight to the bean's listener.
        if (bmp == null) {
            if (image.getUiListener() != null) {
                image.getUiListener().onShareFialure(platform, mContext.getString(R.string.share_result_failure));
            }
            return false;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The full bitmap travels as the image object, and a scaled copy travels as the thumbnail.
        msg.thumbData = thumb(bmp);
        return send("img", msg, platform, api);
    }

    public boolean shareMusicToWeixin(String musicUrl, String musicDataUrl, String title, String description,
                                      Bitmap bm, CommonSharePlatform platform, IWXAPI api) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;
        // A null bm gets the launcher-icon thumbnail through thumb.
        msg.thumbData = thumb(bm);
        return send("music", msg, platform, api);
    }

    public boolean shareVideoToWeixin(String videoUrl, Bitmap bm, String title, String description,
                                      CommonSharePlatform platform, IWXAPI api) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb(bm);
        return send("video", msg, platform, api);
    }

    /**
     * 分享网页：the bitmap is the thumbnail; without one, an http(s) imgUrl is fetched first.
     */
    public void shareWebPageToWeixin(final CommonShareWebpage webpage, final IWXAPI api) {
        final WXWebpageObject webpageObject = new WXWebpageObject();
        // webpageUrl is used when it is set; targetUrl is the fallback when it is null or empty.
        webpageObject.webpageUrl = TextUtils.isEmpty(webpage.getWebpageUrl()) ? webpage.getTargetUrl() : webpage.getWebpageUrl();
        final WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = webpage.getTitle();
        msg.description = webpage.getDescription();
        final CommonSharePlatform platform = webpage.getSharePlatform();
        String imgUrl = webpage.getImgUrl();
        if (webpage.getBm() == null && !TextUtils.isEmpty(imgUrl)
                && (imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
            ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, new ILoadNetImage() {
                @Override
                public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {
                    msg.thumbData = thumb(resource);
                    // The send runs later from the loader callback, using the platform and handle
                    // captured as final locals.
                    send("webpage", msg, platform, api);
                }

                @Override
                public void loadImageFailure() {
                    // A failed download still sends the page, with the launcher icon as its
                    // thumbnail.
                    msg.thumbData = thumb(null);
                    send("webpage", msg, platform, api);
                }
            });
            // The send for this path happens in the callback, so returning here keeps the page
            // from being sent twice.
            return;
        }
        msg.thumbData = thumb(webpage.getBm());
        send("webpage", msg, platform, api);
    }

    /**
     * 分享小程序；webpageUrl is the fallback page for WeChat versions without mini programs. The
     * thumbnail keeps its size (the caller checks it is at most 128 KB).
     */
    public boolean shareMiniProgramToWeixin(String webpageUrl, String userName, String path, Bitmap bm,
                                            String title, String description, CommonSharePlatform platform, IWXAPI api) {
        WXMiniProgramObject mini = new WXMiniProgramObject();
        mini.webpageUrl = webpageUrl;
        // The request always targets the release build of the mini program.
        mini.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        mini.userName = userName;
        mini.path = path;
        WXMediaMessage msg = new WXMediaMessage(mini);
        msg.title = title;
        msg.description = description;
        if (bm != null) {
            // The bitmap is used unscaled and without the white background; with a null bm no
            // thumbData is set.
            msg.thumbData = ShareSDKUtils.bmpToByteArray(bm, false);
        }
        // Mini programs can only go to a chat.
        return send("miniProgram", msg, CommonSharePlatform.WeixinFriend, api);
    }
}
