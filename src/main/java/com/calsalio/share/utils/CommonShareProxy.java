/*
 * Bridges a hosting Activity's onActivityResult to the QQ SDK. The page forwards its result here,
 * and Tencent.onActivityResultData decodes it and calls the anonymous IUiListener. That listener
 * passes the outcome to every share listener registered on HetShareBridge, always naming QQ_Friend
 * as the platform.
 */
package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享页面的 onActivityResult 代理：hands the activity result to the QQ SDK, whose answer is
 * forwarded to the listeners registered on HetShareBridge.
 */
public class CommonShareProxy {
    private final Activity mActivity;

    public CommonShareProxy(Activity activity) {
        this.mActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                for (ICommonShareListener l : listeners()) {
                    // A null result is passed on as an empty string; otherwise its toString
                    // becomes the message.
                    l.onShareSuccess(CommonSharePlatform.QQ_Friend, o == null ? "" : o.toString());
                }
            }

            @Override
            public void onError(UiError uiError) {
                for (ICommonShareListener l : listeners()) {
                    // A null UiError becomes an empty message.
                    l.onShareFialure(CommonSharePlatform.QQ_Friend, uiError == null ? "" : uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                for (ICommonShareListener l : listeners()) {
                    l.onShareCancel(CommonSharePlatform.QQ_Friend, "");
                }
            }
        });
    }

    private List<ICommonShareListener> listeners() {
        // The listeners are copied before each loop, so a listener that registers or unregisters
        // during its callback doesn't disturb the iteration.
        return new ArrayList<>(HetShareBridge.init().getShareListeners());
    }

    public Activity getActivity() {
        return mActivity;
    }
}
