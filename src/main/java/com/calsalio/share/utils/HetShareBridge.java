/*
 * Fans out WeChat SDK share results to registered listeners through one shared instance. Callers
 * get it from init(), register ICommonShareListener objects, set the platform to report with
 * setSharePlatform and optionally set a WXCallback. When wxOnResp receives a BaseResp it maps the
 * error code to success, cancel or failure for each listener, then asks the callback to finish its
 * activity; the messages are string resources read through the HetThirdDelegate's context.
 */
package com.calsalio.share.utils;

import android.app.Dialog;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class HetShareBridge {
    private HetThirdDelegate mShareManager;
    private List<ICommonShareListener> mShareListeners;
    private Dialog mLoadingDialog;
    private boolean isShowLoading = true;

    private static HetShareBridge mInstance;
    private CommonSharePlatform mSharePlatform;
    private WXCallback mWXCallback;

    private HetShareBridge() {
        if (mShareManager == null) {
            mShareManager = HetThirdDelegate.getInstance();
        }
        mShareListeners = new ArrayList<>();
        mShareListeners.clear();
    }

    /**
     * Needs the delegate to already hold a context; the message text comes from the app's
     * resources.
     */
    private String getString(@StringRes int id){
        return mShareManager.getContext().getResources().getString(id);
    }

    public static HetShareBridge init() {
        if (mInstance == null) {
            synchronized (HetShareBridge.class) {
                mInstance = new HetShareBridge();
            }
        }
        return mInstance;
    }

    public Dialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public List<ICommonShareListener> getShareListeners() {
        return mShareListeners;
    }

    public HetThirdDelegate getShareManager() {
        return mShareManager;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    /**
     * contains() compares with equals, so registering the same listener twice keeps one entry and
     * it is called once per response.
     */
    public void registerShareListener(@NonNull ICommonShareListener shareListener) {
        if (!mShareListeners.contains(shareListener)) {
            mShareListeners.add(shareListener);
        }
    }

    public void setLoadingDialog(Dialog mLoadingDialog) {
        this.mLoadingDialog = mLoadingDialog;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.mSharePlatform = sharePlatform;
    }

    public void setWXCallback(WXCallback WXCallback) {
        this.mWXCallback = WXCallback;
    }

    /**
     * Throws if the listener was never added; every successful removal also makes the delegate
     * release its resources, even when other listeners remain.
     */
    public void unRegisterShareListener(@NonNull ICommonShareListener shareListener) {
        if (!mShareListeners.contains(shareListener)) {
            throw new IllegalArgumentException("the shareListener not be registered,please register first!");
        }
        mShareListeners.remove(shareListener);
        if (mShareManager != null) mShareManager.releaseResource();
    }

    public void wxOnResp(BaseResp baseResp) {

        Log.e("===============", "wxOnResp");
        int code = baseResp.errCode;

        if (mShareListeners != null && mShareListeners.size() > 0) {
            // Iterates a copy, so a listener that registers or unregisters during its callback
            // doesn't cause a ConcurrentModificationException.
            for (ICommonShareListener listener : new ArrayList<>(mShareListeners)) {
                switch (code) {
                    case BaseResp.ErrCode.ERR_OK://分享成功
                        listener.onShareSuccess(mSharePlatform, getString(R.string.share_result_success));

                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://分享取消
                        listener.onShareCancel(mSharePlatform, getString(R.string.share_result_cancel));

                        break;
                    // Any code other than ERR_OK and ERR_USER_CANCEL, for example ERR_AUTH_DENIED,
                    // is reported as a failure with the refused message.
                    default:
                        listener.onShareFialure(mSharePlatform, getString(R.string.share_result_refused));

                        break;
                }
            }

            // Runs after all listeners are notified, and only when at least one listener is
            // registered.
            if (mWXCallback!=null) mWXCallback.finishActivity();
        }
    }


    public interface WXCallback {
        void finishActivity();
    }
}
