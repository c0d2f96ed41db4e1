/*
 * Collects request parameters in a sorted TreeMap and multipart parts in a list, then adds appId,
 * timestamp and an MD5 sign according to boolean flags when getParams or buildParts is called.
 * Setters return this, so flags and the URL should be set before the merge step, because sign
 * reads the URL, the HTTP method and every current param. The URL lives in mUrl and is rewritten
 * in place by isHttps, setPath and urlToUri, so later calls see the changed value. Timestamps come
 * from getTimestamp, which caches one value, refreshes it only after nine minutes, and follows any
 * server clock passed to setTimestamp.
 */
package com.calsalio.basic.http.sample;

import android.net.Uri;

import com.calsalio.basic.utils.MD5;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ParamsMerge {
    /**
     * Static, so a value assigned here applies to every instance; the merge steps write it under
     * appId.
     */
    public static String APPID = "YOUR_APP_ID";

    /**
     * Only appended to the string that sign hashes; it is never put into params or parts, so only
     * the MD5 digest is sent.
     */
    public static String APP_SECRET = "YOUR_APP_SECRET";

    public static final class Common {
        public static final String APPID = "appId";
        public static final String SIGN = "sign";
        public static final String ACCESSTOKEN = "accessToken";
        public static final String REFRESH_TOKEN = "refreshToken";
        public static final String TIMESTAMP = "timestamp";
    }

    /**
     * TreeMap keeps keys sorted, which fixes the order in which sign concatenates them, so the
     * same params always give the same signature.
     */
    private TreeMap<String, String> mParams = new TreeMap<>();
    private List<MultipartBody.Part> mParts = new ArrayList<>();

    private String mUrl = null;

    private boolean isHttps = true;
    private boolean accessToken = false;
    private boolean needAppId = true;
    /**
     * When true, the merge steps add a fresh timestamp; set by timeStamp(boolean).
     */
    private boolean noTimeStamp = false;
    /**
     * When true, the merge steps add a sign entry; set by sign(boolean) or signget(boolean).
     */
    private boolean noSign = false;

    private String path = null;

     /**
      * First component of the signed string; signget switches it to GET.
      */
     private String method = "POST";


    public ParamsMerge() {
    }

    public ParamsMerge(String mUrl) {
        this.mUrl = mUrl;
    }

    private void addJson(String key, String value) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), value);
    }

    /**
     * Order matters: appId and timestamp are put before sign() runs, so both are covered by the
     * signature, and any old sign entry is removed first so it is not hashed into the new one;
     * calling again refreshes all three.
     */
    private ParamsMerge mergeParams() {
        if (mParams == null) mParams = new TreeMap<>();
        if (needAppId) {
            if (mParams.containsKey("appId")) mParams.remove("appId");
            mParams.put("appId", APPID);
        }
        if (noTimeStamp) {
            if (mParams.containsKey("timestamp")) mParams.remove("timestamp");
            mParams.put("timestamp", String.valueOf(getTimestamp()));
        }
        if (noSign) {
            if (mParams.containsKey("sign")) mParams.remove("sign");
            String sign = sign();
            mParams.put("sign", sign);
        }
        return this;
    }

    /**
     * Adds the same entries as form-data parts under the same flags; the signature is still
     * computed from mParams, not from the parts.
     */
    private ParamsMerge mergeParts() {
        if (mParts == null) mParts = new ArrayList<>();
        if (needAppId) {
            if (mParts.contains("appId")) mParts.remove("appId");
            mParts.add(MultipartBody.Part.createFormData("appId", APPID));
        }
        if (noTimeStamp) {
            if (mParts.contains("timestamp")) mParts.remove("timestamp");
            mParts.add(MultipartBody.Part.createFormData("timestamp", String.valueOf(getTimestamp())));
        }
        if (noSign) {
            if (mParts.contains("sign")) mParts.remove("sign");
            String sign = sign();
            mParts.add(MultipartBody.Part.createFormData("sign", sign));
        }
        return this;
    }

    /**
     * mergeParts runs on every call and appends to the instance's own list, which is what gets
     * returned.
     */
    public List<MultipartBody.Part> buildParts(){
        mergeParts();
        return mParts;
    }


    private String urlToUri() {
        if (!mUrl.contains("://")){
            if (isHttps){
                mUrl = "https://" + mUrl;
            }else {
                mUrl = "http://" + mUrl;
            }
        }

        if (!isHttps) {
            if (mUrl.contains("://")) mUrl = mUrl.replace("https://", "http://");
        } else {
            if (mUrl.contains("://")) mUrl = mUrl.replace("http://", "https://");
        }
        // The Uri round trip yields Android's normalized string, which is what sign hashes.
        return Uri.parse(mUrl).buildUpon().build().toString();
    }

    public ParamsMerge accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public ParamsMerge add(String key, String value) {
        if (mParams == null) mParams = new TreeMap<>();
        mParams.put(key, value);
        return this;
    }

    /**
     * File name and media type are fixed here; the four-argument overload takes both from the
     * caller.
     */
    public ParamsMerge addBytes(String key, byte[] bytes) {
        if (mParts == null) mParts = new ArrayList<>();
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, "streamfile.png", RequestBody.create(MediaType.parse("image/*"), bytes));
        mParts.add(part);
        return this;
    }

    public ParamsMerge addBytes(String type, String fileName, String key, byte[] bytes) {
        if (mParts == null) mParts = new ArrayList<>();
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, fileName, RequestBody.create(MediaType.parse(type), bytes));
        mParts.add(part);
        return this;
    }

    /**
     * Raw map; putAll overwrites params sharing a key, and the added entries are included in the
     * signature.
     */
    public ParamsMerge addMap(TreeMap map) {
        if (mParams == null) mParams = new TreeMap<>();
        mParams.putAll(map);
        return this;
    }

    public ParamsMerge addPart(String key, String value) {
        if (mParts == null) mParts = new ArrayList<>();
        mParts.add(MultipartBody.Part.createFormData(key, value));
        return this;
    }

    /**
     * Switches the URL to plain http when https is turned off.
     */
    public ParamsMerge forceHttp() {
        if (!isHttps) {
            if (mUrl.contains("://")) mUrl = mUrl.replace("https://", "http://");
        }
        return this;
    }

    /**
     * Runs mergeParams first, so the returned live map already holds appId, timestamp and sign as
     * the flags require.
     */
    public TreeMap getParams() {
        mergeParams();
        return mParams;
    }

    /**
     * Joins key=value pairs with & after "?" in the map's iteration order without URL-encoding; an
     * empty map yields url followed by a lone "?".
     */
    public String getRequest(String url,Map<String,String> mParam){
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(url).append("?");
        Iterator<String> it = mParam.keySet().iterator();
        while (it.hasNext()){
            String key = it.next();
            stringBuilder.append(key).append("=").append(mParam.get(key));
            if (it.hasNext()){
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }

    private Long timestamp = System.currentTimeMillis();
    /**
     * Server-minus-local clock offset in ms, set by setTimestamp.
     */
    private Long abs = 0L;
    /**
     * 9 minutes = 540000 ms.
     */
    private Long aging = 1000 * 60 * 9L;    //9min

    /**
     * Returns the cached value until at least aging ms of adjusted time pass, then jumps to the
     * adjusted now; e.g. cached 0 with now 300000 returns 0, with now 600000 returns 600000.
     */
    public Long getTimestamp() {
        Long now = System.currentTimeMillis() + abs;
        if ((now - timestamp) >= aging) {
            timestamp = timestamp + (now - timestamp);
        }
        return timestamp;
    }

    /**
     * Rewrites mUrl at once via urlToUri, so the URL must already be set.
     */
    public ParamsMerge isHttps(boolean isHttps) {
        this.isHttps = isHttps;
        urlToUri();
        return this;
    }

    public ParamsMerge needAppId(boolean needAppId) {
        this.needAppId = needAppId;
        return this;
    }

    /**
     * Appends path to mUrl with no separator handling, so it belongs after the base URL is set and
     * before signing.
     */
    public ParamsMerge setPath(String path) {
        this.path = path;
        mUrl +=  path;
        return this;
    }

    /**
     * Null means local time; abs keeps the difference so later getTimestamp calls follow the
     * supplied clock, e.g. local+5000 gives abs 5000.
     */
    public void setTimestamp(Long timestamp) {
        timestamp = timestamp == null ? System.currentTimeMillis() : timestamp;
        this.timestamp = timestamp;
        abs = timestamp - System.currentTimeMillis();
    }

    public String sign() {
        StringBuilder sb = new StringBuilder(method);
        String uri = urlToUri();
        sb.append(uri);
        for (Iterator<String> it = mParams.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            sb.append(key);
            sb.append("=");
            sb.append(mParams.get(key));
            sb.append("&");
        }
        // logged before the secret is appended
        Logc.d("uuok.sign:" + sb.toString());
        sb.append(APP_SECRET);

        return MD5.encode(sb.toString());
    }

    /**
     * Passing true turns signing on.
     */
    public ParamsMerge sign(boolean sign) {
        this.noSign = sign;
        return this;
    }

    /**
     * Like sign(boolean), but also sets method to GET, which changes the signed string.
     */
    public ParamsMerge signget(boolean sign) {
        this.noSign = sign;
        method = "GET";
        return this;
    }

    public ParamsMerge timeStamp(boolean stamp) {
        this.noTimeStamp = stamp;
        return this;
    }
}
