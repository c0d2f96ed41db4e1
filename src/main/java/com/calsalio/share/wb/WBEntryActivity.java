/*
 * Receives Weibo share results. On launch and on each re-delivered intent, it passes the intent to
 * the Weibo API held by HetThirdDelegate, which calls back onResponse. onResponse forwards the
 * result to CommonShareDialog and closes the activity.
 */
package com.calsalio.share.wb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.manager.HetThirdDelegate;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

/**
 * 描述：微博的回调activity
 */
public class WBEntryActivity extends Activity implements IWeiboHandler.Response {
    private HetThirdDelegate mShareManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareManager = HetThirdDelegate.getInstance();
        mShareManager.mWeibo.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("WBEntryActivity", "onNewIntent");
        // Handles results delivered while this activity already exists, and skips them when the
        // API field is null.
        IWeiboShareAPI mWeibo = mShareManager.mWeibo;
        if (mWeibo != null) {
            mWeibo.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        CommonShareDialog.sinaOnResp(baseResponse);
        // Finishing right after forwarding keeps this screen off the stack.
        finish();
    }
}
