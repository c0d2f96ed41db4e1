/*
 * Sends the signed pre-pay order request. prePayOrder gathers the order fields and a random nonce.
 * generateSign joins them as sorted key=value pairs, adds a fixed key suffix and hashes the result
 * with MD5. The same values plus the sign are then posted as a form to PAY_PATH through
 * PayApiService. One lazily created instance owns the Retrofit service, and the result is composed
 * with RxSchedulers.io_main before it is returned.
 */
package com.calsalio.h5.sdk.ui.pay;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import rx.Observable;

public class H5PayApi {

    private static H5PayApi instance;
    private PayApiService apiService;

    public static String PAY_PATH = "/pay/manager/prePayOrder";

    private H5PayApi() {
        apiService = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName()))
                .create(PayApiService.class);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static H5PayApi getInstance() {
        if (instance == null) {
            synchronized (H5PayApi.class) {
                if (instance == null) {
                    instance = new H5PayApi();
                }
            }
        }
        return instance;
    }

    /**
     * Each character is drawn from the 62 letters and digits; the bound 62 must equal the length
     * of chars, or charAt can throw or some characters are never picked.
     */
    private static String generateNonceStr(int length) {
        Random random = new Random();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(62)));
        }
        return builder.toString();
    }

    /**
     * Concatenates the entries in the set's iteration order, so the sign depends on that order;
     * e.g. {"appId=5&", "totalFee=100"} gives "appId=5&totalFee=100&key=" plus the suffix, which
     * is then hashed and uppercased.
     */
    private String generateSign(Set<String> set) {
        StringBuilder builder = new StringBuilder();
        for (Object s : set) {
            builder.append(s);
        }
        builder.append("&key=" + "YOUR_PAY_SIGN_KEY");
        String str = builder.toString();
        str = MD5.encode(str).toUpperCase();
        return str;
    }

    public Observable<ApiResult<String>> prePayOrder(String accountId, String appId, String appUrlScheme, String body, String failSence, String outOrderId, String successSence, String totalFee) {
        // TreeSet keeps the "key=value&" pairs sorted for the signature
        Set<String> paramsStringList = new TreeSet<>();
        paramsStringList.add("accountId=" + accountId + "&");
        paramsStringList.add("appId=" + appId + "&");
        paramsStringList.add("appUrlScheme=" + appUrlScheme + "&");
        paramsStringList.add("body=" + body + "&");
        paramsStringList.add("failSence=" + failSence + "&");
        // nextInt(32) yields 0 to 31, so the nonce is 1 to 32 characters long.
        String nonceStr = generateNonceStr(new Random().nextInt(32) + 1);
        paramsStringList.add("nonceStr=" + nonceStr + "&");
        paramsStringList.add("outOrderId=" + outOrderId + "&");
        paramsStringList.add("successSence=" + successSence + "&");
        // No trailing "&" here because the sign's "&key=" follows; sorting puts totalFee last
        // among these names, so the joined string stays well formed.
        paramsStringList.add("totalFee=" + totalFee);
        String sign = generateSign(paramsStringList);
        // The form must repeat exactly the values that were signed, including this call's
        // nonceStr.
        Map<String, String> params = new HetParamsMerge()
                .needAppId(false)
                .add("accountId", accountId)
                .add("appId", appId)
                .add("appUrlScheme", appUrlScheme)
                .add("body", body)
                .add("failSence", failSence)
                .add("nonceStr", nonceStr)
                .add("outOrderId", outOrderId)
                .add("successSence", successSence)
                .add("totalFee", totalFee)
                .add("sign", sign)
                .setPath(PAY_PATH)
                .accessToken(false)
                .isHttps(true)
                .sign(false)
                .timeStamp(false)
                .getParams();
        return apiService.postForm(PAY_PATH, params)
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
