/*
 * Builds Weibo SDK media objects (text, image, music, video, webpage) from the share beans and
 * hands each to one send path. Image data comes from three sources: the bean's bitmap, an http(s)
 * URL fetched through ShareSDKUtils, or a local file path. Results come back through ILoadNetImage
 * callbacks, and wherever an image must be loaded first, the share continues from inside those
 * callbacks. startWeiboRequest wraps the object in a SendMultiMessageToWeiboRequest,
 * startALL_ONLINE adds auth info and any stored token, and startWeiboSharePage sends it through
 * HetThirdDelegate's Weibo instance, storing the returned token and reporting errors or cancels to
 * the bean's listener.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.ILoadNetImage;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public class SinaWeibo {

    /**
     * Activity used for the SDK auth and send calls, the token store, ShareSDKUtils, and reading
     * bundled drawables and strings.
     */
    private Activity mContext;

    public SinaWeibo(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * 获取本地SD卡的图片
     *
     * @param pathString
     * @param mediaObject
     * @param iLoadNetImage
     */
    private void getLocalBitmap(String pathString, final BaseMediaObject mediaObject, ILoadNetImage iLoadNetImage) {

        // decodeFile returns null for a missing or undecodable path, and that case goes to
        // loadImageFailure.
        Bitmap bitmap = BitmapFactory.decodeFile(pathString);
        if (bitmap != null) {
            // Music and webpage objects take the bitmap as a thumbnail and image objects take it
            // as their image. Any other type, such as VideoObject, is left unchanged, but success
            // is still reported, so the callback must set the bitmap itself, as shareVideoToSina2
            // does.
            if (mediaObject instanceof MusicObject) {
                mediaObject.setThumbImage(bitmap);
            } else if (mediaObject instanceof ImageObject) {
                ((ImageObject) mediaObject).setImageObject(bitmap);
            } else if (mediaObject instanceof WebpageObject) {
                mediaObject.setThumbImage(bitmap);
            }
            iLoadNetImage.loadImageSuccess(bitmap, mediaObject);
        } else {
            iLoadNetImage.loadImageFailure();
        }
    }

    /**
     * 本地或网络加载获取音乐对象
     *
     * @param shareMusic
     * @param iLoadNetImage
     */
    private MusicObject getMusiceObject(CommonShareMusic shareMusic, ILoadNetImage iLoadNetImage) {
        MusicObject musicObject = new MusicObject();
        final MusicObject finalMusicObject = musicObject;
        // Each call gets a fresh GUID from the SDK as its identify value.
        musicObject.identify = Utility.generateGUID();
        musicObject.title = shareMusic.getTitle();
        musicObject.description = shareMusic.getDescription();
        // The object is returned as soon as loading has been started, but the thumbnail and URLs
        // are only filled in the success callback below. For that reason shareMusicToSina acts on
        // the object delivered to its callback rather than on this return value.
        setThumbImageToObject(shareMusic, musicObject, new ILoadNetImage() {
            /**
             * 网络图片加载完成,通过网络请求或者本地图片 获取图片
             *
             * @param resource
             * @param mediaObject 对象
             */
            @Override
            public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {

                // A null bitmap leaves the URLs unset, and neither of the caller's callbacks runs.
                if (resource != null) {
                    finalMusicObject.setThumbImage(resource);

                    finalMusicObject.actionUrl = shareMusic.getTargetUrl();
                    finalMusicObject.dataUrl = shareMusic.getMusicDataUrl();
                    // The one music URL fills both the normal and the HD data URL; duration is a
                    // fixed 10 and the default text is empty.
                    finalMusicObject.dataHdUrl = shareMusic.getMusicDataUrl();
                    finalMusicObject.duration = 10;
                    finalMusicObject.defaultText = "";
                    if (iLoadNetImage != null) {
                        iLoadNetImage.loadImageSuccess(resource, finalMusicObject);
                    }
                }

            }

            /**
             * 网络图片加载失败
             */
            @Override
            public void loadImageFailure() {
                if (iLoadNetImage != null) {
                    iLoadNetImage.loadImageFailure();
                }
            }
        });

        return musicObject;
    }

    /**
     * 本地或网络加载获取网页对象
     *
     * @param shareWebpage
     * @param loadNetImage
     */
    private WebpageObject getWebpageObject(CommonShareWebpage shareWebpage, ILoadNetImage loadNetImage) {
        WebpageObject webpage = new WebpageObject();
        final WebpageObject finalWebpage = webpage;
        webpage.identify = Utility.generateGUID();
        webpage.title = shareWebpage.getTitle();
        webpage.description = shareWebpage.getDescription();
        setThumbImageToObject(shareWebpage, webpage, new ILoadNetImage() {
            /**
             * 网络图片加载完成,通过网络请求或者本地图片 获取图片
             *
             * @param resource
             * @param mediaObject
             */
            @Override
            public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {
                // Null and recycled bitmaps are both skipped, and in either case the caller's
                // callbacks are not invoked.
                if (resource != null && !resource.isRecycled()) {
                    finalWebpage.setThumbImage(resource);

                    // Unlike the music object, actionUrl is the page URL and the default text is
                    // the description.
                    finalWebpage.actionUrl = shareWebpage.getWebpageUrl();
                    finalWebpage.defaultText = shareWebpage.getDescription();
                    if (loadNetImage != null) {
                        loadNetImage.loadImageSuccess(resource, finalWebpage);
                    }
                }
            }

            @Override
            public void loadImageFailure() {
                if (loadNetImage != null) {
                    loadNetImage.loadImageFailure();
                }
            }
        });

        return webpage;
    }


    /**
     * 本地或者网络加载图片
     *
     * @param imgUrl
     * @param mediaObject
     */
    private void setThumbImage(String imgUrl, final BaseMediaObject mediaObject) {
        // In this overload the caller gets no callback. A network failure substitutes the bundled
        // launcher drawable, and in the file-path case getLocalBitmap itself stores any decoded
        // bitmap, so its callbacks here are empty.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        } else {
            if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
                ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, new ILoadNetImage() {
                    @Override
                    public void loadImageSuccess(Bitmap resource, BaseMediaObject object) {
                        // Logs the pixel count; for example, a 200×100 image logs 20000.
                        Log.e("SinaWeibo", "加载图片成功===" + resource.getWidth() * resource.getHeight());


                        if (mediaObject instanceof MusicObject) {
                            mediaObject.setThumbImage(resource);
                        } else if (mediaObject instanceof ImageObject) {
                            ((ImageObject) mediaObject).setImageObject(resource);
                        } else if (mediaObject instanceof WebpageObject) {
                            mediaObject.setThumbImage(resource);
                        }
                    }

                    @Override
                    public void loadImageFailure() {
                        Log.e("SinaWeibo", "加载图片失败===");
                        Bitmap resource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                        if (mediaObject instanceof MusicObject) {
                            mediaObject.setThumbImage(resource);
                        } else if (mediaObject instanceof ImageObject) {
                            ((ImageObject) mediaObject).setImageObject(resource);
                        } else if (mediaObject instanceof WebpageObject) {
                            mediaObject.setThumbImage(resource);
                        }
                    }
                });
            } else {
                getLocalBitmap(imgUrl, mediaObject, new ILoadNetImage() {

                    @Override
                    public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {

                    }

                    @Override
                    public void loadImageFailure() {

                    }
                });
            }
        }
    }

    /**
     * 为分享对象设置缩略图，bitmap优先，否则按imgUrl加载
     *
     * @param shareBaseBean
     * @param mediaObject
     * @param iLoadNetImage
     */
    private void setThumbImageToObject(CommonShareBaseBean shareBaseBean, final BaseMediaObject mediaObject, final ILoadNetImage iLoadNetImage) {
        // A non-empty imgUrl takes priority over the bitmap, and the bitmap is used only when
        // imgUrl is empty. So a bean carrying both a URL and a bitmap has its URL loaded and its
        // bitmap left alone.
        String imgUrl = shareBaseBean.getImgUrl();
        Bitmap bitmap = shareBaseBean.getBm();
        if (TextUtils.isEmpty(imgUrl)) {
            // An empty imgUrl with a null bitmap throws NullPointerException here, before either
            // callback runs.
            Objects.requireNonNull(bitmap, "the imgUrl  and bitmap  cannot be null");
        }
        if (bitmap != null && TextUtils.isEmpty(imgUrl)) {

            //bitmap recycle
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            // The bitmap is scaled to exactly 120×120 regardless of aspect ratio; for example,
            // 640×480 becomes 120×120. This branch calls the callback synchronously.
            mediaObject.setThumbImage(thumbBitmap);
            // createScaledBitmap can return the source itself when it already has the target size,
            // so the source is recycled only when a new bitmap was made.
            if (thumbBitmap != bitmap) {
                bitmap.recycle();
            }
            if (iLoadNetImage != null) {
                iLoadNetImage.loadImageSuccess(thumbBitmap, mediaObject);
            }
        } else {
            // Reached only with a non-empty imgUrl, because the empty case has either thrown or
            // taken the bitmap branch.
            setThumbImage(imgUrl, mediaObject, iLoadNetImage);
        }
    }


    private void startALL_ONLINE(CommonSharePlatform sharePlatform, IWeiboShareAPI mWeiboShareAPI, SendMultiMessageToWeiboRequest request, ICommonShareListener iCommonShareListener) {
        HetThirdDelegate instance = HetThirdDelegate.getInstance();
        // App key, redirect URL and scope all come from the HetThirdDelegate singleton.
        AuthInfo mAuthInfo = new AuthInfo(mContext, instance.getSinaAppKey(), instance.getSinaRedirectUrl(), instance.SCOPE);

        Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
        // With no stored token, an empty string is passed to the send call.
        String token = mAccessToken != null ? mAccessToken.getToken() : "";
        startWeiboSharePage(instance, request, mAuthInfo, token, iCommonShareListener, sharePlatform);
    }


    /**
     * 进入微博分享界面
     *
     * @param instance
     * @param request
     * @param mAuthInfo
     * @param token
     * @param iCommonShareListener
     * @param sharePlatform
     */
    private void startWeiboSharePage(HetThirdDelegate instance, SendMultiMessageToWeiboRequest request, AuthInfo mAuthInfo, String token, final ICommonShareListener iCommonShareListener, final CommonSharePlatform sharePlatform) {
        // onComplete only parses the returned bundle into a token and stores it, so later shares
        // read it back in startALL_ONLINE; it does not call the share listener.
        instance.mWeibo.sendRequest(mContext, request, mAuthInfo, token, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(mContext, newToken);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // SDK errors and user cancels are reported to the listener along with the bean's
                // platform.
                iCommonShareListener.onShareFialure(sharePlatform, e.getMessage());
            }

            @Override
            public void onCancel() {
                iCommonShareListener.onShareCancel(sharePlatform, mContext.getResources().getString(R.string.share_result_cancel));
            }
        });
    }

    /**
     * 发送音乐信息
     *
     * @param shareMusic
     * @param mWeiboShareAPI
     */
    public void shareMusicToSina(final CommonShareMusic shareMusic, final IWeiboShareAPI mWeiboShareAPI) {
        // A load failure goes to the bean's listener with a fixed message; on success the filled
        // music object is sent.
        getMusiceObject(shareMusic, new ILoadNetImage() {
            @Override
            public void loadImageFailure() {
                shareMusic.getUiListener().onShareFialure(shareMusic.getSharePlatform(), "loadImageFailure , please check imgUrl !");
            }

            @Override
            public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {

                if (mediaObject != null) {
                    Log.e("shareMusic", "获取图片成功，准备唤起微博分享界面");
                    startWeiboRequest(mediaObject, shareMusic, mWeiboShareAPI);
                }
            }
        });
    }

    /**
     * 发送图片信息
     *
     * @param shareImage
     * @param mWeiboShareAPI
     */
    public void sharePicToSina(final CommonShareImage shareImage, final IWeiboShareAPI mWeiboShareAPI) {
        // Uses the same source rules as setThumbImageToObject, but the bitmap becomes the shared
        // image itself. Every load failure, from the network or a local file, falls back to the
        // bundled launcher drawable, so once imgUrl is non-empty a request is always sent.
        final ImageObject imageObject = new ImageObject();
        final CommonShareImage image = shareImage;
        String imgUrl = shareImage.getImgUrl();
        Bitmap bitmap = shareImage.getBm();
        if (TextUtils.isEmpty(imgUrl)) {
            Objects.requireNonNull(bitmap, "the imgUrl  and bitmap  cannot be null");
        }
        if (bitmap != null && TextUtils.isEmpty(imgUrl)) {

            //bitmap recycle
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            // The scaled 120×120 copy is what gets shared, not the original bitmap.
            imageObject.setImageObject(thumbBitmap);
            if (thumbBitmap != bitmap) {
                bitmap.recycle();
            }
            startWeiboRequest(imageObject, shareImage, mWeiboShareAPI);
        } else {
            if (!TextUtils.isEmpty(imgUrl)) {
                if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
                    // Both callbacks end in startWeiboRequest, with either the loaded image or the
                    // fallback drawable.
                    ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, new ILoadNetImage() {
                        @Override
                        public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {

                            Log.e("SinaWeibo", "加载图片成功===" + resource.getWidth() * resource.getHeight());
                            imageObject.setImageObject(resource);
                            startWeiboRequest(imageObject, image, mWeiboShareAPI);

                        }

                        @Override
                        public void loadImageFailure() {
                            Log.e("SinaWeibo", "加载图片失败===");
                            Bitmap resource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                            imageObject.setImageObject(resource);
                            startWeiboRequest(imageObject, image, mWeiboShareAPI);

                        }
                    });
                } else {

                    // getLocalBitmap has already set the decoded bitmap on imageObject; setting it
                    // again here is harmless and keeps both branches the same.
                    getLocalBitmap(imgUrl, imageObject, new ILoadNetImage() {

                        @Override
                        public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {
                            imageObject.setImageObject(resource);
                            startWeiboRequest(imageObject, image, mWeiboShareAPI);

                        }

                        @Override
                        public void loadImageFailure() {
                            Bitmap resource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                            imageObject.setImageObject(resource);
                            startWeiboRequest(imageObject, image, mWeiboShareAPI);
                        }
                    });
                }
            }
        }
    }

    /**
     * 发送原图信息
     *
     * @param shareImage
     * @param mWeiboShareAPI
     */
    public void sharePicToSinaFull(final CommonShareImage shareImage, final IWeiboShareAPI mWeiboShareAPI) {
        // Follows the same flow as sharePicToSina, except that the bean's bitmap is set at its
        // original size instead of being scaled to 120×120.
        final ImageObject imageObject = new ImageObject();
        final CommonShareImage image = shareImage;
        String imgUrl = shareImage.getImgUrl();
        Bitmap bitmap = shareImage.getBm();
        if (TextUtils.isEmpty(imgUrl)) {
            Objects.requireNonNull(bitmap, "the imgUrl  and bitmap  cannot be null");
        }
        if (bitmap != null && TextUtils.isEmpty(imgUrl)) {

            imageObject.setImageObject(bitmap);
            bitmap.recycle();
            startWeiboRequest(imageObject, shareImage, mWeiboShareAPI);
        } else {
            if (!TextUtils.isEmpty(imgUrl)) {
                if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
                    // URL and file loading work as in sharePicToSina, including the fallback to
                    // the launcher drawable.
                    ShareSDKUtils.getInstance(mContext).getNetBitmap(imgUrl, new ILoadNetImage() {
                        @Override
                        public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {

                            Log.e("SinaWeibo", "加载图片成功===" + resource.getWidth() * resource.getHeight());
                            imageObject.setImageObject(resource);
                            startWeiboRequest(imageObject, image, mWeiboShareAPI);

                        }

                        @Override
                        public void loadImageFailure() {
                            Log.e("SinaWeibo", "加载图片失败===");
                            Bitmap resource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                            imageObject.setImageObject(resource);
                            startWeiboRequest(imageObject, image, mWeiboShareAPI);

                        }
                    });
                } else {

                    getLocalBitmap(imgUrl, imageObject, new ILoadNetImage() {

                        @Override
                        public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {
                            imageObject.setImageObject(resource);
                            startWeiboRequest(imageObject, image, mWeiboShareAPI);

                        }

                        @Override
                        public void loadImageFailure() {
                            Bitmap resource = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_ic_launcher);
                            imageObject.setImageObject(resource);
                            startWeiboRequest(imageObject, image, mWeiboShareAPI);
                        }
                    });
                }
            }
        }
    }

    /**
     * 发送文字 信息
     *
     * @param shareBaseBean
     * @param mWeiboShareAPI
     */
    public void shareTextToSina(final CommonShareBaseBean shareBaseBean, final IWeiboShareAPI mWeiboShareAPI) {

        // Text shares need no image, so the request is sent at once, with the title and
        // description mapped to the SDK's title and text.
        TextObject mTextObject = new TextObject();
        mTextObject.title = shareBaseBean.getTitle();
        mTextObject.text = shareBaseBean.getDescription();
        startWeiboRequest(mTextObject, shareBaseBean, mWeiboShareAPI);
    }

    /**
     * 发送视频 信息
     *
     * @param shareVideo
     * @param mWeiboShareAPI
     */

    public void shareVideoToSina(final CommonShareVideo shareVideo, final IWeiboShareAPI mWeiboShareAPI) {
        // The thumbnail always comes from the bundled share_launcher drawable; the bean's imgUrl
        // and bitmap are not consulted, and no callback is involved.
        final VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = shareVideo.getTitle();
        videoObject.description = shareVideo.getDescription();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_launcher);
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
            System.out.println("kkkkkkk    size  " + os.toByteArray().length);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Weibo.BaseMediaObject", "put thumb failed");
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The decoded drawable itself is set as the thumbnail.
        videoObject.setThumbImage(bmp);
        videoObject.actionUrl = shareVideo.getTargetUrl();
        videoObject.dataUrl = shareVideo.getVideoUrl();
        videoObject.dataHdUrl = shareVideo.getVideoUrl();
        // Duration is a fixed 10, and the one video URL fills both the normal and the HD data URL.
        videoObject.duration = 10;
        videoObject.defaultText = shareVideo.getDescription();

        startWeiboRequest(videoObject, shareVideo, mWeiboShareAPI);
    }

    /**
     * Takes the thumbnail from the bean through setThumbImageToObject: either the bitmap scaled to
     * 120×120, or a URL or file load. A load failure is reported to the listener instead of being
     * replaced by a default image.
     */
    public void shareVideoToSina2(final CommonShareVideo shareVideo, final IWeiboShareAPI mWeiboShareAPI) {
        final VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = shareVideo.getTitle();
        videoObject.description = shareVideo.getDescription();
        setThumbImageToObject(shareVideo, videoObject, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {
                // getLocalBitmap sets no image on a VideoObject, so the thumbnail is set here for
                // every source.
                videoObject.setThumbImage(resource);
                videoObject.actionUrl = shareVideo.getTargetUrl();
                videoObject.dataUrl = shareVideo.getVideoUrl();
                videoObject.dataHdUrl = shareVideo.getVideoUrl();
                videoObject.duration = 10;
                videoObject.defaultText = shareVideo.getDescription();
                // The video object itself is sent, whatever object the thumbnail loader passes
                // back.
                startWeiboRequest(videoObject, shareVideo, mWeiboShareAPI);
            }

            @Override
            public void loadImageFailure() {
                shareVideo.getUiListener().onShareFialure(shareVideo.getSharePlatform(), "loadImageFailure , please check imgUrl !");
            }
        });
    }

    /**
     * 发送网页 信息
     *
     * @param shareWebpage
     * @param mWeiboShareAPI
     */
    public void shareWebpageToSina(final CommonShareWebpage shareWebpage, final IWeiboShareAPI mWeiboShareAPI) {

        // The loaded object is sent as delivered; load failures are reported to the bean's
        // listener.
        getWebpageObject(shareWebpage, new ILoadNetImage() {
            @Override
            public void loadImageSuccess(Bitmap resource, BaseMediaObject mediaObject) {
                startWeiboRequest(mediaObject, shareWebpage, mWeiboShareAPI);
            }

            @Override
            public void loadImageFailure() {
                shareWebpage.getUiListener().onShareFialure(shareWebpage.getSharePlatform(), "loadImageFailure , please check imgUrl !");
            }
        });
    }

    /**
     * 发送信息
     *
     * @param mediaObject    对象
     * @param shareBaseBean  分享基本bean,用于获取uilistener，shareplatform等基本信息
     * @param mWeiboShareAPI
     */
    public void startWeiboRequest(BaseMediaObject mediaObject, CommonShareBaseBean shareBaseBean, IWeiboShareAPI mWeiboShareAPI) {
        // Every public share method ends here, and only the mediaObject slot of the multi-message
        // is filled.
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();//初始化微博的分享消息
        multiMessage.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds as a string, so two requests made
        // in the same millisecond share an id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = multiMessage;
        // Platform and listener come from the bean, so any error or cancel is reported against
        // that bean.
        startALL_ONLINE(shareBaseBean.getSharePlatform(), mWeiboShareAPI, request, shareBaseBean.getUiListener());
    }

    /**
     * 本地或者网络加载图片
     *
     * @param shareUrl
     * @param finalMusicObject
     * @param iLoadNetImage
     */
    private void setThumbImage(String shareUrl, final BaseMediaObject finalMusicObject, final ILoadNetImage iLoadNetImage) {
        // Unlike the two-argument overload, the caller's callback receives the result directly:
        // for URLs the network loader calls it, and for paths getLocalBitmap calls it after
        // storing the bitmap on the object. An empty URL returns without calling either callback.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        } else {
            if (shareUrl.contains("http://") || shareUrl.contains("https://")) {
                ShareSDKUtils.getInstance(mContext).getNetBitmap(shareUrl, iLoadNetImage);
            } else {
                getLocalBitmap(shareUrl, finalMusicObject, iLoadNetImage);
            }
        }
    }
}
