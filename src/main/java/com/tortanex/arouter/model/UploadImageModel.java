/*
 * Gives subclasses Rx-based helpers that turn local image files into remote locations and that
 * strip or obtain signature query strings on image paths. handleSignImagePaths first cleans its
 * input with removeSignList, joins the paths with commas, resolves them through TencentManager in
 * signImagePath, and wraps the reply in an ImageSignListBean. Uploads go either through BaseApi
 * multipart requests whose reply is mapped to its URL, or through TencentManager.uploadFile
 * bridged into an Observable. uploadImageList chains cleaning, per-item upload in input order and
 * comma joining. The class holds only a constant, so subclasses share no state through it.
 */
package com.tortanex.arouter.model;

import android.text.TextUtils;

import com.tortanex.arouter.bean.ImageApiResultBean;
import com.tortanex.arouter.bean.ImageSignListBean;
import com.tortanex.arouter.bean.UploadImageResultBean;
import com.tortanex.core.CommonConfig;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.log.Logc;
import com.calsalio.tencentsdk.TencentManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 1：requestSignedImagePath - 使用数据层的api请求签名
 * 2: handleSignImagePaths/signImagePath - 获取签名
 * 3: removeSignQuery/removeSignList - 去掉签名
 * 4: uploadTelecomImage - 上图片
 */
public abstract class UploadImageModel {

    /**
     * JSON field read by both sign-list parsers. When present, its long value becomes the bean's
     * expiry; otherwise the bean's default is left in place.
     */
    private static final String EXPIRED_TIME_KEY = "expiredTime";

    /**
     * Reads the whole response body as text and maps it with Gson. Returns null for a null body,
     * an empty body or a read failure; a read failure is only printed.
     */
    private ImageApiResultBean parseImageApiResult(ResponseBody responseBody) {
        if (responseBody == null) {
            return null;
        }

        String body = null;
        try {
            body = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(body)) {
            return null;
        }

        return GsonUtil.getInstance().toObject(body, ImageApiResultBean.class);
    }

    /**
     * Builds a bean for a single path, expecting the JSON object to map that path (key) to its
     * signed form. If the key is missing or its value is empty, the bean is still returned with
     * empty lists and an empty map; null comes back only for empty input or malformed JSON.
     * Example: key "a.jpg" with {"a.jpg":"x","expiredTime":60} gives unsigned [a.jpg], signed [x],
     * map {a.jpg=x} and expiry 60.
     */
    private ImageSignListBean parseSignListWithKey(String jsonResult, String key) {
        if (TextUtils.isEmpty(jsonResult)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);

            ImageSignListBean bean = new ImageSignListBean();
            final long expiredTime;
            if (jsonObject.has(EXPIRED_TIME_KEY)) {
                expiredTime = jsonObject.getLong(EXPIRED_TIME_KEY);
                bean.setExpiredTime(expiredTime);
            }

            List<String> unsignImageList = new ArrayList<>(1);
            List<String> imageList = new ArrayList<>(1);
            HashMap<String, String> imagePathMap = new HashMap<>(1);

            if (jsonObject.has(key)) {
                String pathWithSign = jsonObject.getString(key);
                if (!TextUtils.isEmpty(pathWithSign)) {
                    unsignImageList.add(key);
                    imageList.add(pathWithSign);
                    imagePathMap.put(key, pathWithSign);
                }
            }

            bean.setSignImageList(imageList);
            bean.setSignImagePathMap(imagePathMap);
            bean.setUnSignImageList(unsignImageList);

            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Works like the single-key parser but over many keys, and the signed entry is the key with
     * the JSON value appended rather than the value alone. A key with no usable value falls back
     * to the bare key, so each non-empty key appears in all three collections in keyList order.
     * keyList must be non-null, since its size is read before the loop. Example: keys [a.jpg,
     * b.jpg] with {"a.jpg":"?s=1"} give signed [a.jpg?s=1, b.jpg].
     */
    private ImageSignListBean parseSignListWithKeys(String jsonResult, List<String> keyList) {
        if (TextUtils.isEmpty(jsonResult)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);

            ImageSignListBean bean = new ImageSignListBean();
            final long expiredTime;
            if (jsonObject.has(EXPIRED_TIME_KEY)) {
                expiredTime = jsonObject.getLong(EXPIRED_TIME_KEY);
                bean.setExpiredTime(expiredTime);
            }

            List<String> unsignImageList = new ArrayList<>();
            List<String> imageList = new ArrayList<>();
            HashMap<String, String> imagePathMap = new HashMap<>(keyList.size());

            for (String key : keyList) {
                String value = null;
                if (jsonObject.has(key)) {
                    String pathWithSign = jsonObject.getString(key);
                    if(!TextUtils.isEmpty(pathWithSign)) {
                        value = key + pathWithSign;
                    }

                }

                if(TextUtils.isEmpty(value)) {
                    value = key;
                }

                // Only an empty key arrives here with an empty value, so this check is what drops
                // empty keys.
                if (!TextUtils.isEmpty(value)) {
                    unsignImageList.add(key);
                    imageList.add(value);
                    imagePathMap.put(key, value);
                }
            }

            bean.setSignImageList(imageList);
            bean.setSignImagePathMap(imagePathMap);
            bean.setUnSignImageList(unsignImageList);

            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 使用api请求 签名
     */
    protected void requestSignedImagePath(final String imagePaths) {
        if (TextUtils.isEmpty(imagePaths)) {
            return;
        }

        //请求签名图片地址
        BaseApi.getInstance()
                .tagMapClassPlain6("/v4/web/tencentcloud/sign",
                        new ReqParamsMerge()
                                .addParam("appId", AppConstant.APPID)
                                .addParam("filePaths", imagePaths)
                                .buildParams(),
                        String.class)
                .map(new Func1<String, ImageSignListBean>() {
                    @Override
                    public ImageSignListBean call(String s) {
                        return parseSignListWithKey(s, imagePaths);
                    }
                });
    }

    /**
     * 请求获取图片签名信息
     */
    protected Observable<String> signImagePath(final String imagePath) {
        // Empty input short-circuits to one empty string, which handleSignImagePaths turns into a
        // bean with empty lists.
        if (TextUtils.isEmpty(imagePath)) {
            return Observable.just("");
        }
        Logc.debug("===>>>unsafeCreate, handleSignImagePath1,,, imagePath: " + imagePath);

        // Bridges TencentManager's callback into an Observable, starting the resolver anew for
        // each subscription; no scheduler is applied here. Values arriving after unsubscription
        // are dropped, but completion and errors are still passed on.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber1) {
                TencentManager.getInstance(CommonConfig.getContext())
                        .resolveUrl(CommonConfig.getContext(), imagePath, new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                Logc.debug("===>>>unsafeCreate, handleSignImagePath1,,, onCompleted");
                                subscriber1.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logc.debug("===>>>unsafeCreate, handleSignImagePath1,,, onError, e: " + e);
                                subscriber1.onError(e);
                            }

                            @Override
                            public void onNext(String s) {
                                Logc.debug("===>>>unsafeCreate, handleSignImagePath1,,, onNext, s: " + s);
                                if (!subscriber1.isUnsubscribed()) {
                                    subscriber1.onNext(s);
                                }
                            }
                        });
            }
        });

    }

    /**
     * 获取图片签名信息
     */
    protected Observable<ImageSignListBean> handleSignImagePaths(final List<String> imagePaths) {
        // Null or empty input emits an empty bean at once, without any request.
        if (imagePaths == null || imagePaths.size() == 0) {
            return Observable.just(new ImageSignListBean());
        }

        // Signatures are stripped before resolving, so each path is signed afresh. Entries that
        // are empty, or that end right after sign=, are dropped at this step.
        final List<String> unsignImageList = removeSignList(imagePaths);

        // Joins the cleaned paths with commas, so [a.jpg, b.jpg] becomes "a.jpg,b.jpg". If every
        // entry was dropped, the string is empty and signImagePath emits an empty string.
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < unsignImageList.size(); i++) {
            String s = unsignImageList.get(i);
            builder.append(s);
            if (i != unsignImageList.size() - 1) {
                builder.append(",");
            }
        }

        return signImagePath(builder.toString()).map(new Func1<String, ImageSignListBean>() {
            @Override
            public ImageSignListBean call(String s) {
                Logc.debug("===>>>handleSignImagePath, http,,, s: " + s);

                // The local signImageList holds the cleaned input paths, while the inner
                // unsignImageList (which shadows the outer one) holds the resolver's reply split
                // on commas; each goes to the bean field shown below, and the path map stays
                // empty. Example: reply "u1,u2" for inputs [a.jpg, b.jpg] gives sign list [u1, u2]
                // and unsigned list [a.jpg, b.jpg].
                ImageSignListBean bean = new ImageSignListBean();
                List<String> signImageList = new ArrayList<>(unsignImageList);
                List<String> unsignImageList = new ArrayList<>();

                HashMap<String, String> signedpathMap = new HashMap<>(signImageList.size());

                if (!TextUtils.isEmpty(s)) {
                    if (s.contains(",")) {
                        unsignImageList.addAll(Arrays.asList(s.split(",")));
                    } else {
                        unsignImageList.add(s);
                    }
                }

                Logc.debug("===>>>handleSignImagePath, http,,,,,,,," + unsignImageList);

                bean.setSignImageList(unsignImageList);
                bean.setSignImagePathMap(signedpathMap);
                bean.setUnSignImageList(signImageList);

                return bean;
            }
        });
    }


    /**
     * Splits a comma-joined string and skips empty pieces: "a,,b" gives [a, b]. A string without
     * commas gives a one-element list, and null or empty input gives an empty list. Each call
     * returns a new mutable list.
     */
    protected List<String> splitImagePaths(String imagePaths) {
        final List<String> paths = new ArrayList<>();

        if (!TextUtils.isEmpty(imagePaths)) {
            if (imagePaths.contains(",")) {
                String[] split = imagePaths.split(",");
                if (split != null && split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        String s = split[i];
                        if (TextUtils.isEmpty(s)) {
                            continue;
                        }

                        paths.add(s);
                    }
                }
            } else {
                paths.add(imagePaths);
            }
        }

        return paths;
    }

    /**
     * Strips everything from "/?sign=" onward, so "h/p.jpg/?sign=abc" becomes "h/p.jpg". Null,
     * empty or unsigned paths are returned unchanged, as is a path that ends right at "/?sign=".
     * The split pattern escapes "?" because split takes a regex.
     */
    protected String removeSignQuery(String imagePath) {
        //后面的参数要去掉: 从 ?开始
        if (TextUtils.isEmpty(imagePath)) {
            return imagePath;
        }

        if (!imagePath.contains("/?sign=")) {
            return imagePath;
        }

        String[] split = imagePath.split("/\\?sign=");
        if (split != null && split.length > 1) {
            return split[0];
        }

        return imagePath;
    }

    /**
     * Returns a new list of the paths with their signatures removed, in input order, with empty
     * entries dropped. Null or empty input is returned as the same reference rather than a copy,
     * so callers must not assume a fresh list.
     */
    public List<String> removeSignList(final List<String> list) {
        if (list == null || list.size() == 0) {
            return list;
        }

        final List<String> imageList = new ArrayList<>();
        for (String item : list) {
            Logc.debug("--->>>removeSignList, item: "+item);

            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (!item.contains("sign=")) {
                imageList.add(item);
                continue;
            }

            //后面的参数要去掉: 从 ?开始
            String[] split = item.split("sign=");

            Logc.debug("--->>>removeSignList, split: "+ Arrays.toString(split));
            if (split.length > 1) {
                String head = split[0];
                head = head.substring(0, head.length()-1);
                imageList.add(head);

            }
        }
        return imageList;
    }


    /**
     * Sends one file as a multipart form containing the app id, an image directory, the current
     * timestamp, the access token and the file under "upfile", then maps the reply to its URL. An
     * empty path emits an empty string without a request. The file is always labelled image/jpg,
     * whatever its real type.
     */
    protected Observable<String> uploadTelecomImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return Observable.just("");
        }

        File file = new File(imagePath);
        RequestBody type = RequestBody.create(MediaType.parse("image/jpg"), file);

        MultipartBody.Builder multipartBuilder1 = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("appId", AppConstant.APPID)
                .addFormDataPart("dir", "image")
                .addFormDataPart("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()))
                .addFormDataPart("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());

        multipartBuilder1.addFormDataPart("upfile", file.getName(), type);
        List<MultipartBody.Part> parts = multipartBuilder1.build().parts();

        return BaseApi.getInstance().tagMultiClassPlain("/v4/web/telecom/file/upload", parts, UploadImageResultBean.class).map(new Func1<UploadImageResultBean, String>() {
            @Override
            public String call(UploadImageResultBean uploadImageResultBean) {
                return uploadImageResultBean.getUrl();
            }
        });


    }

    //请求腾讯云，上传图片
    protected Observable<String> uploadTencentImage(String imagePath) {
        // Works like uploadTelecomImage but sends only the app id and the file, under the "file"
        // field, to the Tencent Cloud upload path. uploadImageList uses it for local paths.
        if (TextUtils.isEmpty(imagePath)) {
            return Observable.just("");
        }

        File file = new File(imagePath);
        RequestBody type = RequestBody.create(MediaType.parse("image/jpg"), file);

        MultipartBody.Builder multipartBuilder1 = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("appId", AppConstant.APPID);

        multipartBuilder1.addFormDataPart("file", file.getName(), type);
        List<MultipartBody.Part> parts = multipartBuilder1.build().parts();

        return BaseApi.getInstance().tagMultiClassPlain("/v4/web/tencentcloud/upload", parts, UploadImageResultBean.class).map(new Func1<UploadImageResultBean, String>() {
            @Override
            public String call(UploadImageResultBean uploadImageResultBean) {
                return uploadImageResultBean.getUrl();
            }
        });
    }

    /**
     * The upload starts on the io scheduler when the returned Observable is subscribed; its result
     * and errors are also logged.
     */
    protected Observable<String> uploadImageAsync(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return Observable.just("");
        }

        final File file = new File(imagePath);

        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber1) {
                // Starts the upload anew for each subscription. Values arriving after
                // unsubscription are dropped, while completion and errors still pass through.
                TencentManager.getInstance(CommonConfig.getContext()).uploadFile(file, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logc.debug("===>>>unsafeCreate, uploadImage3,,, onCompleted");
                        subscriber1.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logc.debug("===>>>unsafeCreate, uploadImage3,,, onError, e: " + e);
                        subscriber1.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Logc.debug("===>>>unsafeCreate, uploadImage3,,, onNext, s: " + s);
                        if (!subscriber1.isUnsubscribed()) {
                            subscriber1.onNext(s);
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                               @Override
                               public void call(String s) {
                                   Logc.debug("===>>>unsafeCreate, result: " + s);
                               }
                           })
                .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                Logc.debug("===>>>unsafeCreate, e: " + throwable);
                            }
                        });
    }


    //普通上传图片
    protected Observable<String> uploadImage(final String imagePath) {
        // Same as uploadImageWithEncoding with encoding off, so the uploaded location is emitted
        // exactly as TencentManager returns it.
        return uploadImageWithEncoding(imagePath, false);

    }

    /**
     * Uploads through TencentManager with no schedulers applied, unlike uploadImageAsync. With
     * encode set, each emitted location is URL-encoded as UTF-8, so "a b/c" becomes "a+b%2Fc"; if
     * encoding throws, the raw value is emitted instead.
     */
    protected Observable<String> uploadImageWithEncoding(final String imagePath, final boolean encode) {
        if (TextUtils.isEmpty(imagePath)) {
            return Observable.just("");
        }

        final File file = new File(imagePath);

        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber1) {
                TencentManager.getInstance(CommonConfig.getContext()).uploadFile(file, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logc.debug("===>>>unsafeCreate, uploadImage3,,, onCompleted");
                        subscriber1.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logc.debug("===>>>unsafeCreate, uploadImage3,,, onError, e: " + e);
                        subscriber1.onError(e);
                        onUploadError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Logc.debug("===>>>unsafeCreate, uploadImage3,,, onNext, s: " + s);
                        if (!subscriber1.isUnsubscribed()) {
                            if (encode) {
                                try {
                                    s = URLEncoder.encode(s, "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            subscriber1.onNext(s);
                        }
                    }
                });
            }
        });

    }

    private void onUploadError(Throwable e) {
    }


    /**
     * Uploads each local path in a list and emits all resulting locations as one comma-joined
     * string, in input order. Signatures are stripped first, so signed remote URLs come back
     * unsigned. Entries starting with "http" are treated as already remote and are not uploaded. A
     * null or empty list, or one whose entries are all dropped, emits one empty string.
     */
    protected Observable<String> uploadImageList(List<String> imageList) {
        Logc.debug("===>>>uploadImageList, list: " + imageList);
        imageList = removeSignList(imageList);
        Logc.debug("===>>>uploadImageList, imageList: " + imageList);

        if (imageList == null || imageList.size() == 0) {
            return Observable.just("");
        }

        // concatMap subscribes to one upload at a time and keeps input order. Any failed upload
        // ends the whole stream with that error, and no joined string is emitted.
        return Observable.from(imageList).concatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {

                Logc.debug("===>>>uploadImageList, 0, s: " + s);
                if (s.startsWith("http")) {
                    // A trailing comma on a remote entry is trimmed once, so it does not create an
                    // empty segment when the results are joined.
                    if (s.endsWith(",")) {
                        s = s.substring(0, s.length() - 1);
                    }

                    Logc.debug("===>>>uploadImageList, 1, s: " + s);
                    return Observable.just(s);
                }

                return uploadTencentImage(s);

            }
        }).collect(new Func0<List<String>>() {
            @Override
            public List<String> call() {
                // A fresh list is made for each subscription, so subscribing again does not append
                // to an earlier result.
                return new ArrayList<>();
            }
        }, new Action2<List<String>, String>() {
            @Override
            public void call(List<String> list, String s) {
                Logc.debug("===>>>uploadImageList, 1, s: " + s);
                list.add(s);
            }
        }).map(new Func1<List<String>, String>() {
            @Override
            public String call(List<String> list) {
                Logc.debug("===>>>uploadImageList, 2, list: " + list);

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    String s = list.get(i);
                    sb.append(s);
                    if (i != list.size() - 1) {
                        sb.append(",");
                    }
                }
                Logc.debug("===>>>uploadImageList, 2, sb: " + sb.toString());
                return sb.toString();
            }
        });
    }


}
