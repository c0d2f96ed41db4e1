/*
 * Gathers request parameters and multipart parts, then completes them into a signed set. Callers
 * chain setters: setPath builds the URL and records the raw path, and isHttps fixes the scheme.
 * sign, signget, signPut or signDelete choose the method word that opens the signature. getParams
 * or buildParts then append appId, accessToken, timestamp and sign. Parameters live in a TreeMap,
 * so the signature lists keys alphabetically. RequestUtils.sRequestCallBack may rewrite the path,
 * the method and the parameters, all keyed by the path given to setPath.
 */
package com.calsalio.basic.data.api.token;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.body.UploadProgressRequestBody;
import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.RequestBodyUtils;
import com.calsalio.basic.data.http.okhttp.util.RequestUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 描述：Put params ,return merge params
 */

public class HetParamsMerge {

    /**
     * When true, every setPath call prints a stack trace that shows which caller built the
     * request.
     */
    public static boolean showCallStack = false;
    //总参数
    private TreeMap<String, String> mParams = new TreeMap<>();


    //UpLoadFile
    private List<MultipartBody.Part> mParts = new ArrayList<>();

    //请求地址
    private String mUrl = null;
    //是否需要用https请求
    private boolean isHttps = true;
    //是否需要accesToken
    private boolean accessToken = AppNetDelegate.forceAccessToken;
    //是否需要多应用模式参数
    private boolean needAppId = true;
    //是否需要时间戳
    private boolean noTimeStamp = false;
    //是否需要签名
    private boolean noSign = true;
    //请求地址
    private String path = null;
    /**
     * Holds the path exactly as passed to setPath, before resetPath rewrites it. requestMethod and
     * resetParams are looked up by it, so they receive null if setPath was never called.
     */
    private String unDealPath;

    /**
     * First element of the signature string; it stays POST unless sign, signget, signPut,
     * signDelete or fixConfig set it.
     */
    private String method = "POST";

    /**
     * sign() merges these values with mParams for the signature, but getParams does not return
     * them.
     */
    private TreeMap<String, Object> bodyMap = null;

    /**
     * Starts from the global host; setPath appends a relative path to it or replaces it with an
     * absolute one.
     */
    public HetParamsMerge() {
        mUrl = AppGlobalHost.getHost();
    }

    public HetParamsMerge(String url) {
        mUrl = url;
    }

    /**
     * 加入json参数
     */
    private void addJson(String key, String value) {
        //json格式
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), value);

    }

    /**
     * 根据Map生成Uri
     *
     * @param mParam map参数
     */
    private String getRequest(String url, Map<String, String> mParam) {
        // Builds url?k1=v1&k2=v2 in sorted key order for the debug log in getParams, with no
        // trailing ampersand; {a=1, b=2} gives url?a=1&b=2.
        StringBuilder builder = new StringBuilder();
        builder.append(url).append("?");
        for (Iterator<String> iterator = mParam.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            builder.append(key)
                    .append("=")
                    .append(mParams.get(key));
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }
        return builder.toString();
    }

    /**
     * Adds the common fields in a fixed order. sign comes last because sign() reads all of mParams
     * and must already see appId, accessToken and timestamp.
     */
    private HetParamsMerge mergeParams() {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }

        //是否需要多应用参数
        if (needAppId) {
            if (mParams.containsKey("appId")) {
                mParams.remove("appId");
            }
            mParams.put("appId", AppConstant.APPID);
        }

        //是否需要添加token
        if (accessToken) {
            if (mParams.containsKey("accessToken")) {
                mParams.remove("accessToken");
            }
            // A missing model or an empty token leaves the accessToken key out instead of sending
            // it empty.
            String accessToken = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                mParams.put("accessToken", accessToken);
            }
        }

        //是否需要添加时间戳
        if (noTimeStamp) {
            if (mParams.containsKey("timestamp")) {
                mParams.remove("timestamp");
            }

            if (AppNetDelegate.useLocalTimestamp) {
                mParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
            } else {
                mParams.put("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()));
            }

        }

        //是否需要添加签名
        if (noSign) {
            if (mParams.containsKey("sign")) {
                mParams.remove("sign");
            }
            // noSign starts true and nothing in this class changes it, so a sign is always added.
            // The old sign was removed above, so it never feeds into the new one and repeated
            // calls give the same result.
            String sign = sign();

            mParams.put("sign", sign);
        }
        return this;
    }

    /**
     * Mirrors mergeParams as form-data parts. With signWithPartsParam, mergeParams runs first and
     * the parts reuse its timestamp and sign. That signature also covers the file names that
     * addFile, addFiles and addBitmap put into mParams. Otherwise the timestamp and sign are
     * computed here separately. Unlike in mergeParams, the accessToken part is sent even when the
     * token is empty.
     */
    private HetParamsMerge mergeParts() {

        if (AppNetDelegate.signWithPartsParam) {
            mergeParams();
        }
        if (mParts == null) {
            mParts = new ArrayList<>();
        }

        //是否需要多应用参数
        if (needAppId) {
            if (mParts.contains("appId")) {
                mParts.remove("appId");
            }
            //formData 形式
            MultipartBody.Part appKey = MultipartBody.Part.createFormData("appId", AppConstant.APPID);
            mParts.add(appKey);
        }

        //是否需要添加token
        if (accessToken) {
            if (mParts.contains("accessToken")) {
                mParts.remove("accessToken");
            }
            String accessToken = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            //formData 形式
            MultipartBody.Part accessTokenPart = MultipartBody.Part.createFormData("accessToken", accessToken);
            mParts.add(accessTokenPart);
        }

        //是否需要添加时间戳
        if (noTimeStamp) {
            if (mParts.contains("timestamp")) {
                mParts.remove("timestamp");
            }
            if (AppNetDelegate.signWithPartsParam) {
                String time = mParams.get("timestamp");
                if (time == null) {
                    time = "0";
                }
                //formData 形式
                MultipartBody.Part timestamp = MultipartBody.Part.createFormData("timestamp", time);
                mParts.add(timestamp);
            } else {
                //formData 形式
                MultipartBody.Part timestamp = MultipartBody.Part.createFormData("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()));
                mParts.add(timestamp);
            }
        }

        //是否需要添加签名
        if (noSign) {
            if (mParts.contains("sign")) {
                mParts.remove("sign");
            }
            String sign = "";
            if (AppNetDelegate.signWithPartsParam) {
                sign = mParams.get("sign");
            } else {
                // Without signWithPartsParam, the sign covers only mParams and bodyMap, so the
                // uploaded files have no part in it.
                sign = sign();
            }
            // formData 形式
            MultipartBody.Part signPart = MultipartBody.Part.createFormData("sign", sign);
            mParts.add(signPart);
        }
        return this;
    }



    /**
     * url 转 uri
     */
    private String urlToUri() {
        Logc.debug("mUrl="+mUrl);
        if (!mUrl.contains("://")) {
            if (isHttps) {

                mUrl = "https://" + mUrl;
            } else {
                mUrl = "http://" + mUrl;
            }
        }
        if (!isHttps) {
            //http 模式
            if(mUrl.contains("://")){
                mUrl=mUrl.replace("https://","http://");
            }

        } else {
            //https 模式
            if (mUrl.contains("://")) {
                mUrl = mUrl.replace("http://", "https://");
            }

        }

        Uri mUri = Uri.parse(mUrl);
        mUri = mUri.buildUpon().build();
        String httpUri = mUri.toString();
        Logc.debug("httpUri=" + httpUri);
        return httpUri;
    }

    /**
     * forceAccessToken overrides a false argument, so the token can be switched on but never off
     * while forcing is set.
     */
    public HetParamsMerge accessToken(boolean needAccessToken) {
        this.accessToken = needAccessToken;
        if (AppNetDelegate.forceAccessToken) {
            this.accessToken = true;
        }
        return this;
    }


    /**
     * 添加UpLoadFile参数
     *
     * @param key   参数key
     * @param value 参数Value
     */
    public HetParamsMerge add(String key, String value) {
        // Adds a plain parameter that goes into the query or form map and into the signature; a
        // repeated key replaces the earlier value.
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        mParams.put(key, value);
        return this;
    }


    /**
     * Upload bitmap as a image file
     */
    public HetParamsMerge addBitmap(String key, @NonNull Bitmap bitmap, @NonNull String fileName, UploadProgressListener listener) {
        // With signWithPartsParam, the file name is also stored as an ordinary parameter so the
        // signature covers it.
        if(AppNetDelegate.signWithPartsParam) {
            add(key, fileName);
        }
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        //Upload Photo
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] array = stream.toByteArray();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), array);
        // With a listener, the body is wrapped in UploadProgressRequestBody to report progress;
        // without one, the plain body is sent.
        if (listener != null) {
            UploadProgressRequestBody progressBody = new UploadProgressRequestBody(requestFile, listener);
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, fileName, progressBody);
            mParts.add(bodyImage);
        } else {
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key,fileName, requestFile);
            mParts.add(bodyImage);
        }
        return this;
    }

    /**
     * 添加UpLoadFile参数
     *
     * @param treeMap 集合参数
     */
    public HetParamsMerge addBodyMap(TreeMap treeMap) {
        // Keys must be comparable with the String keys already present, or TreeMap throws
        // ClassCastException; for a repeated key the later value is kept.
        if (bodyMap == null) {
            bodyMap = new TreeMap<>();
        }
        bodyMap.putAll(treeMap);
        return this;
    }

    /**
     * Upload streams as a image file
     */
    public HetParamsMerge addBytes(String key, byte[] inputBytes) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        //Upload Photo
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), inputBytes);

        MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, "streamfile.png", requestFile);
        mParts.add(bodyImage);
        return this;
    }

    public HetParamsMerge addFile(String key, File file, UploadProgressListener listener) {
        if(AppNetDelegate.signWithPartsParam) {
            add(key, file.getName());
        }
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        //Upload Photo
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        if (listener != null) {
            UploadProgressRequestBody progressBody = new UploadProgressRequestBody(requestFile, listener);
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, file.getName(), progressBody);
            mParts.add(bodyImage);
        } else {
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, file.getName(), requestFile);
            mParts.add(bodyImage);
        }
        return this;
    }

    public HetParamsMerge addFiles(String key, File file, UploadProgressListener listener) {
        if(AppNetDelegate.signWithPartsParam) {
            add(key, file.getName());
        }
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        RequestBody file_judge_obj = RequestBody.create(MediaType.parse("text/*"), file);
        if (listener != null) {
            UploadProgressRequestBody progressBody = new UploadProgressRequestBody(file_judge_obj, listener);
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, file.getName(), progressBody);
            mParts.add(bodyImage);
        } else {
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, file.getName(), file_judge_obj);
            mParts.add(bodyImage);
        }
        return this;
    }



    /**
     * Upload streams as a image file
     */
    public HetParamsMerge addInputStream(String key, InputStream inputStream, UploadProgressListener listener) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        //Upload Photo
        RequestBody requestFile = RequestBodyUtils.create(RequestBodyUtils.MEDIA_TYPE_MARKDOWN, inputStream);
        // The part is typed RequestBodyUtils.MEDIA_TYPE_MARKDOWN under a fixed file name and never
        // added to mParams, so the stream is not signed.
        if (listener != null) {
            UploadProgressRequestBody progressBody = new UploadProgressRequestBody(requestFile, listener);
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, "tortanex.png", progressBody);
            mParts.add(bodyImage);

        } else {
            MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, "tortanex.png", requestFile);
            mParts.add(bodyImage);
        }
        return this;
    }

    /**
     * 添加UpLoadFile参数
     *
     * @param treeMap 集合参数
     */
    public HetParamsMerge addMap(TreeMap treeMap) {
        if (mParams == null) {
            mParams = new TreeMap<>();
        }
        // The entries are copied into mParams, where the common fields that getParams adds
        // afterwards may replace same-named keys.
        mParams.putAll(treeMap);
        return this;
    }

    /**
     * add part
     */
    public HetParamsMerge addPart(String name, String value) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        // A plain form-data text part; it is not in mParams, so it is never signed.
        MultipartBody.Part part = MultipartBody.Part.createFormData(name, value);
        mParts.add(part);
        return this;
    }

    /**
     * Each call appends another set of common parts, so call it once, after every file and part
     * has been added.
     */
    public List<MultipartBody.Part> buildParts() {
        mergeParts();
        return mParts;
    }

    public HetParamsMerge fixConfig(@Nullable AppNetDelegate.ApiConfig apiConfig) {

        // A null config changes nothing. Otherwise the path is stored without touching mUrl or
        // unDealPath. GET goes through signget and POST sets the method directly; any other method
        // keeps the current one and is only logged.
        if (apiConfig != null) {
            this.path = apiConfig.getPath();
            if (apiConfig.isGet()) {
                signget(true);
            } else if (apiConfig.isPost()) {
                this.method = "POST";
            } else {
                Logc.debug("ERROR! Slipped in unknown method " + apiConfig.getMethod());
            }
        }
        return this;
    }

    public HetParamsMerge forceHttp() {
        // Only lowers https to http when isHttps is already false; unlike isHttps, it never adds a
        // missing scheme.
        if (!isHttps && mUrl.contains("://")) {
            mUrl = mUrl.replace("https://", "http://");
        }
        return this;
    }

    public TreeMap getParams() {
        // The callback may swap in a new map chosen by unDealPath, while null keeps the current
        // one. The common fields are merged afterwards into whichever map is kept. The live
        // internal map is returned, not a copy.
        TreeMap<String, String> result = RequestUtils.sRequestCallBack.resetParams(unDealPath, mParams);
        mParams = result == null ? mParams : result;
        mergeParams();
        Logc.debug("uuokhttp:" + getRequest(mUrl, mParams));
        return mParams;
    }

    /**
     * 是否使用https
     */
    public HetParamsMerge isHttps(boolean isHTTPS) {
        // The scheme is applied to mUrl at once. sign() reruns urlToUri, so the signed URL follows
        // the last isHttps value even if setPath later replaced mUrl.
        this.isHttps = isHTTPS;
        urlToUri();
        return this;
    }

    /**
     * need appid
     */
    public HetParamsMerge needAppId( boolean need) {
        this.needAppId=need;
        return this;
    }


    public HetParamsMerge setPath(String param) {

        if (showCallStack) {
            new Throwable().printStackTrace();
        }

        unDealPath = param;

        // resetPath may remap the path, and an empty answer keeps the original. A path starting
        // with http replaces the base URL; anything else is appended, so base B with path /p gives
        // B/p. A second setPath call therefore appends again.
        String result = RequestUtils.sRequestCallBack.resetPath(unDealPath);
        path = TextUtils.isEmpty(result) ? unDealPath : result;

        Logc.debug("IN param=" + unDealPath + ", resetPath=" + result + ", path=" + path + ", mUrl=" + mUrl);
        if (path.startsWith("http") || path.startsWith("https")) {
            this.mUrl = path;
        } else {
            mUrl = mUrl + path;
        }
        return this;
    }


    /**
     * 方法说明 实现签名算法,sign规则为 HTTP 请求方法 + HTTP 请求URI + HTTP 请求参数(必传 的参数也需要参与签名，参与签名的参数按照参数名称的字母 顺序排列)+ AppKey(向平台申请的密钥) 的值做 MD5 运算等到.
     *
     * @return 返回MD5签名
     */
    public String sign() {
        // The signature text is the method, the full URL, each key=value& in sorted order and then
        // the app secret, hashed with MD5. POST with URL U and {a=1, b=2} gives POST, U, a=1&b=2&
        // and the secret. With bodyMap, both maps merge into one TreeMap, so body values win on
        // equal keys and the sort spans both.
        StringBuilder sb = new StringBuilder(method);
        sb.append(urlToUri());
        if(bodyMap!=null){
            TreeMap<String,Object> map=new TreeMap<>();
            map.putAll(mParams);
            map.putAll(bodyMap);
            for (String key : map.keySet()) {
                sb.append(key).append("=").append(map.get(key)).append("&");
            }
        }
        else{
            for (String key : mParams.keySet()) {
                sb.append(key).append("=").append(mParams.get(key)).append("&");
            }

        }
        // logged before the secret is appended
        Logc.debug("uuok.sign:"+sb.toString());
        sb.append(AppConstant.APP_SECRET);

        return MD5.encode(sb.toString());
    }


    /**
     * 方法说明 请求method 为DELETE请求
     *
     * @return this
     */
    public HetParamsMerge signDelete() {
        this.method = "DELETE";
        return this;

    }

    /**
     * 方法说明 请求method 为PUT请求
     *
     * @return this
     */
    public HetParamsMerge signPut() {
        this.method = "PUT";
        return this;

    }

    /**
     * 方法说明 请求method 为GET请求
     *
     * @return this
     */
    public HetParamsMerge signget(boolean code) {
        this.method = "GET";
        return this;

    }

    public HetParamsMerge sign(boolean sign) {
        // The method comes from the callback by unDealPath, so setPath must run first. An empty
        // answer falls back to POST, and the result replaces any method set earlier.
        String unify = RequestUtils.sRequestCallBack.requestMethod(unDealPath);
        this.method = TextUtils.isEmpty(unify) ? "POST" : unify;
        return this;
    }

    public HetParamsMerge timeStamp(boolean time) {
        // true makes mergeParams and mergeParts add a timestamp; with the default false, none is
        // sent.
        this.noTimeStamp = time;
        return this;
    }

    //上传音频、视频、图片文件专用方法
    public HetParamsMerge addBytes(String contentType, String fileName, String key, byte[] inputBytes) {
        if (mParts == null) {
            mParts = new ArrayList<>();
        }
        // The caller picks the content type and the file name, unlike the two-argument addBytes.
        // Nothing goes into mParams, so the data is not signed.
        RequestBody requestFile = RequestBody.create(MediaType.parse(contentType), inputBytes);

        MultipartBody.Part bodyImage = MultipartBody.Part.createFormData(key, fileName, requestFile);
        mParts.add(bodyImage);
        return this;
    }



}
