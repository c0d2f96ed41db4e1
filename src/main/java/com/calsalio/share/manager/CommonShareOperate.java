/*
 * Routes share requests for music, pictures, text, video, webpages and WeChat mini programs to the
 * WeChat, QQ or Sina Weibo wrapper, picking the branch from the platform stored on each share
 * bean. Both constructors build the three wrappers from the context, so the context must be an
 * Activity. The caller passes the platform SDK object as a plain Object, and each branch casts it
 * to IWXAPI, Tencent or IWeiboShareAPI. Only the WeChat branches act on the support check; an
 * unsupported WeChat platform is reported through the bean's listener. An optional IShareOperate
 * can take over picture and text sharing.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonSharePicText;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.QQ;
import com.calsalio.share.model.SinaWeibo;
import com.calsalio.share.model.WeiXin;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * <p>
 * Description : 分享操作类,延伸:如果需要特殊分享功能可以直接在初始化时参数化自己的分享实现类
 * </p>
 */
public class CommonShareOperate implements IShareOperate {


    /**
     * QZONE/QQ头像分享微缩图尺寸
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Holds the constructor's context, which supplies string resources and is handed to each
     * wrapper; initParams casts it to Activity.
     */
    public Context mContext;
    /**
     * 微信分享相关API封装类
     */
    private WeiXin mWeixin;
    /**
     * qq分享相关api封装类
     */
    private QQ mQQ;

    /**
     * 微博分享相关api封装类
     */
    private SinaWeibo mSinaWeibo;

    /**
     * 分享操作相关接口,对于某些特殊需求(非通用分享功能)的分享操作接口,可以在外部直接继承{@link IShareOperate}来实现(参考:{@link IShareOperate}
     * 的实现方法)
     */
    private IShareOperate mShareOperate;


    /**
     * The context must be an Activity, or the cast in initParams throws ClassCastException out of
     * this constructor.
     */
    public CommonShareOperate(Context context) {
        this.mContext = context;
        initParams();
    }

    /**
     * The delegate is consulted only by sharePicOnly and shareText; music, video, webpage and mini
     * program sharing ignore it and always use the built-in wrappers.
     */
    public CommonShareOperate(Context context, IShareOperate shareOperate) {
        this.mShareOperate = shareOperate;

        this.mContext = context;
        initParams();
    }

    /**
     * Builds the three wrappers once per instance; every share method reuses them. SinaWeibo takes
     * an Activity, which is why a plain Context fails here.
     */
    private void initParams() {
        mWeixin = new WeiXin(mContext);
        mQQ = new QQ(mContext);
        mSinaWeibo = new SinaWeibo((Activity) mContext);
    }

    /**
     * 分享应用到腾讯系列平台
     *
     * @param shareBaseBean    分享实体
     * @param tencent          腾讯分享sdk实例
     * @param customUiListener 自定义分享回调接口
     */
    private void shareAppToQQ(CommonShareBaseBean shareBaseBean, Tencent tencent, ICommonShareListener customUiListener) {
        // Forwards the bean's fields unchanged to the QQ wrapper; the Tencent instance and
        // listener come from the caller rather than from the bean.
        mQQ.shareApp(shareBaseBean.getTitle(), shareBaseBean.getDescription(), shareBaseBean.getAppName(), shareBaseBean.getImgUrl(),
                shareBaseBean.getTargetUrl(), shareBaseBean.getSharePlatform(), tencent, customUiListener);
    }

    /**
     * 分享音频到腾讯系列平台
     *
     * @param commonShareMusic 音频分享实体
     * @param tencent          分享sdk实例
     * @param customUiListener 自定义分享回调接口
     */
    private void shareMusicToQQ(CommonShareMusic commonShareMusic, Tencent tencent, ICommonShareListener customUiListener) {
        mQQ.shareMusic(commonShareMusic.getTitle(), commonShareMusic.getDescription(), commonShareMusic.getAppName(), commonShareMusic.getImgUrl(), commonShareMusic.getTargetUrl(),
                commonShareMusic.getMusicUrl(), commonShareMusic.getSharePlatform(), tencent, customUiListener);
    }

    /**
     * 向腾讯系列平台分享图文信息
     *
     * @param commonSharePicText 图文分享实体
     * @param tencent            分享sdk实例
     * @param customUiListener   自定义分享回调接口
     */
    private void sharePicTextToTencent(CommonSharePicText commonSharePicText, Tencent tencent, ICommonShareListener customUiListener) {
        // Passes the bean's whole image URL array, unlike shareTextToTencent, which wraps a single
        // URL.
        mQQ.sharePicText(commonSharePicText.getTitle(), commonSharePicText.getDescription(), commonSharePicText.getAppName(), commonSharePicText.getImgUrls(), commonSharePicText.getTargetUrl(),
                commonSharePicText.getSharePlatform(), tencent, customUiListener);
    }

    @Override
    public void shareMusic(CommonShareMusic commonShareMusic, Object object) {
        CommonSharePlatform sharePlatform = commonShareMusic.getSharePlatform();
        // isSupport runs before the try block for every platform, so anything it throws is not
        // converted. Only the WeChat branch reads the result; QQ and Weibo shares go ahead
        // regardless.
        boolean isAvilible = CommonShareUtils.isSupport(mContext, sharePlatform, object);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {

                if (!isAvilible) {
                    commonShareMusic.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
                    return;
                }

                mWeixin.shareMusicToWeixin(commonShareMusic.getMusicUrl(), commonShareMusic.getMusicDataUrl(), commonShareMusic.getTitle(), commonShareMusic.getDescription(), commonShareMusic.getBm(), sharePlatform, (IWXAPI) object);
            } else if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Weibo
                    || sharePlatform == CommonSharePlatform.QQ_Zone) {

                // Only the QQ branch passes the bean's listener itself; the WeChat and Weibo
                // wrappers receive no listener argument here.
                mQQ.shareMusic(commonShareMusic.getTitle(), commonShareMusic.getDescription(), commonShareMusic.getAppName(), commonShareMusic.getImgUrl(), commonShareMusic.getMusicUrl(), commonShareMusic.getMusicDataUrl(), sharePlatform, (Tencent) object, commonShareMusic.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareMusicToSina(commonShareMusic, (IWeiboShareAPI) object);
            }
        } catch (ClassCastException e) {
            // Any ClassCastException raised inside the try, including one thrown within a wrapper
            // call, is replaced by this IllegalArgumentException and the original exception is
            // discarded.
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    @Override
    public void sharePic(CommonShareBaseBean shareBaseBean, Object o) {
        // Passing straight through means the delegate check in sharePicOnly also covers calls made
        // through the interface.
        sharePicOnly(shareBaseBean, o);
    }

    /**
     * 分享图片(只支持单图)
     *
     * @param shareBaseBean 图片分享实体
     * @param object        微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)
     */
    public void sharePicOnly(CommonShareBaseBean shareBaseBean, Object object) {

        // With a delegate present, the whole picture share is handed to it, skipping the support
        // check and every branch below.
        if (mShareOperate != null) {
            mShareOperate.sharePic(shareBaseBean, object);
            return;
        }
        //1，获取当前需分享的分享平台
        CommonSharePlatform sharePlatform = shareBaseBean.getSharePlatform();
        //2，查看当前分享平台是否可以分享
        boolean isAvilible = CommonShareUtils.isSupport(mContext, sharePlatform, object);
        //3，进入具体的分享平台实现操作
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {

                if (!isAvilible) {
                    shareBaseBean.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
                    return;
                }

                // The WeChat and Weibo branches need the bean to be a CommonShareImage; any other
                // subtype fails the cast and surfaces as the IllegalArgumentException below,
                // worded about the SDK object.
                mWeixin.sharePicToWeixin2((CommonShareImage) shareBaseBean, sharePlatform, (IWXAPI) object);

            } else if (sharePlatform == CommonSharePlatform.QQ_Weibo || sharePlatform == CommonSharePlatform.QQ_Zone ||
                    sharePlatform == CommonSharePlatform.QQ_Friend) {
                // QQ takes the base bean as it is, so any bean subtype works on this branch.
                mQQ.sharePicJust(shareBaseBean, (Tencent) object, shareBaseBean.getUiListener());

            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                // A static flag on CommonShareUtils, shared by every instance, decides which of
                // the two Weibo picture paths is used.
                if (CommonShareUtils.isShareWeiboFull) {
                    mSinaWeibo.sharePicToSinaFull((CommonShareImage) shareBaseBean, (IWeiboShareAPI) object);
                } else {
                    mSinaWeibo.sharePicToSina((CommonShareImage) shareBaseBean, (IWeiboShareAPI) object);
                }
            }

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    /**
     * 分享图文
     *
     * @param shareBaseBean 图文分享实体类
     * @param object        微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)
     */
    public void sharePicText(CommonShareWebpage shareBaseBean, Object object) {
        // Same as shareWebPage, so the QQ thumbnail cropping and saving there applies to
        // picture-and-text shares too.
        shareWebPage(shareBaseBean, object);

    }

    @Override
    public void shareText(CommonShareTextOnly shareTextOnly, Object object) {
        // The delegate takes over plain text sharing too, skipping the support check.
        if (mShareOperate != null) {
            mShareOperate.shareText(shareTextOnly, object);
            return;
        }
        //1，获取当前需分享的分享平台
        CommonSharePlatform sharePlatform = shareTextOnly.getSharePlatform();
        //2，查看当前分享平台是否可以分享
        boolean isAvilible = CommonShareUtils.isSupport(mContext, sharePlatform, object);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {
                if (!isAvilible) {
                    shareTextOnly.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
                    return;
                }
                // WeChat receives only the content string; the QQ branch sends title, description,
                // app name, image URL and target URL instead, and does not use the content.
                mWeixin.shareTextToWeixin(shareTextOnly.getContent(), sharePlatform, (IWXAPI) object);
            } else if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Weibo
                    || sharePlatform == CommonSharePlatform.QQ_Zone) {
                shareTextToTencent(shareTextOnly, (Tencent) object, shareTextOnly.getUiListener());

            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareTextToSina(shareTextOnly, (IWeiboShareAPI) object);
            }

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    public void shareTextToTencent(CommonShareTextOnly commonShareTextOnly, Tencent tencent, ICommonShareListener customUiListener) {
        // A single image URL is wrapped in a one-element array; a null URL still produces an array
        // of length 1 holding null.
        mQQ.sharePicText(commonShareTextOnly.getTitle(), commonShareTextOnly.getDescription(), commonShareTextOnly.getAppName(), new String[]{commonShareTextOnly.getImgUrl()}, commonShareTextOnly.getTargetUrl(),
                commonShareTextOnly.getSharePlatform(), tencent, customUiListener);
    }

    @Override
    public void shareVideo(CommonShareVideo commonShareVideo, Object object) {
        // Only the WeChat and Sina Weibo branches exist; for QQ platforms the method returns
        // without sharing or calling the listener.
        CommonSharePlatform sharePlatform = commonShareVideo.getSharePlatform();
        boolean isAvilible = CommonShareUtils.isSupport(mContext, sharePlatform, object);

        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {

                if (!isAvilible) {
                    commonShareVideo.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
                    return;
                }
                mWeixin.shareVideoToWeixin(commonShareVideo.getVideoUrl(), commonShareVideo.getBm(),
                        commonShareVideo.getTitle(), commonShareVideo.getDescription(), sharePlatform, ((IWXAPI) object));

            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareVideoToSina(commonShareVideo, (IWeiboShareAPI) object);
            }

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");

        }
    }


    @Override
    public void shareWebPage(CommonShareWebpage shareWebpage, Object object) {
        //1，获取当前需分享的分享平台
        CommonSharePlatform sharePlatform = shareWebpage.getSharePlatform();
        //2，查看当前分享平台是否可以分享
        boolean isAvilible = CommonShareUtils.isSupport(mContext, sharePlatform, object);
        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {

                if (!isAvilible) {
                    shareWebpage.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
                    return;
                }
                mWeixin.shareWebPageToWeixin(shareWebpage, (IWXAPI) object);
            } else if (sharePlatform == CommonSharePlatform.QQ_Friend || sharePlatform == CommonSharePlatform.QQ_Zone ||
                    sharePlatform == CommonSharePlatform.QQ_Weibo) {

                // QQ needs an image URL, so a bitmap on the bean is cropped to a centred 120-pixel
                // square and written to a file whose path is used as the URL. Example: an 800x600
                // bitmap becomes a 120x120 crop taken from offset (340, 240).
                Bitmap bm = shareWebpage.getBm();
                Bitmap bitmap = null;

                if (null != bm) {
                    bitmap = imageCrop(bm, 120);
                    // createBitmap may hand back the source itself when no cropping is needed
                    if (bitmap != bm) {
                        // After this call the bitmap held by the bean is recycled, so the caller
                        // must not draw or share it again.
                        bm.recycle();
                    }
                }

                String imgUrl = shareWebpage.getImgUrl();
                String[] imageUrls = new String[1];

                // A cropped bitmap takes precedence over imgUrl; the URL is used only when the
                // bean has no bitmap.
                if (bitmap == null && !TextUtils.isEmpty(imgUrl)) {
                    imageUrls[0] = imgUrl;
                } else if (bitmap != null) {
                    // The saved file goes into a folder named after the package, directly under
                    // external storage, and its path becomes the single image URL.
                    imageUrls[0] = ShareSDKUtils.savePhoto(Environment.getExternalStorageDirectory() + "/"
                            + mContext.getApplicationContext().getPackageName(), bitmap);
                } else if (bitmap == null && TextUtils.isEmpty(imgUrl)) {
                    // This exception is not a ClassCastException, so it escapes the catch below
                    // unchanged.
                    throw new IllegalArgumentException("you must invoke one of method between setBm() and setImgUrl()!");
                }

                mQQ.sharePicText(shareWebpage.getTitle(), shareWebpage.getDescription(), shareWebpage.getAppName(), imageUrls, shareWebpage.getWebpageUrl(), sharePlatform, (Tencent) object, shareWebpage.getUiListener());
            } else if (sharePlatform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareWebpageToSina(shareWebpage, (IWeiboShareAPI) object);
            }

        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    @Override
    public void shareWXMini(CommonShareWXMini commonShareWXMini, Object object) {
        // Only WeChat platforms are handled; for QQ or Weibo the method does nothing and the
        // listener is never called.
        CommonSharePlatform sharePlatform = commonShareWXMini.getSharePlatform();
        boolean isAvilible = CommonShareUtils.isSupport(mContext, sharePlatform, object);

        try {
            if (sharePlatform == CommonSharePlatform.WeixinFriend || sharePlatform == CommonSharePlatform.WeixinFriendCircle) {

                if (!isAvilible) {
                    commonShareWXMini.getUiListener().onShareFialure(sharePlatform, mContext.getResources().getString(R.string.share_not_supported));
                    return;
                }

                // Passes the webpage URL, user name, path and bitmap to the WeChat wrapper, which
                // builds the mini program message from them.
                mWeixin.shareMiniProgramToWeixin(commonShareWXMini.getWebpageUrl(), commonShareWXMini.getUserName(), commonShareWXMini.getPath(), commonShareWXMini.getBm(),
                        commonShareWXMini.getTitle(), commonShareWXMini.getDescription(), sharePlatform, (IWXAPI) object);
            }


        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");

        }
    }




    /**
     * Cuts a centred square without scaling: side length size when both edges reach it, otherwise
     * the shorter edge. Example: 90x200 with size 120 takes the else branch, giving a 90x90 crop
     * at (0, 55).
     */
    public static Bitmap imageCrop(Bitmap bitmap, int size) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        // Both edges must be at least size; a 300x100 bitmap with size 120 fails this test and
        // yields a 100-pixel square.
        if (w >= size && h >= size) {
            w = size;
            h = size;
        } else {
            w = w < h ? w : h;
            h = w;
        }
        // Both branches leave w equal to h, so wh is simply that common side.
        int wh = w > h ? h : w;// 裁切后所取的正方形区域边长
        // Integer division rounds the offsets down; a 121x121 bitmap cropped to 120 starts at (0,
        // 0) and leaves the extra pixel on the right and bottom.
        int retX = (bitmap.getWidth() - wh) / 2;
        int retY = (bitmap.getHeight() - wh) / 2;
        // Returns a new bitmap or the source itself when the crop covers the whole image, which is
        // why shareWebPage compares references before recycling.
        return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
    }

}
