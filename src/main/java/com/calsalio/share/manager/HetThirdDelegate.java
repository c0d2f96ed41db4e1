/*
 * Holds one process-wide share manager that keeps the QQ, Sina Weibo and WeChat credentials and
 * SDK handles, and forwards each share request to a pluggable IShareOperate. Setup goes through
 * the nested Builder. Its constructor binds the singleton to a Context and starts config parsing,
 * each register call creates that platform's SDK object and stores it on the singleton, and
 * create() copies the collected ids and secrets in and mirrors them into ThirdPlatformKey. A
 * caller must also pass an operator to setShareOperate before any share call. Every share call
 * resolves the platform's SDK handle with getShareObject and hands the bean and that handle to the
 * operator.
 */
package com.calsalio.share.manager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWXMini;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.utils.BitmapUtils;
import com.calsalio.share.utils.HetShareSDKConfigUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Objects;

/**
 * 第三方分享管理类
 * 可以通过建造者方式来创建构建，包含对微信、微博、QQ 的分享实现。can implements the share interface by the lib
 */

public class HetThirdDelegate {
    /**
     * Created lazily by getInstance; every Builder writes into this same object, so building again
     * replaces the earlier configuration.
     */
    private static HetThirdDelegate mInstance;

    private String mQQAppId;
    private String mQQAppSecret;

    private String mSinaAppKey;
    private String mSinaAppSecret;
    private String mSinaRedirectUrl;

    private String mWXAppId;
    private String mWXAppSecret;

    /**
     * Assigned from outside through setSsoHandler.
     */
    public SsoHandler mSsoHandler;

    private Context mContext;
    /**
     * Filled on the first create() by initThirdPlatformKey and then kept; later builds overwrite
     * its values, not the reference.
     */
    private ThirdPlatformKey mPlatformKey;
    /**
     * Receives every share call; setShareOperate ignores null, so once assigned it can be replaced
     * but not cleared.
     */
    public IShareOperate mShareOperate;

    private void setTencent(final Tencent mTencent) {
        this.mTencent = mTencent;
    }

    /**
     * Set by Builder.registerQQ; getShareObject returns it for the three QQ platforms, and
     * releaseResource releases it.
     */
    public Tencent mTencent;

    private void setWeibo(final IWeiboShareAPI mWeibo) {
        this.mWeibo = mWeibo;
    }

    /**
     * Set by Builder.registerSinaWeibo; getShareObject returns it for SinaWeibo.
     */
    public IWeiboShareAPI mWeibo;

    /**
     * A comma-joined list of Sina permission names, built by concatenation with no trailing comma.
     */
    public String SCOPE =
            "email,"
                    + "direct_messages_read,"
                    + "direct_messages_write,"
                    + "friendships_groups_read,"
                    + "friendships_groups_write,"
                    + "statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    private void setIWeixinApi(final IWXAPI mIWeixinApi) {
        this.mIWeixinApi = mIWeixinApi;
    }

    /**
     * Set by Builder.registerWeixin; it serves both WeChat friend and friend-circle shares and is
     * unregistered in releaseResource.
     */
    private IWXAPI mIWeixinApi;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private HetThirdDelegate() {
    }

    /**
     * 单实例创建
     *
     * @return Share Object
     */
    public static HetThirdDelegate getInstance() {
        // Double-checked creation: the outer test skips the lock once an instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (HetThirdDelegate.class) {
                if (mInstance == null) {
                    mInstance = new HetThirdDelegate();
                }
            }
        }

        return mInstance;
    }

    /**
     * step 1 : create builder to be used build the instance of the object
     */
    public static class Builder {
        //微信
        private String mWXAppId;
        private String mWXAppSecret;

        private IWXAPI mIWeixinApi;

        //QQ
        private String mQQAppId;
        private String mQQAppSecret;
        private Tencent mTencent;

        //新浪微博
        private String mSinaAppKey;
        private String mSinaAppSecret;
        private String mSinaRedirectUrl;
        private IWeiboShareAPI mWeibo;

        private Context context;
        private HetThirdDelegate mShareManger;

        /**
         * Sets the singleton's Context at once, so the context is replaced even if create() is
         * never called, then asks HetShareSDKConfigUtils to start parsing.
         */
        public Builder(Context context) {
            mShareManger = HetThirdDelegate.getInstance();
            this.context = context;
            mShareManger.setContext(context);

            HetShareSDKConfigUtils.getInstance(context).startParse();
        }

        /**
         * 创建 分享对象
         *
         * @return HET ShareBuilder
         */
        public HetThirdDelegate create() {
            // Copies every builder value into the singleton, nulls included, so a platform left
            // out of this build loses any id or secret from an earlier build; SDK handles are set
            // only by the register methods and stay.
            mShareManger.setQQAppId(mQQAppId);
            mShareManger.setQQAppSecret(mQQAppSecret);

            mShareManger.setWXAppId(mWXAppId);
            mShareManger.setWXAppSecret(mWXAppSecret);

            mShareManger.setSinaAppKey(mSinaAppKey);
            mShareManger.setSinaAppSecret(mSinaAppSecret);
            mShareManger.setSinaRedirectUrl(mSinaRedirectUrl);

            // Must run after the setters above, because initThirdPlatformKey reads the values back
            // through the getters.
            mShareManger.initThirdPlatformKey();

            return mShareManger;
        }

        /**
         * 注册QQ分享
         *
         * @param mQQAppId     apis  appid
         * @param mQQAppSecret apis  appSecret
         * @return Share Builder
         */
        public Builder registerQQ(@NonNull String mQQAppId, @NonNull String mQQAppSecret) {
            this.mQQAppId = mQQAppId;
            this.mQQAppSecret = mQQAppSecret;
            // The Tencent instance is created once per builder; a second registerQQ on the same
            // builder stores the new id and secret but keeps the instance made with the first id.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(mQQAppId, this.context);
            }

            mShareManger.setTencent(mTencent);

            return this;
        }

        /**
         * 注册新浪微博分享
         *
         * @param mSinaAppKey      appkey
         * @param mSinaAppSecret   app secret
         * @param mSinaRedirectUrl app redirect url
         * @return HET Share Builder
         */
        public Builder registerSinaWeibo(@NonNull String mSinaAppKey, @NonNull String mSinaAppSecret, @NonNull String mSinaRedirectUrl) {
            this.mSinaAppKey = mSinaAppKey;
            this.mSinaAppSecret = mSinaAppSecret;
            this.mSinaRedirectUrl = mSinaRedirectUrl;
            // The Weibo API object is likewise kept from the first call on this builder, yet
            // registerApp runs on every call.
            if (mWeibo == null) {
                mWeibo = WeiboShareSDK.createWeiboAPI(this.context, mSinaAppKey);
            }


            mWeibo.registerApp();
            mShareManger.setWeibo(mWeibo);

            // These two are written to the singleton right away; create() later writes the same
            // builder values again, along with the app secret.
            mShareManger.setSinaAppKey(mSinaAppKey);
            mShareManger.setSinaRedirectUrl(mSinaRedirectUrl);

            return this;
        }

        /**
         * 注册微信分享
         *
         * @param mWXAppId     appid
         * @param mWXAppSecret appsecret
         * @return HET Share Builder
         */
        public Builder registerWeixin(@NonNull String mWXAppId, @NonNull String mWXAppSecret) {
            this.mWXAppId = mWXAppId;
            this.mWXAppSecret = mWXAppSecret;
            // Unlike QQ and Weibo, a new WeChat API object is created and registered on every
            // call, and the last one replaces the handle on the singleton.
            mIWeixinApi = WXAPIFactory.createWXAPI(this.context, mWXAppId, false);
            mIWeixinApi.registerApp(mWXAppId);

            mShareManger.setIWeixinApi(mIWeixinApi);

            return this;
        }
    }

    /**
     * Pushes the singleton's seven credential values into the shared ThirdPlatformKey instance, so
     * readers of that class see the values from the latest create().
     */
    private void initThirdPlatformKey() {
        if (mPlatformKey == null) {
            mPlatformKey = ThirdPlatformKey.getInstance();
        }

        mPlatformKey.setQQAppId(getQQAppId());
        mPlatformKey.setQQAppSecret(getQQAppSecret());

        mPlatformKey.setSinaAppSecret(getSinaAppSecret());
        mPlatformKey.setSinaAppKey(getSinaAppKey());
        mPlatformKey.setSinaDirectUrl(getSinaRedirectUrl());

        mPlatformKey.setWeixinAppId(getWXAppId());
        mPlatformKey.setWeixinAppSecret(getWXAppSecret());

    }

    /**
     * get the apis AppId
     *
     * @return apis appid
     */
    public String getQQAppId() {
        return mQQAppId;
    }

    /**
     * get the apis appsecret
     *
     * @return apis appSecret
     */
    public String getQQAppSecret() {
        return mQQAppSecret;
    }

    /**
     * @return sina AppKey
     */
    public String getSinaAppKey() {
        return mSinaAppKey;
    }

    /**
     * @return sina appsecret
     */
    public String getSinaAppSecret() {
        return mSinaAppSecret;
    }

    /**
     * @return sina redirecturl
     */
    public String getSinaRedirectUrl() {
        return mSinaRedirectUrl;
    }

    /**
     * @return weixin appid
     */
    public String getWXAppId() {
        return mWXAppId;
    }

    /**
     * @return weixin appsecret
     */
    public String getWXAppSecret() {
        return mWXAppSecret;
    }

    /**
     * @param share 分享类型，ref:{@link CommonSharePlatform}
     * @return Object ref:IWeixinApi/Tencent/IWeiboShareAPI
     */
    public Object getShareObject(CommonSharePlatform share) {
        // Returns null for any platform not matched below, a null argument included, since the
        // tests use == on the constants; it also returns null when the matching platform was never
        // registered.
        Object obj = null;
        if (share == CommonSharePlatform.SinaWeibo) {
            // 新浪微博
            obj = mWeibo;

        } else if (share == CommonSharePlatform.WeixinFriendCircle || share == CommonSharePlatform.WeixinFriend) {
            // 微信好友和微信朋友圈
            obj = mIWeixinApi;

        } else if (share == CommonSharePlatform.QQ_Friend || share == CommonSharePlatform.QQ_Weibo || share == CommonSharePlatform.QQ_Zone) {
            obj = mTencent;
        }
        return obj;
    }

    /**
     * 设置分享操作接口
     *
     * @param iShare 分享操作接口，需要实现
     */
    public void setShareOperate(IShareOperate iShare) {
        // A null argument is ignored and any earlier operator is kept.
        if (iShare != null) {
            mShareOperate = iShare;
        }
    }

    /**
     * 获取分享API
     * @return 分享API
     */
    public IShareOperate getShareOperate() {
        // Throws a NullPointerException with this message when setShareOperate has not been given
        // a non-null operator.
        Objects.requireNonNull(mShareOperate, "you must invoke the setShareOperate() by the HetThirdDelegate Object!");
        return mShareOperate;
    }

    public void setQQAppId(String mQQAppId) {
        this.mQQAppId = mQQAppId;
    }

    public void setQQAppSecret(String mQQAppSecret) {
        this.mQQAppSecret = mQQAppSecret;
    }

    public void setSinaAppKey(String mSinaAppKey) {
        this.mSinaAppKey = mSinaAppKey;
    }

    public void setSinaAppSecret(String mSinaAppSecret) {
        this.mSinaAppSecret = mSinaAppSecret;
    }

    public void setSinaRedirectUrl(String mSinaRedirectUrl) {
        this.mSinaRedirectUrl = mSinaRedirectUrl;
    }

    public void setWXAppId(String mWXAppId) {
        this.mWXAppId = mWXAppId;
    }

    public void setWXAppSecret(String mWXAppSecret) {
        this.mWXAppSecret = mWXAppSecret;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setSsoHandler(final SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    /**
     * 进行图片的分享
     *
     * @param pic 图片分享封装类
     */
    public void sharePicOnly(CommonShareBaseBean pic) {
        // Needs setShareOperate to have been called first; the bean's platform picks the SDK
        // handle passed along, which is null for unmatched or unregistered platforms.
        mShareOperate.sharePic(pic, getShareObject(pic.getSharePlatform()));
    }

    /**
     * 分享纯文本
     *
     * @param txt 纯文本封装类
     */
    public void shareTextOnly(CommonShareTextOnly txt) {
        Object obj = getShareObject(txt.getSharePlatform());
        Log.e("===========", "shareBean:" + txt.toString());
        mShareOperate.shareText(txt, obj);
    }

    /**
     * 图文分享
     *
     * @param picText 图文封装类
     */
    public void sharePicText(CommonShareWebpage picText) {
        // This method and shareWebpage both hand off to shareWebPage, so picture-and-text and
        // webpage shares take the same operator path.
        mShareOperate.shareWebPage(picText, getShareObject(picText.getSharePlatform()));
    }


    /**
     * 音乐分享
     *
     * @param music 音乐封装类
     */
    public void shareMusic(CommonShareMusic music) {
        mShareOperate.shareMusic(music, getShareObject(music.getSharePlatform()));
    }

    /**
     * 视频分享
     *
     * @param video 视频封装类
     */
    public void shareVideo(CommonShareVideo video) {
        mShareOperate.shareVideo(video, getShareObject(video.getSharePlatform()));
    }

    /**
     * 分享网页
     *
     * @param webPage 网页封装类
     */
    public void shareWebpage(CommonShareWebpage webPage) {
        mShareOperate.shareWebPage(webPage, getShareObject(webPage.getSharePlatform()));
    }

    /**
     * 分享小程序
     *
     * @param webPage 小程序封装类
     */
    public void shareWXMiniProgram(CommonShareWXMini webPage) {
        // Rejects the share before it reaches the operator when there is no bitmap or
        // BitmapUtils.getBitmapSize reports more than 128 * 1000 = 128000; for example, 130000
        // fails and 128000 passes.
        if (webPage.getBm() == null || BitmapUtils.getBitmapSize(webPage.getBm()) > 128 * 1000) {//图片须不为null且大小不超过128kb
            // The rejection goes through the bean's uiListener, so that listener must be set
            // before this method is called.
            webPage.getUiListener().onShareFialure(webPage.getSharePlatform(), "bitmap should not be null or exceed 128kb");
            return;
        }
        mShareOperate.shareWXMini(webPage, getShareObject(webPage.getSharePlatform()));
    }

    /**
     * 释放资源
     */
    public void releaseResource() {
        // Each handle is skipped when its platform was never registered; the Weibo handle is not
        // touched here.
        if (mIWeixinApi != null) {
            mIWeixinApi.unregisterApp();
        }
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }
}
