/*
 * Calls the app's gateway for temporary COS credentials (requestCredentials) and for server-made
 * signatures of file URLs (fetchSignedUrl). Both build a TreeMap of parameters. A logged-in user
 * adds the access token; otherwise the request goes to the WithSign path and carries an MD5 sign
 * from signRequest, which depends on the TreeMap's sorted key order. Signatures are cached per
 * file path in ACache and reused until their expiry second.
 */
package com.calsalio.tencentsdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.MD5;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class TencentApi {

    private static TencentApi instance;
    
	public static TencentApi getInstance() {
		if (instance == null) {
            synchronized (TencentApi.class) {
                
                if (instance == null) {
                	instance = new TencentApi();
                }
            }
        }
        return instance;
	}
	
    private TencentApi() {

    }

    // Adds a scheme if missing and forces https when signing, http otherwise.
    private String normalizeScheme(boolean isSinging, String fileUrl) {
        if (!fileUrl.contains("://")) {
            if (isSinging) {
                fileUrl = "https://" + fileUrl;
            } else {
                fileUrl = "http://" + fileUrl;
            }
        }
        if (!isSinging) {
            if(fileUrl.contains("://")){
                fileUrl = fileUrl.replace("https://", "http://");
            }   
        } else {
            if(fileUrl.contains("://")){
                fileUrl = fileUrl.replace("http://", "https://");
            }
        }
        Uri uri = Uri.parse(fileUrl);
        return uri.buildUpon().build().toString();
    }
    
    public Observable<String> requestCredentials(Context context){
    	TencentManager manager = TencentManager.getInstance(context);
        String host = manager.getHost2();
        HeTHttpApi httpApi = new HeTHttpApi();
        // TreeMap keeps the keys sorted, so signRequest sees appId before version whatever the
        // insertion order.
        Map<String, String> map = new TreeMap<>();
        map.put("appId", AppConstant.APPID);
        map.put("version", String.valueOf(1));
        TencentManager.getInstance(context);
        String apiUrl = "/apigateway/tencentSecretApi/appdata/getCredential";
        if(TencentManager.isLoggedIn())
        {
            map.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        }else{
            apiUrl = "/apigateway/tencentSecretApiWithSign/appdata/getCredential";
            // The sign covers only appId and version and is added afterwards, so the sign key
            // never enters the signed string.
            String sign = signRequest(true, host + apiUrl, map);
            map.put("sign", sign);
        }
        // Emits the raw response body; TencentManager parses it into its credential object and
        // caches it.
        return httpApi.postUrl(host + apiUrl, map, String.class);
    }


	public void fetchSignedUrl(final Context context, final String filePath, Subscriber<String> subscriber) {
		TencentManager manager = TencentManager.getInstance(context);
		final String host = manager.getHost2();
        final long nowTime = System.currentTimeMillis()/1000;
        // The cache key is the file path exactly as passed, not the normalized form sent to the
        // server.
        final SignBean signBean = (SignBean) ACache.get(context).getAsObject(filePath);
        // The cached sign is reused only while the current epoch second is below expiredTime: an
        // expiry of 1000 serves at second 999 but not at 1000.
        if(signBean != null && signBean.getSign() != null && nowTime < signBean.getExpiredTime()){
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // The result is the path with the signature appended directly, with no
                    // separator.
                    StringBuilder sb = new StringBuilder(filePath);
                    String sign = signBean.getSign();
                    if(!TextUtils.isEmpty(sign)){
                        sb.append(sign);
                    }
                    subscriber.onNext(sb.toString());
                    subscriber.onCompleted();
                }
            }).subscribe(subscriber);
            return;
        }
        HeTHttpApi httpApi = new HeTHttpApi();
        Map<String, String> map = new TreeMap<>();
        map.put("appId", AppConstant.APPID);
        map.put("filePaths", normalizeScheme(false, filePath));
        TencentManager.getInstance(context);
        String apiUrl = "/apigateway/tencentSecretApi/appdata/getXmlApiSignature";

        if(TencentManager.isLoggedIn())
        {
            map.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
        }else{
            apiUrl = "/apigateway/tencentSecretApiWithSign/appdata/getXmlApiSignature";
            String sign = signRequest(true, host + apiUrl, map);
            map.put("sign", sign);
        }

		httpApi.<ApiResult<String>>post(host, apiUrl, map, ApiResult.class).map(new Func1<ApiResult<String>, String>() {
			@Override
			public String call(ApiResult<String> t) {
                String json = t.getData();
                String signString = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The response data is a JSON object keyed by the raw path, with expiredTime
                    // as a string. If the path key is missing, JSONException skips caching and the
                    // result is the bare path.
                    signString = (String) jsonObject.get(filePath);
                    SignBean signBean = new SignBean();
                    signBean.setFilePath(filePath);
                    signBean.setSign(signString);
                    // signString is already set when expiredTime is read, so a JSONException here
                    // still returns path plus signature but caches nothing. A non-string value or
                    // non-numeric text throws past the catch and reaches subscriber.onError
                    // through map.
                    String expiredTime = (String) jsonObject.get("expiredTime");
                    long t1 = Long.parseLong(expiredTime);
                    signBean.setExpiredTime(t1);
                    ACache.get(context).put(filePath, signBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

				StringBuilder sb = new StringBuilder(filePath);
				if(!TextUtils.isEmpty(signString)){
					sb.append(signString);
				}
				return sb.toString();
			}
		}).subscribe(subscriber);
	}
	
    // MD5 over "POST" + url + sorted "key=value&" pairs + app secret.
    public String signRequest(boolean isSinging, String fileUrl, Map<String, String> params){
        StringBuilder sb = new StringBuilder("POST");
        fileUrl = normalizeScheme(isSinging, fileUrl);
        sb.append(fileUrl);
        for (String key : params.keySet()) {
            sb.append(key).append("=").append(params.get(key)).append("&");
        }
        sb.append(AppConstant.APP_SECRET);
        String sign = MD5.encode(sb.toString());
        return sign;
    }
}
