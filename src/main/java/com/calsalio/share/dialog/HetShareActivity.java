/*
 * Shows a paged grid of share targets (WeChat friend, WeChat moments, QQ, QQ zone and Sina Weibo)
 * and passes the outcome on to registered listeners. onCreate binds the views first. initParams
 * then takes the shared listener list, third-party config and loading settings from
 * HetShareBridge, and reads each platform's on/off switches from HetShareDBHelper to build the
 * ordered list that CommoShareViewAdapter shows. Tapping an item calls startShare, which records
 * the chosen platform in mSharePlatform and notifies listeners; Sina first goes through a token
 * check or SSO authorization. The success, failure and cancel paths dismiss the loading dialog,
 * close the screen and notify every listener through a copy of the list.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.DrawableRes;

import com.calsalio.share.R;
import com.calsalio.share.adapter.CommoShareViewAdapter;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click handler for the cancel button, as the receiver of Weibo share responses and
 * as the HetShareBridge.WXCallback whose finishActivity closes the screen.
 */
public class HetShareActivity extends Activity implements View.OnClickListener ,IWeiboHandler.Response,HetShareBridge.WXCallback{
    private Button mBtnCancel;
    /**
     * 当前分享平台
     */
    private CommonSharePlatform mSharePlatform;
    /**
     * 分享操作代理类
     */
    private CommonShareProxy mShareProxy;
    /**
     * 分享回调监听
     */
    private List<ICommonShareListener> mShareListener;
    /**
     * 分享第三方配置信息读取
     */
    private HetThirdDelegate mShareManager;
    /**
     * Set in initParams. Every method that reads it assumes onCreate has already run.
     */
    private HetShareBridge mShareBridge;
    /**
     * Holds null whenever no dialog is showing, because dismissLoading clears it; showLoading
     * fetches a fresh one from the bridge on each call.
     */
    private Dialog mLoading;
    /**
     * 分享平台容器
     */
    private ViewFlow shareViewPager;
    /**
     * 分享平台图标对象集合
     */
    private CommoShareViewAdapter mShareViewAdapter;
    private List<GridView> shareViewList = new ArrayList<GridView>();
    /**
     * The adapter shows items in this list's order. initSharePlatform fills it with the five
     * defaults, and readConfigModels then moves or removes each one.
     */
    private List<CommonShareItemModel> shareItemModels = new ArrayList<CommonShareItemModel>();
    /** 分页圆点指示器 */
    private CircleFlowIndicator mIndicator;
    /**
     * Holds this activity, used as a Context for database, resource and Weibo SDK calls, and cast
     * back to Activity for SsoHandler.
     */
    private Context mContext;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    /**
     * 微博授权认证对象
     */
    private AuthInfo mAuthInfo;
    /**
     * SCOPE 参数说明
     * <ul>
     * <li>email：邮箱地址；</li>
     * <li>direct_messages_read：获取当前登录用户的私信列表-包含发送人和接收人；</li>
     * <li>direct_messages_write：发送私信-指定用户；</li>
     * <li>friendships_groups_read：查看当前用户分组列表；</li>
     * <li>friendships_groups_write：编辑、删除分组，添加或移除分组成员；</li>
     * <li>statuses_to_me_read：获取提及当前用户的微博(retweeted_status字段不返回)；</li>
     * <li>follow_app_official_microblog：关注微吧官微@微吧小助手；</li>
     * <li>invitation_write：发出加入微吧的邀请；</li>
     * </ul>
     */
    public static final String SCOPE ="email,direct_messages_read,direct_messages_write,"
                                      +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                      +"follow_app_official_microblog,invitation_write";

    public final static String TAG = "HetShareActivity";

    /**
     * No extras are passed, so everything the screen shows comes from the bridge and the database.
     */
    public static void show(Activity context) {
        Intent i = new Intent(context, HetShareActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.common_share_dialog);
        // initView must run before initParams, because readConfigModels ends in initGridView,
        // which uses shareViewPager and mIndicator; swapping the two calls would reach null views.
        initView();
        initParams(savedInstanceState);
    }

    /**
     * 初始化所有对象
     *
     * @param savedInstanceState
     */
    private void initParams(Bundle savedInstanceState) {
        mShareBridge = HetShareBridge.init();
        // Registering this activity as the WeChat callback lets that path close the screen through
        // finishActivity.
        mShareBridge.setWXCallback(this);
        mShareManager = mShareBridge.getShareManager();

        mShareListener = mShareBridge.getShareListeners();
        // The proxy is built around this activity and later receives every onActivityResult.
        mShareProxy = new CommonShareProxy(this);

        // 组建一个分享的列表集合
        shareViewList.clear();
        /**
         * 读取等等配置信息
         */
        readConfigModels();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel button uses this listener, so any other id falls through with no effect.
        if (id == R.id.cancel_share) {//取消操作
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on without checking the request code, leaving the proxy to pick
        // the ones it handles.
        mShareProxy.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化所有view
     */
    private void initView() {
        mBtnCancel = (Button) this.findViewById(R.id.cancel_share);
        mBtnCancel.setOnClickListener(this);
        shareViewPager = (ViewFlow)this.findViewById(R.id.share_viewpager);
        mIndicator = (CircleFlowIndicator)this.findViewById(R.id.share_flow_indicator);
    }

    private void dismissLoading() {
        // The guard makes a second call do nothing, for example from onDestroy after a result path
        // has already dismissed the dialog.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    private void showLoading(String loadMessage) {
        // A dialog supplied by the bridge takes priority; a plain ProgressDialog is the fallback
        // when the bridge returns null.
        mLoading = mShareBridge.getLoadingDialog();

        if (mLoading == null) {
            mLoading = new ProgressDialog(this);
        }
        // Skips show when startShare runs again while the dialog is already up.
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping outside
        // the grid and the cancel button closes the screen. Returning true marks the event as
        // handled.
        this.finish();
        return true;
    }

    @Override
    public void finishActivity() {
        // The guard stops repeated callbacks from calling finish on a screen that is already
        // closing.
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    private Drawable getItemDrawable(@DrawableRes int id){
        // The id must name a drawable resource; it is loaded through the activity's resources
        // without a theme.
        return mContext.getResources().getDrawable(id);
    }


    /**
     * 分享成功回调
     */
    private void shareSuccess(CommonSharePlatform platform, String result) {
        dismissLoading();
        // finish only schedules the close, so the listeners below are still notified within this
        // same call.
        finish();

        if (mShareListener != null && mShareListener.size() > 0) {
            // Iterating over a copy lets a listener remove itself from the shared list during its
            // callback without causing a ConcurrentModificationException.
            Iterator<ICommonShareListener> iterator = new ArrayList<>(mShareListener)
                    .iterator();
            while (iterator.hasNext()) {
                ICommonShareListener listener = iterator.next();
                listener.onShareSuccess(platform, result);
            }
        }
    }

    /**
     * 分享失败回调
     **/
    private void shareFailure(CommonSharePlatform platform, String result) {
        dismissLoading();
        finish();

        if (mShareListener != null && mShareListener.size() > 0) {
            Iterator<ICommonShareListener> iterator = new ArrayList<>(mShareListener)
                    .iterator();
            while (iterator.hasNext()) {
                ICommonShareListener listener = iterator.next();
                listener.onShareFialure(platform, result);
            }
        }
    }

    /**
     * 取消分享回调
     **/
    private void cancelShare(CommonSharePlatform platform, String result) {
        dismissLoading();
        // A cancel also ends the screen, so cancel and failure look the same on screen and differ
        // only in which listener method is called.
        finish();

        if (mShareListener != null && mShareListener.size() > 0) {
            Iterator<ICommonShareListener> iterator = new ArrayList<>(mShareListener)
                    .iterator();
            while (iterator.hasNext()) {
                ICommonShareListener listener = iterator.next();
                listener.onShareCancel(platform, result);
            }
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0：成功，1：取消，其余均视为失败
        switch (baseResp.errCode) {
            case 0:
                // Reports against mSharePlatform, the value most recently stored by startShare.
                shareSuccess(mSharePlatform, getString(R.string.share_result_success));
                break;
            case 1:
                cancelShare(mSharePlatform, getString(R.string.share_result_cancel));
                break;
            default:
                shareFailure(mSharePlatform, getString(R.string.share_result_failure));
                break;
        }
    }

    private void startShare(CommonSharePlatform platform) {
        // The loading dialog appears only when the bridge's flag is on.
        if(mShareBridge.isShowLoading()){
            showLoading("startShare……");
        }

        // Stored before listeners are notified, so later results in onResponse are reported
        // against this platform.
        this.mSharePlatform = platform;
        if (mShareListener != null && mShareListener.size() > 0) {
            // Loops over the live list rather than a copy.
            Iterator<ICommonShareListener> iterator = mShareListener.iterator();
            while (iterator.hasNext()) {
                ICommonShareListener listener = iterator.next();
                listener.onStartShare(platform);
            }
        }
    }

    /**
     * 读取分享Model对象。看DB中的配置信息对象对应的实体是否存在
     */
    private void readConfigModels() {
        // The switches on each returned model are read below without a null check, so all three
        // config entries must be readable.
        WXShareModel wxModel = HetShareDBHelper.select(mContext, WXShareModel.class);
        QQShareModel qqShareModel = HetShareDBHelper.select(mContext, QQShareModel.class);
        SinaShareModel sinaShareModel = HetShareDBHelper.select(mContext, SinaShareModel.class);

        CommonShareItemModel wxShareItemModel = new CommonShareItemModel();
        CommonShareItemModel wxCircleShareItemModel = new CommonShareItemModel();
        CommonShareItemModel qqShareItemModel = new CommonShareItemModel();
        CommonShareItemModel qqZoneShareItemModel = new CommonShareItemModel();
        CommonShareItemModel sinaShareItemModel = new CommonShareItemModel();

        // Resets the list to the default order: moments, friend, QQ zone, QQ, Sina.
        initSharePlatform(wxShareItemModel, wxCircleShareItemModel,
                qqShareItemModel, qqZoneShareItemModel, sinaShareItemModel);
        if(wxModel.isDoShare()){
            // 微信好友分享
            wxShareItemModel.setmShareTitle(getString(R.string.share_plat_wechat));
            wxShareItemModel.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_wechat));
            wxShareItemModel.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.WeixinFriend);
                }
            });

            // Removes the default entry so the item appears only once, then reinserts it at the
            // configured index. That index must lie between 0 and the list's current size, or
            // List.add throws IndexOutOfBoundsException. Example: from [moments, friend, zone, qq,
            // sina] with order id 0, the remove leaves four items and the add puts friend first.
            shareItemModels.remove(wxShareItemModel);
            shareItemModels.add(Integer.valueOf(wxModel.getWxOrderId()), wxShareItemModel);
        }else {
            // A disabled platform is simply removed, so with every switch off the grid is empty.
            shareItemModels.remove(wxShareItemModel);
        }
        if(wxModel.isDoMomentsShare()){
            // 微信朋友圈分享
            wxCircleShareItemModel.setmShareTitle(getString(R.string.share_plat_wechatmoments));
            wxCircleShareItemModel.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_wechatmoments));
            wxCircleShareItemModel.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.WeixinFriendCircle);
                }
            });

            shareItemModels.remove(wxCircleShareItemModel);
            // Takes its index from getWxOrderId, as the friend item does. Example with both
            // enabled and order id 0: friend gives [friend, moments, zone, qq, sina], then moments
            // is removed and reinserted at 0, giving [moments, friend, zone, qq, sina].
            shareItemModels.add(Integer.valueOf(wxModel.getWxOrderId()), wxCircleShareItemModel);
        }else {
            shareItemModels.remove(wxCircleShareItemModel);
        }
        if(qqShareModel.isDoShare()){
            // QQ分享
            qqShareItemModel.setmShareTitle(getString(R.string.share_plat_qq));
            qqShareItemModel.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_qq));
            qqShareItemModel.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.QQ_Friend);
                }
            });

            shareItemModels.remove(qqShareItemModel);
            shareItemModels.add(Integer.valueOf(qqShareModel.getQqOrderId()), qqShareItemModel);
        }else {
            shareItemModels.remove(qqShareItemModel);
        }
        if(qqShareModel.isDoQQZoneShare()){
            // QQ空间分享
            qqZoneShareItemModel.setmShareTitle(getString(R.string.share_plat_qqzone));
            qqZoneShareItemModel.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_qzone));
            qqZoneShareItemModel.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startShare(CommonSharePlatform.QQ_Zone);
                }
            });

            shareItemModels.remove(qqZoneShareItemModel);
            shareItemModels.add(Integer.valueOf(qqShareModel.getQqZoneOrderId()), qqZoneShareItemModel);
        }else {
            shareItemModels.remove(qqZoneShareItemModel);
        }
        if(sinaShareModel.isDoShare()){
            // 新浪分享
            sinaShareItemModel.setmShareTitle(getString(R.string.share_plat_sina));
            sinaShareItemModel.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_sinaweibo));
            sinaShareItemModel.setOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sina does not call startShare directly; authToSina first checks for a token
                    // or obtains one.
                    authToSina();
                }
            });

            shareItemModels.remove(sinaShareItemModel);
            // Sina's position comes from getShareId.
            shareItemModels.add(Integer.valueOf(sinaShareModel.getShareId()), sinaShareItemModel);
        }else {
            shareItemModels.remove(sinaShareItemModel);
        }

        // Runs only after the list is final, so the adapter receives this order.
        initGridView();
    }

    private void initGridView(){
        mShareViewAdapter = new CommoShareViewAdapter(mContext,shareItemModels);

        shareViewPager.setAdapter(mShareViewAdapter);
        if(shareItemModels.size() <= 4){ // 如果只有一页，就调整ViewPager的高度
            ViewGroup.LayoutParams layoutParams = shareViewPager.getLayoutParams();
            // LayoutParams.height is in raw pixels. Example: three enabled platforms give a height
            // of 200, while five leave the layout height unchanged; in both cases the indicator
            // below is hidden.
            layoutParams.height = 200;
            shareViewPager.setLayoutParams(layoutParams);
        }
        if(shareItemModels.size() <= 8){
            // 如果只有一页，隐藏圆点信息
            mIndicator.setVisibility(View.GONE);
        }else {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 对所有分享平台进行初始化，按默认顺序加入列表。
     *
     * @param wxShareItemModel         微信分享
     * @param wxCircleShareItemModel   朋友圈分享
     * @param qqShareItemModel         QQ分享
     * @param qqZoneShareItemModel     QQ空间分享
     * @param sinaShareItemModel       新浪微博分享
     */
    private void initSharePlatform(final CommonShareItemModel wxShareItemModel,  // 微信
                                   final CommonShareItemModel wxCircleShareItemModel,  // 朋友圈
                                   final CommonShareItemModel qqShareItemModel,  // QQ
                                   final CommonShareItemModel qqZoneShareItemModel,  //QQ空间
                                   final CommonShareItemModel sinaShareItemModel  // 新浪

    ) {

            // Clearing first keeps repeated calls from stacking duplicate items.
            shareItemModels.clear();
            shareItemModels.add(wxCircleShareItemModel);
            shareItemModels.add(wxShareItemModel);
            shareItemModels.add(qqZoneShareItemModel);
            shareItemModels.add(qqShareItemModel);
            shareItemModels.add(sinaShareItemModel);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing so it does not outlive the activity's window.
        dismissLoading();
    }

    /**
     * 新浪微博授权，授权有效后开始分享
     */
    private void authToSina() {
        // Built on each tap from the Sina app key and redirect URL held by the manager, with SCOPE
        // as the requested permissions.
        mAuthInfo = new AuthInfo(mContext, mShareManager.getSinaAppKey(),
                mShareManager.getSinaRedirectUrl(), SCOPE);
        mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        // Handing the handler to the manager makes it reachable beyond this method.
        mShareManager.setSsoHandler(mSsoHandler);

        // 检查合法性
        if (AccessTokenKeeper.readAccessToken(mContext).isSessionValid()) {
            // A stored token that is still valid skips authorization entirely.
            startShare(CommonSharePlatform.SinaWeibo);
        } else {
            //未授权，sso授权
            mSsoHandler.authorize(new WeiboAuthListener() {

                @Override
                public void onCancel() {
                    // Logs under the tag "sinaShare" rather than TAG.
                    Log.e("sinaShare", "ssoHandler,,onCancel");
                    // The platform is named directly, because startShare has not been called
                    // yet on this path and mSharePlatform may be null or stale.
                    cancelShare(CommonSharePlatform.SinaWeibo,
                            getString(R.string.share_result_sina_canel));
                }

                @Override
                public void onComplete(Bundle values) {
                    // ｓｓｏ 授权回调
                    mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    // A valid token is saved so the next tap takes the direct branch above.
                    if (mAccessToken.isSessionValid()) {
                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                        // 登陆成功
                        startShare(CommonSharePlatform.SinaWeibo);

                    } else {
                        // The "code" entry from the result bundle is appended to the message; if
                        // the key is absent, getString returns null and the text ends in "null".
                        String code = values.getString("code");
                        shareFailure(mSharePlatform,
                                getString(R.string.share_result_sina_canel) + code);
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    // The exception's message is passed straight to the listeners as the result
                    // text.
                    shareFailure(mSharePlatform, e.getMessage());
                }

            });
        }
    }
}
