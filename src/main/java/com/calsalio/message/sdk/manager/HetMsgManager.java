/*
 * Public entry points of the message module. loadMessageTypes fetches message categories through
 * MsgMainModel and forwards the data or the error to a ResultCallback. openMessageDetail fetches
 * one message, then opens the category screen with the message page stacked above it, so Back from
 * the page lands on the category list. The singleton keeps no state of its own, and each call
 * creates its own model.
 */
package com.calsalio.message.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.constant.MessageConstant;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageMain.MsgMainModel;

import java.util.List;

import rx.functions.Action1;

/**
 * <p>消息开放接口</p>
 */
public class HetMsgManager {


    private static HetMsgManager instance;

    /**
     * The instance is created on first use; the second null check inside the lock stops a thread
     * that waited on the lock from building another instance.
     */
    public static HetMsgManager getInstance() {
        if (instance == null) {
            synchronized (HetMsgManager.class) {
                if (instance == null) {
                    instance = new HetMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载消息分类数据
     */
    public void loadMessageTypes(final ResultCallback<List<MessageTypeBean>> callback) {
        MsgMainModel model = new MsgMainModel();
        model.getMessageTypes().subscribe(new Action1<ApiResult<List<MessageTypeBean>>>() {
            @Override
            public void call(ApiResult<List<MessageTypeBean>> msgs) {
                // The result code is passed through unchanged and is not checked here, so the
                // callback must check it before trusting the data.
                callback.onSuccess(msgs.getData(), msgs.getCode());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Every error maps to code -1 and type -1 together with the throwable's message,
                // which may be null.
                callback.onFailure(-1, throwable.getMessage(), -1);
            }
        });
    }

    /**
     * 打开消息详情，先打开消息类型列表，再打开消息详情
     *
     * @param messageId         消息id
     * @param messageTypeMainCls 消息分类列表
     */
    public void openMessageDetail(final Context context, String messageId, final Class<?> messageTypeMainCls) {

        // Throws at once, before any request is made, when the id is null or empty.
        if (TextUtils.isEmpty(messageId)) {
            throw new IllegalArgumentException("messageId is null");
        }

        MsgMainModel model = new MsgMainModel();
        model.getMessageDetail(messageId).subscribe(new Action1<ApiResult<MessageBean>>() {
            @Override
            public void call(ApiResult<MessageBean> msgBeanApiResult) {
                // Only code 0 opens screens; a null result or any other code ends silently with
                // nothing started.
                if (msgBeanApiResult != null && msgBeanApiResult.getCode() == 0) {
                    MessageBean msgBean = msgBeanApiResult.getData();
                    // The business parameter is preferred as the page to show, and the description
                    // is used when it is empty. WebViewManager.load treats a value without an http
                    // or https prefix as raw HTML.
                    String url = msgBean.getBusinessParam();
                    if (TextUtils.isEmpty(url)) {
                        url = msgBean.getDescription();
                    }

                    Intent webViewIntent = new Intent(context, MsgWebViewActivity.class);
                    webViewIntent.putExtra(MessageConstant.WebView.TITLE, msgBean.getTitle());
                    webViewIntent.putExtra(MessageConstant.WebView.URL, url);
                    // Passing true keeps the message title in the top bar instead of letting the
                    // loaded page's title replace it.
                    webViewIntent.putExtra(MessageConstant.WebView.TITLE_FLAG, true);

                    Intent messageIntent = new Intent(context, messageTypeMainCls);
                    // The category screen goes first in the array and carries these flags, so it
                    // can be started from a non-activity context and clears anything above an
                    // existing instance. The web view intent that follows lands on top of it.
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivities(new Intent[]{messageIntent, webViewIntent});
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof ApiException) {
                    // For an API error the exception message becomes the page content or URL. No
                    // title flag is set, so the page's own title may replace the fixed error
                    // title.
                    final String url = throwable.getMessage();
                    Logc.debug(url);
                    Intent webViewIntent = new Intent(context, MsgWebViewActivity.class);
                    webViewIntent.putExtra(MessageConstant.WebView.TITLE, "服务异常");
                    webViewIntent.putExtra(MessageConstant.WebView.URL, url);

                    Intent messageIntent = new Intent(context, messageTypeMainCls);
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivities(new Intent[]{messageIntent, webViewIntent});
                } else {
                    // Any other error is only logged, and no screen opens.
                    Logc.debug("failed");
                }
            }
        });

    }

    public void clear() {

    }

    public interface ResultCallback<T> {

        void onSuccess(T result, int code);

        void onFailure(int code, String msg, int type);
    }
}
