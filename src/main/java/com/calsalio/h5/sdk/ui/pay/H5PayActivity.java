/*
 * Runs a payment through a web page. start passes a PrePayOrderReqBean in the Intent, and onCreate
 * reads it back. onCreate rejects the request if the bean or any of its eight fields is null;
 * otherwise it asks H5PayApi for a pre-pay order. On success the returned order id is stored and
 * loadPayPage opens the pay page for it in the inherited web view. On error, as on rejection, a
 * toast is shown and the activity finishes.
 */
package com.calsalio.h5.sdk.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.h5.sdk.R;
import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class H5PayActivity extends H5CommonBaseControlActivity {

    private PrePayOrderReqBean payOrderReqBean;
    private String orderId;

    @Override
    protected void initCustomTitleConfig() {
        mCustomTitle.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra key must match the one written in start, or the bean reads as null and the
        // screen ends.
        payOrderReqBean = (PrePayOrderReqBean) getIntent().getSerializableExtra("prePayOrderReqBean");
        if (payOrderReqBean == null) {
            ToastUtil.showShortToast(this, getString(R.string.common_order_req_error));
            finish();
            return;
        }
        String accountId = payOrderReqBean.getAccountId();
        String appId = payOrderReqBean.getAppId();
        String appUrlScheme = payOrderReqBean.getAppUrlScheme();
        String body = payOrderReqBean.getBody();
        String failSence = payOrderReqBean.getFailSence();
        String outOrderId = payOrderReqBean.getOutOrderId();
        String successSence = payOrderReqBean.getSuccessSence();
        String totalFee = payOrderReqBean.getTotalFee();
        // Only null is refused here; an empty string passes and is sent and signed as it is.
        if (accountId == null || appId == null || appUrlScheme == null || body == null || failSence == null || outOrderId == null || successSence == null || totalFee == null) {
            ToastUtil.showShortToast(this, getString(R.string.common_order_req_error));
            finish();
            return;
        }
        H5PayApi.getInstance()
                .prePayOrder(accountId, appId, appUrlScheme, body, failSence, outOrderId, successSence, totalFee)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        // orderId is stored before loadPayPage runs because the URL is built from
                        // this field, not from a parameter.
                        orderId = result.getData();
                        loadPayPage();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showShortToast(H5PayActivity.this, getString(R.string.common_order_id_fail));
                        finish();
                        Logc.debug("throwable=" + throwable);
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void loadPayPage() {
        // The order id sits after "#", in the URL fragment, so it reaches the page's script rather
        // than the server; e.g. an id of 88 gives host + "/pay/page/#/?orderId=88".
        String url = com.calsalio.basic.constact.AppGlobalHost.getHost() + "/pay/page/#/?orderId=" + orderId;
        Logc.debug("WebView load url=" + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void initControlData() {

    }

    /**
     * The bean is stored under the key onCreate reads, and its fields can only have been set
     * through PrePayOrderReqBean.Builder.
     */
    public static void start(Context context, PrePayOrderReqBean prePayOrderReqBean) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra("prePayOrderReqBean", prePayOrderReqBean);
        context.startActivity(intent);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void send(String msg, IMethodCallBack methodCallBack) {

    }
}
