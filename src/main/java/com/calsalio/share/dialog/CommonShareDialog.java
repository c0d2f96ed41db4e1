/*
 * A dialog that slides up from the bottom and shows share tiles for WeChat friends, WeChat
 * Moments, QQ, QQ Zone and Sina Weibo, sending taps and platform results to one listener. Unless a
 * caller view is given, construction reads the three stored platform models, builds the five
 * tiles, filters them by stored flags and an optional CommonShareConfig, sorts them by order id
 * and hands them to a paged grid. A tap records the platform in a static field and calls
 * onStartShare. Later, the static wxOnResp and sinaOnResp turn SDK result codes into success,
 * cancel or failure for that recorded platform. The listener, the platform, the result strings and
 * the last dialog are static, so the most recently constructed dialog's values apply to every
 * callback.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.share.R;
import com.calsalio.share.adapter.CommoShareViewAdapter;
import com.calsalio.share.adapter.CommonShareGridViewAdapter;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.config.CommonShareConfig;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CommonShareDialog extends CommonShareBaseLoadingDialog implements View.OnClickListener {

    public static final String TAG = "SelectPhotoDialog";
    /**
     * Points to the most recently constructed dialog, because initUI assigns it on every
     * construction.
     */
    public static CommonShareDialog mShareDialog;

    /**
     * Static and overwritten by every constructor and by setShareListener, so the static callbacks
     * always report to whichever listener was set last.
     */
    private static ICommonShareListener listener;
    /**
     * 默认第一页
     */
    private int pageCounts = 1;
    /**
     * share platform numbers
     */
    private int shareCount = 5;
    /**
     * mSharePlatform is set when a share tile is tapped, and the callbacks report that platform.
     */
    private static CommonSharePlatform mSharePlatform;
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    /**
     * Permission scope handed to AuthInfo in authToSina when a Weibo authorization is needed.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    /**
     * Source of the Sina app key and redirect URL; setShareManager must be called before the Weibo
     * tile is tapped, since authToSina dereferences it.
     */
    private HetThirdDelegate mShareManager;

    /**
     * Static result messages; they keep their initial values until initUI loads them from
     * resources, and each new dialog reloads them.
     */
    private static String sShareSuccessStr = "";
    private static String sShareFailureStr = "";
    private static String sShareRefusedStr = "";
    private static String sShareCancelStr = "";

    /**
     * Above this many items the page indicator is shown, e.g. 5 built-in tiles plus 4 added ones
     * make 9, so the indicator appears.
     */
    private static final int pageItemCount = 8;
    private CommonShareConfig commonShareConfig;
    private Context mContext;
    private ViewFlow shareViewPager;
    private CircleFlowIndicator mFlowIndicator;
    private CommoShareViewAdapter mShareViewAdapter;
    private CommonShareGridViewAdapter mShareGridViewAdapter;
    /**
     * The ordered list the adapter displays; readConfigModels rebuilds it from shareMap, and
     * addShareView appends to it.
     */
    private List<CommonShareItemModel> shareItemModels = new ArrayList<CommonShareItemModel>();
    /**
     * Keyed by each platform's order id. Two platforms sharing an id leave only the tile put last,
     * and a null id is dropped before sorting.
     */
    private HashMap<String, CommonShareItemModel> shareMap = new HashMap<String, CommonShareItemModel>();

    public CommonShareDialog(Context context, @NonNull ICommonShareListener listener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        this.listener = listener;
        initUI(context, null);
    }

    /**
     * Passes layoutId to the base constructor in place of the default bottom style; the built-in
     * tiles are still built.
     */
    public CommonShareDialog(Context context, int layoutId, @NonNull ICommonShareListener listener) {
        super(context, layoutId);
        this.listener = listener;
        initUI(context, null);
    }

    /**
     * 此处自己传自己额布局，暂定分享窗能联动，如要其他效果可以自己处理
     */
    public CommonShareDialog(Context context, View layoutId, @NonNull ICommonShareListener listener) {
        // The caller's view replaces the built-in share grid, so no tiles are read from storage.
        super(context, R.style.CommonShareDialogStyleBottom);
        this.listener = listener;
        initUI(context, layoutId);
    }

    /**
     * Combines a custom base argument with a caller view; as with the View constructor, the
     * built-in grid is skipped.
     */
    public CommonShareDialog(Context context, int layoutId, View view, @NonNull ICommonShareListener listener) {
        super(context, layoutId);
        this.listener = listener;
        initUI(context, view);
    }

    public CommonShareDialog(Context context, CommonShareConfig commonShareConfig, @NonNull ICommonShareListener listener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        // Must be assigned before initUI, because readConfigModels reads it while the dialog is
        // being built; other constructors leave it null.
        this.commonShareConfig = commonShareConfig;
        this.listener = listener;
        initUI(context, null);
    }

    /**
     * 初始化dialog的界面属性
     */
    private void initUI(Context context, View layoutId) {
        this.mContext = context;
        // Static reference overwritten here, so it follows the newest dialog.
        this.mShareDialog = this;
        Window window = null;
        // The outer container; both the built-in grid and a caller view are added to its content
        // LinearLayout.
        View verticalContentView = LayoutInflater.from(context).inflate(R.layout.common_vertical_dialog_layout,null);
        LinearLayout contentLayout = verticalContentView.findViewById(R.id.common_dialog_content_container);
        setContentView(verticalContentView);//this is defined by common_vertical_dialog_layout.xml
        setCanceledOnTouchOutside(true);
        window = getWindow();//get dialog's window
        // Full width, pinned to the bottom and only as tall as its content, with the bottom slide
        // animation.
        window.setWindowAnimations(R.style.CommonShareAnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // When the caller supplies its own view, the built-in pager, indicator and cancel button
        // are never inflated. shareViewPager stays null, and addShareView only keeps the item.
        if(layoutId == null){
            //android.view.ViewGroup$LayoutParams cannot be cast to android.widget.LinearLayout$LayoutParams
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_share_dialog , null);
            Button cancelButton = contentView.findViewById(R.id.cancel_share);
            cancelButton.setOnClickListener(this);
            shareViewPager = (ViewFlow) contentView.findViewById(R.id.share_viewpager);
            mFlowIndicator = (CircleFlowIndicator) contentView.findViewById(R.id.share_flow_indicator);
            // Must follow the two findViewById calls above, since initGridView uses shareViewPager
            // and mFlowIndicator.
            addShareViews();
            // LinearLayout.LayoutParams are given explicitly because the parent is a LinearLayout.
            contentLayout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else{
            contentLayout.addView(layoutId, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }


        // Loaded into the static fields used by wxOnResp and sinaOnResp.
        sShareSuccessStr = mContext.getString(R.string.share_result_success);
        sShareCancelStr = mContext.getString(R.string.share_result_cancel);
        sShareRefusedStr = mContext.getString(R.string.share_result_refused);
        sShareFailureStr = mContext.getString(R.string.share_result_failure);
    }


    private void addShareViews() {
        readConfigModels();
    }

    /**
     * Creates a fresh adapter on each call, which is how addShareView makes new tiles appear.
     */
    private void initGridView() {
        mShareViewAdapter = new CommoShareViewAdapter(mContext, shareItemModels);
        shareViewPager.setAdapter(mShareViewAdapter);
        // fixed height when there are only a few items
        if(shareItemModels.size() <= 4){
            ViewGroup.LayoutParams layoutParams = shareViewPager.getLayoutParams();
            // A raw pixel value, e.g. with 3 tiles the pager is set to 400 px tall.
            layoutParams.height = 400;
            shareViewPager.setLayoutParams(layoutParams);
        }

        // One page holds up to pageItemCount tiles, so the indicator only matters when items spill
        // onto a second page.
        if (shareItemModels.size() <= pageItemCount) {
            mFlowIndicator.setVisibility(View.GONE);
        } else {
            mFlowIndicator.setVisibility(View.VISIBLE);
            shareViewPager.setFlowIndicator(mFlowIndicator);
        }
    }

    private Drawable getDrawable(@DrawableRes int resId) {
        // Loads through the context's resources without a theme.
        return mContext.getResources().getDrawable(resId);
    }

    /**
     * The three stored models are used without null checks, so each must exist in the store. Each
     * platform is filtered twice: first by its stored flag, then, if commonShareConfig is present,
     * by the config, which overrides the stored flag. For example, a stored isDoShare of false
     * with isShowWeChat true still shows WeChat. With no config, only the stored flags decide.
     */
    private void readConfigModels() {
        WXShareModel wxshareModel = HetShareDBHelper.select(mContext, WXShareModel.class);
        QQShareModel qqshareModel = HetShareDBHelper.select(mContext, QQShareModel.class);
        SinaShareModel weiboModel = HetShareDBHelper.select(mContext, SinaShareModel.class);
        final CommonShareItemModel item1 = new CommonShareItemModel();
        final CommonShareItemModel item2 = new CommonShareItemModel();
        final CommonShareItemModel item3 = new CommonShareItemModel();
        final CommonShareItemModel item4 = new CommonShareItemModel();
        final CommonShareItemModel item5 = new CommonShareItemModel();

        // Seeds the map; every key is removed or re-put again by the filter blocks below.
        shareMap.put(wxshareModel.getWxOrderId(), item1);
        shareMap.put(wxshareModel.getMomentsOrderId(), item2);
        shareMap.put(qqshareModel.getQqOrderId(), item3);
        shareMap.put(qqshareModel.getQqZoneOrderId(), item4);
        shareMap.put(weiboModel.getShareId(), item5);

        item1.setmShareTitle(mContext.getString(R.string.share_plat_wechat));
        item1.setmShareDrawable(getDrawable(R.drawable.common_share_logo_wechat));
        item1.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recorded before onStartShare so the later static SDK callback can report which
                // of the two WeChat targets was used.
                mSharePlatform = CommonSharePlatform.WeixinFriend;
                listener.onStartShare(CommonSharePlatform.WeixinFriend);
            }
        });

        item2.setmShareTitle(mContext.getString(R.string.share_plat_wechatmoments));
        item2.setmShareDrawable(getDrawable(R.drawable.common_share_logo_wechatmoments));
        item2.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSharePlatform = CommonSharePlatform.WeixinFriendCircle;
                listener.onStartShare(CommonSharePlatform.WeixinFriendCircle);
            }
        });

        item3.setmShareTitle(mContext.getString(R.string.share_plat_qq));
        item3.setmShareDrawable(getDrawable(R.drawable.common_share_logo_qq));
        item3.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSharePlatform = CommonSharePlatform.QQ_Friend;
                listener.onStartShare(CommonSharePlatform.QQ_Friend);
            }
        });

        item4.setmShareTitle(mContext.getString(R.string.share_plat_qqzone));
        item4.setmShareDrawable(getDrawable(R.drawable.common_share_logo_qzone));
        item4.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSharePlatform = CommonSharePlatform.QQ_Zone;
                listener.onStartShare(CommonSharePlatform.QQ_Zone);
            }
        });

        item5.setmShareTitle(mContext.getString(R.string.share_plat_sina));
        item5.setmShareDrawable(getDrawable(R.drawable.common_share_logo_sinaweibo));
        item5.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Weibo alone goes through authorization first; authToSina records the platform
                // and calls onStartShare only once a valid token exists.
                authToSina();
            }
        });

        // 添加微信好友分享
        if (wxshareModel.isDoShare()) {
            shareMap.remove(wxshareModel.getWxOrderId());
            shareMap.put(wxshareModel.getWxOrderId(), item1);
        } else {
            shareMap.remove(wxshareModel.getWxOrderId());
        }

        // Config check runs after the stored flag, so its decision wins whenever a config was
        // given.
        if (commonShareConfig != null && commonShareConfig.isShowWeChat()) {
            shareMap.remove(wxshareModel.getWxOrderId());
            shareMap.put(wxshareModel.getWxOrderId(), item1);
        } else if (commonShareConfig != null && !commonShareConfig.isShowWeChat()) {
            shareMap.remove(wxshareModel.getWxOrderId());
        }

        // 添加微信朋友圈分享
        if (wxshareModel.isDoMomentsShare()) {
            shareMap.remove(wxshareModel.getMomentsOrderId());
            shareMap.put(wxshareModel.getMomentsOrderId(), item2);
        } else {
            shareMap.remove(wxshareModel.getMomentsOrderId());
        }

        if (commonShareConfig != null && commonShareConfig.isShowWechatMoments()) {
            shareMap.remove(wxshareModel.getMomentsOrderId());
            shareMap.put(wxshareModel.getMomentsOrderId(), item2);
        } else if (commonShareConfig != null && !commonShareConfig.isShowWechatMoments()) {
            shareMap.remove(wxshareModel.getMomentsOrderId());
        }

        // 添加QQ好友分享
        if (qqshareModel.isDoShare()) {
            shareMap.remove(qqshareModel.getQqOrderId());
            shareMap.put(qqshareModel.getQqOrderId(), item3);
        } else {
            shareMap.remove(qqshareModel.getQqOrderId());
        }

        if (commonShareConfig != null && commonShareConfig.isShowQQ()) {
            shareMap.remove(qqshareModel.getQqOrderId());
            shareMap.put(qqshareModel.getQqOrderId(), item3);
        } else if (commonShareConfig != null && !commonShareConfig.isShowQQ()) {
            shareMap.remove(qqshareModel.getQqOrderId());
        }

        // 添加QQ空间分享
        if (qqshareModel.isDoQQZoneShare()) {
            shareMap.remove(qqshareModel.getQqZoneOrderId());
            shareMap.put(qqshareModel.getQqZoneOrderId(), item4);
        } else {
            shareMap.remove(qqshareModel.getQqZoneOrderId());
        }

        if (commonShareConfig != null && commonShareConfig.isShowQQZone()) {
            shareMap.remove(qqshareModel.getQqZoneOrderId());
            shareMap.put(qqshareModel.getQqZoneOrderId(), item4);
        } else if (commonShareConfig != null && !commonShareConfig.isShowQQZone()) {
            shareMap.remove(qqshareModel.getQqZoneOrderId());
        }

        // 添加新浪微博分享
        if (weiboModel.isDoShare()) {
            shareMap.remove(weiboModel.getShareId());
            shareMap.put(weiboModel.getShareId(), item5);
        } else {
            shareMap.remove(weiboModel.getShareId());
        }

        if (commonShareConfig != null && commonShareConfig.isShowWeibo()) {
            shareMap.remove(weiboModel.getShareId());
            shareMap.put(weiboModel.getShareId(), item5);
        } else if (commonShareConfig != null && !commonShareConfig.isShowWeibo()) {
            shareMap.remove(weiboModel.getShareId());
        }

        // Cleared first so a rebuild does not duplicate earlier tiles.
        shareItemModels.clear();
        // Drops a tile stored under a null order id, so the natural-order sort below never meets a
        // null key.
        shareMap.remove(null);
        Object[] keys = shareMap.keySet().toArray();
        // The keys are Strings, so they sort lexicographically. For example, ids "10", "2" and "3"
        // give the order "10", "2", "3".
        Arrays.sort(keys);
        for (Object key : keys) {
            if (key != null) {
                shareItemModels.add(shareMap.get(key));
            }
        }

        // Builds the adapter from the sorted list.
        initGridView();
    }


    /**
     * 微信分享回调
     */
    public static void wxOnResp(BaseResp resp) {
        // Static entry point for WeChat results; it does nothing when no listener is set. The
        // platform reported is the last tile tapped, which tells friend and Moments apart.
        ICommonShareListener l = getListener();
        if (l == null) {
            return;
        }
        // ERR_OK reports success, ERR_USER_CANCEL reports cancel, ERR_AUTH_DENIED reports failure
        // with the refused text, and any other code reports failure with the generic text.
        int what = resp.errCode;
        Log.e("*********", "微信回调：" + what);
        switch (what) {
            case BaseResp.ErrCode.ERR_OK:
                l.onShareSuccess(mSharePlatform, sShareSuccessStr);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                l.onShareCancel(mSharePlatform, sShareCancelStr);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                l.onShareFialure(mSharePlatform, sShareRefusedStr);
                break;
            default:
                l.onShareFialure(mSharePlatform, sShareFailureStr);
                break;
        }
    }

    /**
     * Static entry point for Weibo results, mapped like wxOnResp except that there is no separate
     * refused case.
     */
    public static void sinaOnResp(BaseResponse baseResponse) {
        Log.e("share", "新浪回调");
        ICommonShareListener l = getListener();
        if (l == null) {

            return;
        }
        int what = baseResponse.errCode;
        switch (what) {
            case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_OK:
                l.onShareSuccess(mSharePlatform, sShareSuccessStr);
                break;
            case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_CANCEL:
                l.onShareCancel(mSharePlatform, sShareCancelStr);
                break;
            default:
                l.onShareFialure(mSharePlatform, sShareFailureStr);
                break;
        }
    }

    public static ICommonShareListener getListener() {
        return listener;
    }

    /**
     * Touches no child view consumes reach here; a press dismisses the dialog before the base
     * handling runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }

        return super.onTouchEvent(event);
    }

    /**
     * 添加分享项，供外部扩展使用
     */
    public void addShareView(@NonNull Drawable shareIconDrawable, @NonNull String shareName, @Nullable View.OnClickListener onClickListener){
        // Added items are appended after the sorted built-in tiles and are not re-sorted; a null
        // click listener is allowed.
        CommonShareItemModel item = new CommonShareItemModel();
        item.setmShareDrawable(shareIconDrawable);
        item.setmShareTitle(shareName);
        item.setOnClick(onClickListener);
        shareItemModels.add(item);
        // Refreshes the current adapter, though initGridView below then replaces it whenever the
        // pager exists.
        if(mShareViewAdapter != null){
            mShareViewAdapter.notifyDataSetChanged();
        }
        // With a caller-supplied view there is no pager, so the item is only stored in the list.
        if (shareViewPager != null) {
            initGridView();
        }
    }


    @Override
    public void show() {
        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the built-in cancel button registers this listener.
        if (v.getId() == R.id.cancel_share) {
            dismiss();
        }
    }

    public void setShareListener(ICommonShareListener l) {
        // Replaces the static listener, so it also affects the callbacks of every other dialog
        // instance.
        listener = l;
    }

    public void setShareManager(HetThirdDelegate mShareManager) {
        this.mShareManager = mShareManager;
    }

    public HetThirdDelegate getShareManager() {
        return mShareManager;
    }

    private void authToSina() {
        // Recorded first so the authorization callbacks and a later sinaOnResp report Weibo.
        mSharePlatform = CommonSharePlatform.SinaWeibo;
        mAuthInfo = new AuthInfo(mContext, mShareManager.getSinaAppKey(),
                mShareManager.getSinaRedirectUrl(), SCOPE);
        // mContext must be an Activity, since it is cast here.
        mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        // Handed to the manager so it holds the same handler used for this authorization.
        mShareManager.setSsoHandler(mSsoHandler);
        // A stored token that is still valid skips authorization and starts the share at once.
        if (!AccessTokenKeeper.readAccessToken(mContext).isSessionValid()) {
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                    listener.onShareFialure(mSharePlatform,
                            e.getMessage());
                }

                @Override
                public void onCancel() {
                    listener.onShareCancel(mSharePlatform,
                            mContext.getString(R.string.share_result_sina_canel));
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // Parsed from the returned bundle; only a valid session is saved and leads to
                    // the share.
                    mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(mContext,
                                mAccessToken);
                        listener.onStartShare(CommonSharePlatform.SinaWeibo);
                    } else {
                        // A missing "code" entry is null, and string concatenation then appends
                        // the text "null".
                        String code =
                                bundle.getString("code");
                        listener.onShareFialure(mSharePlatform,
                                mContext.getString(R.string.share_result_sina_canel) + code);
                    }
                }
            });
        } else {
            listener.onStartShare(CommonSharePlatform.SinaWeibo);
        }
    }


}
