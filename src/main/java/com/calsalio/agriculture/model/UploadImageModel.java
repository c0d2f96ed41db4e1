/*
 * Base class for models that turn local image files into remote URLs and that strip or resolve
 * sign parameters on image paths. A single file is uploaded either as a multipart form through
 * BaseApi or through the upload manager's uploadFile, and each way is wrapped in an Observable
 * that emits the resulting URL. The list uploads strip existing sign suffixes, pass http paths
 * through unchanged, upload the others one at a time in order, and gather the results. In the
 * other direction, a comma-joined path string goes to the manager's resolveUrl, and the reply is
 * split back into a list. Every Observable-returning method turns empty input into an Observable
 * of an empty string, list or bean.
 */
package com.calsalio.agriculture.model;

import android.text.TextUtils;

import com.tortanex.arouter.bean.ImageApiResultBean;
import com.tortanex.arouter.bean.ImageSignListBean;
import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.UploadImageResultBean;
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

public abstract class UploadImageModel {

    /**
     * JSON key whose value is read as a long into the bean's expiredTime; when the key is absent,
     * the bean keeps its default.
     */
    private static final String KEY_EXPIRED_TIME = "expiredTime";


    /**
     * Reads the whole body as text and maps it with GsonUtil. A null body, an IOException while
     * reading (which is only printed) or an empty body all give null rather than throwing. An
     * OkHttp body can be read only once, so it is consumed after this call.
     */
    private ImageApiResultBean parseApiResult(ResponseBody responseBody) {
        if (responseBody == null) {
            return null;
        }
        String responseString = null;
        try {
            responseString = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        return GsonUtil.getInstance().toObject(responseString, ImageApiResultBean.class);

    }

    /**
     * Treats the response as a JSON object keyed by image path, whose values are sign suffixes,
     * and appends each suffix to its path. Example: {"a.jpg":"?s=1"} with ["a.jpg","b.jpg"] gives
     * signImageList ["a.jpg?s=1","b.jpg"] and unSignImageList ["a.jpg","b.jpg"]. A path with no
     * key, or with an empty value, stays unsigned. imagePathList must not be null. Malformed JSON
     * or a non-numeric expiredTime returns null.
     */
    private ImageSignListBean parseImageSignPath(String response, List<String> imagePathList) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            ImageSignListBean imageSignListBean = new ImageSignListBean();
            if (jsonObject.has(KEY_EXPIRED_TIME)) {
                imageSignListBean.setExpiredTime(jsonObject.getLong(KEY_EXPIRED_TIME));
            }
            List<String> unSignImageList = new ArrayList<>();
            List<String> signImageList = new ArrayList<>();
            // A duplicate path appears twice in both lists but only once in the map, because the
            // second put replaces the first.
            HashMap<String, String> signImagePathMap = new HashMap<>(imagePathList.size());

            for (String imagePath : imagePathList) {
                String signImagePath = imagePath;
                if (jsonObject.has(imagePath)) {
                    String sign = jsonObject.getString(imagePath);
                    if (!TextUtils.isEmpty(sign)) {
                        signImagePath += sign;
                    }
                }
                // An entry is skipped only when the path and the sign are both empty, so the two
                // lists stay the same length and index-aligned.
                if (!TextUtils.isEmpty(signImagePath)) {
                    unSignImageList.add(imagePath);
                    signImageList.add(signImagePath);
                    signImagePathMap.put(imagePath, signImagePath);
                }
            }


            imageSignListBean.setSignImageList(signImageList);
            imageSignListBean.setSignImagePathMap(signImagePathMap);
            imageSignListBean.setUnSignImageList(unSignImageList);
            return imageSignListBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void handleSignImagePath(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        BaseApi.getInstance()
                .tagMapClassPlain6(
                        "/v4/web/tencentcloud/sign",
                        new ReqParamsMerge()
                                .addParam("appId",
                                        AppConstant.APPID)
                                .addParam("filePaths",
                                        imagePath)
                                .buildParams(),
                        String.class).map(new Func1<String, ImageSignListBean>() {
            @Override
            public ImageSignListBean call(String s) {
                return parseImageSignPath(s, imagePath);
            }
        });

    }

    /**
     * Resolves a path string, which may be several paths joined by commas as
     * handleSignImagePath1(List) builds it, through the manager's resolveUrl; nothing happens
     * until the Observable is subscribed. An empty path emits "" without calling the manager. No
     * scheduler is set, so resolveUrl is called on the subscribing thread.
     */
    protected Observable<String> handleSignImagePath1(final String imagePath) {

        if (TextUtils.isEmpty(imagePath)) {
            return Observable.just("");
        }
        Logc.info("===>>>unsafeCreate, handleSignImagePath1,,, imagePath: " + imagePath);
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                TencentManager.getInstance(CommonConfig.getContext()).resolveUrl(CommonConfig.getContext(), imagePath, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logc.info("===>>>unsafeCreate, handleSignImagePath1,,, onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logc.info("===>>>unsafeCreate, handleSignImagePath1,,, onError, e: " + e);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Logc.info("===>>>unsafeCreate, handleSignImagePath1,,, onNext, s: " + s);
                        // A value is dropped once the downstream has unsubscribed, while
                        // onCompleted and onError are forwarded either way.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(s);
                        }
                    }
                });
            }
        });
    }

    /**
     * Splits a comma-separated picture field into paths and never returns null. "a.jpg" gives
     * ["a.jpg"], and "a.jpg,,b.jpg," gives ["a.jpg","b.jpg"] because empty pieces are skipped.
     */
    protected List<String> parseImageList(String picture) {
        List<String> imageList = new ArrayList<>();
        if (TextUtils.isEmpty(picture)) {
            return imageList;
        }
        if (!picture.contains(",")) {
            imageList.add(picture);
            return imageList;
        }

        String[] pictureList = picture.split(",");
        if (pictureList != null && pictureList.length > 0) {
            for (int i = 0; i < pictureList.length; i++) {
                String pictureItem = pictureList[i];
                if (!TextUtils.isEmpty(pictureItem)) {
                    imageList.add(pictureItem);
                }
            }
        }
        return imageList;
    }

    public List<String> removeSignList(List<String> pathList) {
        if (pathList == null || pathList.size() == 0) {
            return pathList;
        }
        List<String> returnPathList = new ArrayList<>();

        for (String pathItem : pathList) {
            Logc.debug("--->>>removeSignList, item: " + pathItem);
            if (TextUtils.isEmpty(pathItem)) {
                continue;
            }
            if (!pathItem.contains("sign=")) {
                returnPathList.add(pathItem);
                continue;
            }

            String[] pathItemSplit = pathItem.split("sign=");
            Logc.debug("--->>>removeSignList, split: " + Arrays.toString(pathItemSplit));
            // A path that ends in "sign=" splits into a single piece, because String.split drops
            // trailing empty strings, so that path is left out of the result.
            if (pathItemSplit.length > 1) {
                String item = pathItemSplit[0];
                // drop the separator character in front of "sign="
                returnPathList.add(item.substring(0, item.length() - 1));
            }
        }

        return returnPathList;
    }

    private void checkFileNotFoundException(Throwable throwable) {
    }

    /**
     * Uploads one file as a multipart form with appId, dir, timestamp, access token and the file
     * under "upfile", then maps the reply to its URL. The form is built when this method is
     * called, so the timestamp and token are the ones current at call time, even if subscription
     * comes later. The file part is always labelled image/jpg, whatever the file type.
     */
    protected Observable<String> uploadImage(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return Observable.just("");
        }

        File fileItem = new File(filePath);
        // A File-based RequestBody reads the file only when the body is written during the
        // request, so a missing file shows up as an error at that point, not here.
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpg"), fileItem);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        List<MultipartBody.Part> parts = builder.addFormDataPart("appId", AppConstant.APPID)
                .addFormDataPart("dir", "image")
                .addFormDataPart("timestamp", String.valueOf(
                        TokenManager.getInstance().getTimestamp()))
                .addFormDataPart("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken())
                .addFormDataPart("upfile", fileItem.getName(), imageBody).build().parts();

        return BaseApi.getInstance()
                .tagMultiClassPlain("/v4/web/telecom/file/upload",
                        parts, UploadImageResultBean.class)
                .map(new Func1<UploadImageResultBean, String>() {
                    @Override
                    public String call(UploadImageResultBean imageBean) {


                        return imageBean.getUrl();
                    }
                });
    }

    /**
     * A smaller form than uploadImage: only appId and the file under "file", with no timestamp or
     * token. Both list methods use this uploader for local paths.
     */
    protected Observable<String> uploadImage2(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return Observable.just("");
        }

        File fileItem = new File(filePath);
        RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpg"), fileItem);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        List<MultipartBody.Part> parts = builder.addFormDataPart("appId", AppConstant.APPID)
                .addFormDataPart("file", fileItem.getName(), imageBody).build().parts();

        return BaseApi.getInstance()
                .tagMultiClassPlain("/v4/web/tencentcloud/upload",
                        parts, UploadImageResultBean.class)
                .map(new Func1<UploadImageResultBean, String>() {
                    @Override
                    public String call(UploadImageResultBean imageBean) {


                        return imageBean.getUrl();
                    }
                });
    }

    /**
     * The upload starts when the returned Observable is subscribed; its result and errors are also
     * logged.
     */
    protected Observable<String> uploadImage3(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return Observable.just("");
        }

        File file = new File(filePath);

        // uploadFile is started inside the OnSubscribe, so each new subscriber starts its own
        // upload. subscribeOn(io) keeps that call off the main thread, and results are delivered
        // on the main thread.
        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                TencentManager.getInstance(CommonConfig.getContext()).uploadFile(file, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logc.info("===>>>unsafeCreate, uploadImage3,,, onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logc.info("===>>>unsafeCreate, uploadImage3,,, onError, e: " + e);
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Logc.info("===>>>unsafeCreate, uploadImage3,,, onNext, s: " + s);
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(s);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                Logc.info("===>>>unsafeCreate, result: " + s);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                Logc.info("===>>>unsafeCreate, e: " + throwable);
            }
        });
    }

    /**
     * Uploads through the manager without URL encoding the result.
     */
    protected Observable<String> uploadImage4(String filePath) {
        return uploadImage4(filePath, false);
    }

    /**
     * Results keep the input order. Paths starting with "http" are kept without upload, less any
     * trailing comma. Empty input emits "".
     */
    protected Observable<String> uploadImageList(List<String> imageList) {
        Logc.debug("===>>>uploadImageList, list: " + imageList);
        // Sign suffixes are stripped first, so a signed http path comes back unsigned. A null
        // list, or one whose items are all empty, takes the empty-string branch below.
        List<String> list = removeSignList(imageList);
        Logc.debug("===>>>uploadImageList, imageList: " + list);
        if (list == null || list.size() == 0) {
            return Observable.just("");
        }

        return Observable.from(list)
                .concatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        Logc.debug("===>>>uploadImageList, 0, s: " + s);
                        if (s.startsWith("http")) {
                            if (s.endsWith(",")) {
                                s = s.substring(0, s.length() - 1);
                            }
                            Logc.debug("===>>>uploadImageList, 1, s: " + s);
                            return Observable.just(s);
                        } else {
                            Observable<String> observable = uploadImage2(s);
                            return observable;
                        }
                    }
                })
                .collect(new Func0<List<String>>() {
                    @Override
                    public List<String> call() {
                        return new ArrayList<>();
                    }
                }, new Action2<List<String>, String>() {
                    @Override
                    public void call(List<String> list, String s) {
                        Logc.debug("===>>>uploadImageList, 1, s: " + s);
                        list.add(s);
                    }
                })
                .map(new Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> list) {
                        Logc.debug("===>>>uploadImageList, 2, list: " + list);
                        // Puts a comma between items and none at the end, so a single item comes
                        // back unchanged.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            sb.append(list.get(i));
                            if (i != list.size() - 1) {
                                sb.append(",");
                            }

                        }
                        Logc.debug("===>>>uploadImageList, 2, sb: " + sb.toString());
                        return sb.toString();
                    }
                });


    }

    /**
     * concatMap keeps results in input order. Empty input emits an empty
     * list.
     */
    protected Observable<List<String>> uploadImageList2(List<String> imageList) {
        // Same stripping, pass-through and ordered upload as uploadImageList, but the collected
        // list itself is emitted instead of a joined string.
        Logc.debug("===>>>uploadImageList, list: " + imageList);
        List<String> list = removeSignList(imageList);
        Logc.debug("===>>>uploadImageList, imageList: " + list);
        if (list == null || list.size() == 0) {
            return Observable.just(new ArrayList<String>());
        }


        return Observable.from(list)
                .concatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        Logc.debug("===>>>uploadImageList, 0, s: " + s);
                        if (s.startsWith("http")) {
                            if (s.endsWith(",")) {
                                s = s.substring(0, s.length() - 1);
                            }
                            Logc.debug("===>>>uploadImageList, 1, s: " + s);
                            return Observable.just(s);
                        } else {
                            Observable<String> observable = uploadImage2(s);
                            return observable;
                        }
                    }
                })
                .collect(new Func0<List<String>>() {
                    @Override
                    public List<String> call() {
                        return new ArrayList<>();
                    }
                }, new Action2<List<String>, String>() {
                    @Override
                    public void call(List<String> list, String s) {
                        Logc.debug("===>>>uploadImageList, 1, s: " + s);
                        list.add(s);
                    }
                });


    }

    protected Observable<String> uploadImage4(String filePath, final boolean needEncodeUrl) {

        if (TextUtils.isEmpty(filePath)) {
            return Observable.just("");
        }

        final File file = new File(filePath);

        return Observable.unsafeCreate(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                TencentManager.getInstance(CommonConfig.getContext()).uploadFile(file, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        Logc.info("===>>>unsafeCreate, uploadImage3,,, onCompleted");
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logc.info("===>>>unsafeCreate, uploadImage3,,, onError, e: " + e);
                        subscriber.onError(e);
                        checkFileNotFoundException(e);
                    }

                    @Override
                    public void onNext(String s) {
                        Logc.info("===>>>unsafeCreate, uploadImage3,,, onNext, s: " + s);
                        if (!subscriber.isUnsubscribed()) {
                            if (needEncodeUrl) {
                                try {
                                    // Every Java platform must support UTF-8, so this catch is not
                                    // expected to run; if it did, the URL would be passed on
                                    // unencoded.
                                    s = URLEncoder.encode(s, "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            subscriber.onNext(s);
                        }
                    }
                });
            }
        });

    }

    /**
     * Resolves sign URLs for a list of paths in one call. Signs are stripped, the paths are joined
     * with commas and passed to the string overload, and each reply is split back on commas into
     * signImageList. unSignImageList gets a copy of the cleaned paths, so ["a.jpg?sign=k","b.jpg"]
     * is sent as "a.jpg,b.jpg". signImagePathMap stays empty, and the two lists line up by index
     * only if the reply has one entry per path in the same order.
     */
    protected Observable<ImageSignListBean> handleSignImagePath1(List<String> imageList) {
        if (imageList == null || imageList.size() == 0) {
            return Observable.just(new ImageSignListBean());
        }

        final List<String> cleanedList = removeSignList(imageList);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cleanedList.size(); i++) {
            sb.append(cleanedList.get(i));
            if (i != cleanedList.size() - 1) {
                sb.append(",");
            }
        }

        return handleSignImagePath1(sb.toString())
                .map(new Func1<String, ImageSignListBean>() {
                    @Override
                    public ImageSignListBean call(String s) {
                        Logc.debug("===>>>handleSignImagePath, http,,, s: " + s);
                        ImageSignListBean imageSignListBean = new ImageSignListBean();
                        ArrayList<String> signList = new ArrayList<>(cleanedList);
                        List<String> signImageList = new ArrayList<>();
                        HashMap<String, String> signImagePathMap = new HashMap<>(cleanedList.size());

                        // An empty reply, such as the "" emitted when every cleaned path was
                        // empty, gives an empty signImageList. split also drops trailing empty
                        // pieces, so "u1,u2," gives two items.
                        if (!TextUtils.isEmpty(s)) {
                            if (s.contains(",")) {
                                String[] split = s.split(",");
                                signImageList.addAll(Arrays.asList(split));
                            } else {
                                signImageList.add(s);
                            }
                        }

                        Logc.debug("===>>>handleSignImagePath, http,,,,,,,," + signImageList);
                        imageSignListBean.setSignImageList(signImageList);
                        imageSignListBean.setSignImagePathMap(signImagePathMap);
                        imageSignListBean.setUnSignImageList(signList);
                        return imageSignListBean;
                    }
                });
    }


    /**
     * Cuts a single path at the first "/?sign="; the '?' is escaped because split takes a regex.
     * "x/a.jpg/?sign=k" gives "x/a.jpg". A path ending in "/?sign=" splits into one piece and is
     * returned whole, suffix included, while a path starting with it gives "".
     */
    protected String removeSignList(String cleaningItem) {
        if (TextUtils.isEmpty(cleaningItem)) {
            return cleaningItem;
        }
        if (!cleaningItem.contains("/?sign=")) {
            return cleaningItem;
        }
        String[] pathItemSplit = cleaningItem.split("/\\?sign=");
        String cleanedItem;
        if (pathItemSplit != null && pathItemSplit.length > 1) {
            cleanedItem = pathItemSplit[0];
        } else {
            cleanedItem = cleaningItem;
        }

        return cleanedItem;
    }


    /**
     * Single-path counterpart of the list parser, with one difference: the sign value is stored on
     * its own instead of being appended to the path. A path missing from the reply, or mapped to
     * an empty value, gives empty lists; bad JSON returns null.
     */
    private ImageSignListBean parseImageSignPath(String response, String imagePath) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            ImageSignListBean imageSignListBean = new ImageSignListBean();
            if (jsonObject.has(KEY_EXPIRED_TIME)) {
                imageSignListBean.setExpiredTime(jsonObject.getLong(KEY_EXPIRED_TIME));
            }
            List<String> unSignImageList = new ArrayList<>(1);
            List<String> signImageList = new ArrayList<>(1);
            HashMap<String, String> signImagePathMap = new HashMap<>(1);

            if (jsonObject.has(imagePath)) {
                String sign = jsonObject.getString(imagePath);
                if (!TextUtils.isEmpty(sign)) {
                    unSignImageList.add(imagePath);
                    signImageList.add(sign);
                    signImagePathMap.put(imagePath, sign);
                }

            }

            imageSignListBean.setSignImageList(signImageList);
            imageSignListBean.setSignImagePathMap(signImagePathMap);
            imageSignListBean.setUnSignImageList(unSignImageList);
            return imageSignListBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
