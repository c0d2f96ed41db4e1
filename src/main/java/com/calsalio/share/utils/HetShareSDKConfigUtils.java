/*
 * Reads the share and login settings from the asset file hetLoginSDKConfigs.xml on a background
 * thread and stores them. Platform settings go into the three share models and then the database
 * through HetShareDBHelper; feature switches go into shared preferences through HetShareSDKSPUtil.
 * startParse queues partXML on a single-thread executor; partXML resets the models to defaults at
 * the document start, lets parseTag overwrite them for each matching start tag, and saves them
 * once the document ends. When the asset is absent, built-in defaults are stored instead.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HetShareSDKConfigUtils {
    /**
     * Created lazily by getInstance; the context passed on the first call is the one kept.
     */
    private static HetShareSDKConfigUtils           mReadConfigUtils;
    private XmlPullParserFactory                     mXmlPullParserFactory;
    private XmlPullParser                           mXmlPullParser;
    private Context                                 mContext;

    /**
     * A single worker, so parses queued by repeated startParse calls run one at a time, in order.
     */
    private ExecutorService xmlParseService;
    private QQShareModel                             mQQConfigModel;
    private WXShareModel                             mWXConfigModel;
    private SinaShareModel                           mSinaConfigModel;

    private static final String SINA                       =       "SinaWeibo";
    private static final String QQ                         =       "QQ";
    private static final String QQ_ZONE                    =       "QZone";
    private static final String WX                         =        "WeChat";
    private static final String WX_MOMENTS                 =        "WechatMoments";
    private static final String DOLOGIN                    =        "doLogin";
    private static final String LOGINID                    =        "loginId";

    /**
     * Double-checked lock: the inner null test stops two threads that both saw null from building
     * two instances. Later calls return the first instance whatever context they pass.
     */
    public static HetShareSDKConfigUtils getInstance(Context context) {
        if (mReadConfigUtils == null) {
            synchronized (HetShareSDKConfigUtils.class) {
                if (mReadConfigUtils == null) {
                    mReadConfigUtils = new HetShareSDKConfigUtils(context);
                }
            }
        }

        return mReadConfigUtils;
    }

    public HetShareSDKConfigUtils(Context context) {
        mContext    =   context;
        if(xmlParseService==null)   xmlParseService = Executors.newSingleThreadExecutor();
        initXmlPullParser();
    }

    /**
     * 初始化ConfigModel
     */
    private void initConfigModel(){
        // Builds fresh models so values from an earlier parse never carry over, and writes these
        // defaults to the database at once; saveConfigModel saves the parsed values afterwards.
        mWXConfigModel = new WXShareModel();
        mQQConfigModel = new QQShareModel();
        mSinaConfigModel = new SinaShareModel();
        // 微信登录
        mWXConfigModel.setDoShare(true);
        mWXConfigModel.setDoMomentsShare(true);
        mWXConfigModel.setDoLogin(true);
        mWXConfigModel.setMomentsOrderId("0");
        mWXConfigModel.setWxOrderId("1");
        mWXConfigModel.setWxLoginId("0");
        // qq登录
        mQQConfigModel.setDoShare(true);
        mQQConfigModel.setDoQQZoneShare(true);
        // QQ login is the only login switch that starts disabled.
        mQQConfigModel.setDoQQLogin(false);
        mQQConfigModel.setQqZoneOrderId("2");
        mQQConfigModel.setQqOrderId("3");
        mQQConfigModel.setQqLoginId("2");
        // sina微博登录
        mSinaConfigModel.setDoShare(true);
        mSinaConfigModel.setDoLogin(true);
        mSinaConfigModel.setShareId("4");
        mSinaConfigModel.setSinaLoginId("1");

        // 写入数据库
        HetShareDBHelper.save(mContext,mQQConfigModel);
        HetShareDBHelper.save(mContext,mWXConfigModel);
        HetShareDBHelper.save(mContext,mSinaConfigModel);
    }

    /**
     * 获取XmlPulParser对象
     */
    private void initXmlPullParser() {
        // On failure mXmlPullParser stays null, and partXML then stops at its requireNonNull check
        // with a NullPointerException that startParse prints.
        try {
            mXmlPullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getAttributeValue(null, name) still matches plain
            // unprefixed attributes, since a null namespace is not checked.
            mXmlPullParserFactory.setNamespaceAware(true);
            mXmlPullParser = mXmlPullParserFactory.newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析每个标签，并给每个标签设置属性
     * @param name 标签名
     */
    private void parseTag(String name) {
        // Null or empty names return early; unknown names fall through every branch and change
        // nothing.
        if (TextUtils.isEmpty(name)) return;
        // Each feature tag stores one preference; Boolean.parseBoolean gives false for a missing
        // attribute or any text other than "true" in any case, so <Phone/> stores userPhone=false.
        if (name.equals("Phone")) {

            String supprotPhone = mXmlPullParser.getAttributeValue(null, "isSupportPhone");
            HetShareSDKSPUtil.putBoolean(mContext, "userPhone", Boolean.parseBoolean(supprotPhone));
        } else if (name.equals("Email")) {
            String supprotEmail = mXmlPullParser.getAttributeValue(null, "isSupportEmail");
            HetShareSDKSPUtil.putBoolean(mContext, "userEmail", Boolean.parseBoolean(supprotEmail));
        } else if (name.equals("RegisterNotSetUserMessage")) {
            String registerNotSetUserMessage = mXmlPullParser.getAttributeValue(null, "isRegisterNotSetUserMessage");
            HetShareSDKSPUtil.putBoolean(mContext, "userRegisterNotSetUserMessage"
                    , Boolean.parseBoolean(registerNotSetUserMessage));
        } else if (name.equals("AccountAndSmsCode")) {
            String accountAndSmsCode = mXmlPullParser.getAttributeValue(null, "isSupportAccountAndSmsCode");
            HetShareSDKSPUtil.putBoolean(mContext, "userAccountAndSmsCode", Boolean.parseBoolean(accountAndSmsCode));
        } else if (name.equals("ThirdPlatform")) {

            String isAddThirdPlatform = mXmlPullParser.getAttributeValue(null, "isSupportThirdPlatform");
            HetShareSDKSPUtil.putBoolean(mContext, "useThirdAccount", Boolean.parseBoolean(isAddThirdPlatform));
        } else if (name.equals("HideTopBar")) {

            String isHideTopBar = mXmlPullParser.getAttributeValue(null, "isHideTopBar");
            HetShareSDKSPUtil.putBoolean(mContext, "isHideTopBar", Boolean.parseBoolean(isHideTopBar));
        } else if(name.equals(WX)||name.equals(WX_MOMENTS)||name.equals(SINA)||name.equals(QQ)||name.equals(QQ_ZONE)){

            // All four attributes are read for every platform tag, though the Moments and QZone
            // tags use only shareId and doShare.
            String shareId =  mXmlPullParser.getAttributeValue(null, "shareId");
            String isDoShare =  mXmlPullParser.getAttributeValue(null, "doShare");
            String isDoLogin =  mXmlPullParser.getAttributeValue(null, "doLogin");
            String loginId =  mXmlPullParser.getAttributeValue(null, "loginId");

            // Empty or absent ids fall back to the same values initConfigModel sets, but switches
            // have no fallback: a tag without doShare turns that share off even though the default
            // was on.
            if(name.equals(WX)){
                mWXConfigModel.setWxOrderId(TextUtils.isEmpty(shareId)?"1":shareId);
                mWXConfigModel.setDoShare(Boolean.parseBoolean(isDoShare));
                mWXConfigModel.setDoLogin(Boolean.parseBoolean(isDoLogin));
                mWXConfigModel.setWxLoginId(TextUtils.isEmpty(loginId)?"0":loginId);
            }else if(name.equals(WX_MOMENTS)){
                mWXConfigModel.setDoMomentsShare(Boolean.parseBoolean(isDoShare));
                mWXConfigModel.setMomentsOrderId(TextUtils.isEmpty(shareId)?"0":shareId);
            }else if(name.equals(SINA)){
                mSinaConfigModel.setShareId(TextUtils.isEmpty(shareId)?"4":shareId);
                mSinaConfigModel.setDoShare(Boolean.parseBoolean(isDoShare));
                mSinaConfigModel.setDoLogin(Boolean.parseBoolean(isDoLogin));
                mSinaConfigModel.setSinaLoginId(TextUtils.isEmpty(loginId)?"1":loginId);
            }else if(name.equals(QQ)){
                // Example: <QQ shareId="" doShare="TRUE"/> gives order id "3", doShare true,
                // doQQLogin false (no doLogin attribute) and login id "2".
                mQQConfigModel.setQqOrderId(TextUtils.isEmpty(shareId)?"3":shareId);
                mQQConfigModel.setDoShare(Boolean.parseBoolean(isDoShare));
                mQQConfigModel.setDoQQLogin(Boolean.parseBoolean(isDoLogin));
                mQQConfigModel.setQqLoginId(TextUtils.isEmpty(loginId)?"2":loginId);
            }else if(name.equals(QQ_ZONE)){
                mQQConfigModel.setQqZoneOrderId(TextUtils.isEmpty(shareId)?"2":shareId);
                mQQConfigModel.setDoQQZoneShare(Boolean.parseBoolean(isDoShare));
            }
        }
    }

    /**
     * 解析asset下以hetLoginSDKConfigs.xml命名的配置文件，并将数据储存到数据库
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void partXML() throws IOException, XmlPullParserException {

        // open() throws IOException when the file is missing; the defaults are stored then.
        InputStream inputStream;
        try {
            inputStream = mContext.getResources().getAssets().open("hetLoginSDKConfigs.xml");
        } catch (IOException missing) {
            inputStream = null;
        }
        if(inputStream==null){
            setDefaultConfigs();
            return ;
        }
        // Checked only after the asset opened, so a missing asset still stores defaults even
        // without a parser.
        Objects.requireNonNull(mXmlPullParser,"the XmlPullParser cannot be null,make sure that you have invoked the getInstance().");
        mXmlPullParser.setInput(inputStream,"UTF-8");

        String tagName=null;
        // The first event after setInput is START_DOCUMENT, so initConfigModel runs before any
        // START_TAG reaches parseTag, which needs the models to exist.
        int eventType=mXmlPullParser.getEventType();
        while(eventType!=XmlPullParser.END_DOCUMENT){
            switch(eventType){
                case XmlPullParser.START_DOCUMENT:
                    initConfigModel();
                    break;

                // Tags match by name at any depth; end tags and text are ignored, so only
                // attributes matter.
                case XmlPullParser.START_TAG:
                    tagName = mXmlPullParser.getName();
                    parseTag(tagName);
                    break;
            }
            eventType=mXmlPullParser.next();
        }

        // Reached only when the whole document parsed; malformed XML makes next() throw first,
        // leaving the defaults written by initConfigModel plus any preferences stored by earlier
        // tags.
        saveConfigModel();

    }

    private void release(){
        // shutdown lets queued parses finish but makes later execute calls throw
        // RejectedExecutionException.
        if(xmlParseService!=null&&!xmlParseService.isShutdown()){
            xmlParseService.shutdown();
        }
    }

    /**
     * 将mQQConfigModel、mSinaConfigModel、mWXConfigModel
     * 存放到数据库
     */
    private void saveConfigModel() {
        HetShareDBHelper.save(mContext,mQQConfigModel);
        HetShareDBHelper.save(mContext,mWXConfigModel);
        HetShareDBHelper.save(mContext,mSinaConfigModel);
    }

    /**
     * Writes three preferences as true; the RegisterNotSetUserMessage, AccountAndSmsCode and
     * HideTopBar keys are left as they were.
     */
    private void setDefaultConfigs(){
        initConfigModel();
        HetShareSDKSPUtil.putBoolean(mContext, "useThirdAccount", true);
        HetShareSDKSPUtil.putBoolean(mContext, "userPhone", true);
        HetShareSDKSPUtil.putBoolean(mContext, "userEmail", true);

    }

    /**
     * 开始解析配置文件(hetLoginSDKConfigs.xml)
     */
    public void startParse(){
        // Returns at once; the caller gets no signal when parsing ends, and any exception is only
        // printed on the worker thread.
        if(xmlParseService!=null){
            xmlParseService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        partXML();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
