/*
 * Builds one COS client and TransferManager at construction and uses them to upload files and to
 * presign COS URLs. Uploads and presigns first look for a credential cached under the "credential"
 * key in ACache. When that entry is absent or expired they fetch one through TencentApi, cache it,
 * then continue, because SessionCredentialProvider reads the same entry whenever the COS client
 * needs keys. The bucket and public host depend on useTest and isLoggedIn, results reach the
 * caller through UploadResultListener, and pause, resume and cancel act on the latest upload task.
 */
package com.calsalio.tencentsdk;

import android.content.Context;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.PresignedUrlRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TencentManager {

	
	/**
	 * startUpload's switch maps these extension values to fixed suffixes; any other string becomes
	 * the suffix as given.
	 */
	public static final String IMAGE_EXTENSION = "png";
	public static final String VIDEO_EXTENSION = "mp4";
    
	private String appId = "YOUR_COS_APP_ID";
	private String region = "ap-guangzhou";

	private String bucket = "sample-cos";

	/**
	 * Each environment has a host name, a pic host and a bucket. isCosUrl and bucketForUrl match
	 * URLs against the pic host strings, while getCosHost returns either kind.
	 */
	private String cosHost = "http://cos.assets-one.example";
	private String cosPicHost = "http://pic.cos.assets-one.example";

	private String testBucket = "sample-test";
	private String testHost = "http://stage.assets-two.example";
    private String testPicHost = "http://pic.stage.assets-two.example";

	private String openBucket = "sample";
	private String openHost = "http://open.assets-two.example";
	private String openPicHost = "http://pic.open.assets-two.example";

	private String skipBucket = "skip-app";
	private String secretHost = "http://secret.assets-three.example";
	private String secretPicHost = "http://pic.secret.assets-three.example";

    private String testBucket2 = "test";
    private String testHost2 = "http://qa.assets-two.example";
    private String testPicHost2 = "http://pic.qa.assets-two.example";

    private String dpHost ="https://dp.assets-one.example";

	private static TencentManager instance;
	/**
	 * Overwritten on every getInstance call, so cache lookups use the latest context, but the COS
	 * client keeps the one present when the singleton was built.
	 */
	private static Context appContext;
    /**
     * Percentage 0 to 100 of the current upload, written by the progress listener and read by the
     * progress observable; reset to 0 when an upload starts.
     */
    int uploadProgress;
    
	private CosXmlServiceConfig cosConfig;

	private CosXmlService cosXmlService;

    private TransferManager transferManager;

    /**
     * Only the most recent upload is kept; starting another replaces it, so pause, resume and
     * cancel cannot reach earlier ones.
     */
    private COSXMLUploadTask uploadTask;
    
    

    // Queries LoginApi.isLogin() of the login SDK by reflection; false if that fails.
    public static boolean isLoggedIn() {
        try {
            Class clazz = Class.forName("com.calsalio.hetloginbizsdk.api.login.LoginApi");
            Constructor constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object o = constructor.newInstance();
            Method method = clazz.getMethod("isLogin");
            // A false result, including one from a failed lookup, selects the test bucket and test
            // host in getBucket and getCosHost and the WithSign gateway path in TencentApi.
            return (Boolean) method.invoke(o);
        } catch (Exception ignored) {
        }
        return false;
    }

	public static TencentManager getInstance(Context context) {
    	appContext = context;
        if (instance == null) {
            synchronized (TencentManager.class) {
                if (instance == null) {
                	instance = new TencentManager();
                }
            }
        }
        return instance;
    }
    
	private TencentManager(){
		// The COS service is built here from appContext, so the first getInstance call must pass a
		// usable context.
		initCosService();
	}

    public void pauseUpload(){
        if(uploadTask != null){
            uploadTask.pause();
        }
    }
    
    public void resumeUpload(){
        if(uploadTask != null){
            uploadTask.resume();
        }
    }
    
    public void cancelUpload(){
        if(uploadTask != null){
            uploadTask.cancel();
        }
    }
    
	/**
	 * Same as uploadFileWithProgress without a progress callback: png key, non-test bucket,
	 * host-name URL.
	 */
	public void uploadFile(File file, Subscriber subscriber){
        uploadFileWithProgress(file, null, subscriber);
	}
    
    /**
     * Non-COS URLs, null included, come back unchanged. COS URLs are presigned locally with the
     * COS client, after fetching credentials if the cached one is missing or expired. With a null
     * subscriber nothing is emitted, but the fetch still runs.
     */
    public void resolvePresignedUrl(Context context, final String url, final Subscriber<String> subscriber){
        if(!isCosUrl(url)){
            if(subscriber != null){
                subscriber.onNext(url);
                subscriber.onCompleted();
            }
            return;
        }
        final TencentBean bean = (TencentBean) ACache.get(appContext).getAsObject("credential");
        final long nowTime = System.currentTimeMillis()/1000;
        // The credential counts as valid only when data and credentials are present and the
        // current epoch second is below expiredTime; at exactly expiredTime it is fetched again.
        if(bean != null
                && bean.getData() != null
                && bean.getData().getCredentials() != null
                && nowTime < bean.getData().getExpiredTime()){
            if(subscriber != null){
                subscriber.onNext(presignUrl(url));
                subscriber.onCompleted();
            }
            return;
        }

        final Subscriber<TencentBean> credentialSubscriber = new rx.Subscriber<TencentBean>(){
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(subscriber != null){
                    subscriber.onError(e);
                }
            }

            @Override
            public void onNext(TencentBean tencentBean) {
                if(subscriber != null){
                    subscriber.onNext(presignUrl(url));
                    subscriber.onCompleted();
                }
            }
        };

        TencentApi.getInstance().requestCredentials(appContext).map(new Func1<String, TencentBean>() {

            @Override
            public TencentBean call(String t) {
                // The parsed credential is cached before onNext runs, so SessionCredentialProvider
                // finds it when presignUrl makes the COS client ask for keys.
                TencentBean bean = GsonUtil.getInstance().toObject(t, TencentBean.class);
                ACache.get(appContext).put("credential", bean);
                credentialSubscriber.onCompleted();
                return bean;
            }

        }).subscribe(credentialSubscriber);
    }

    /**
     * Unlike resolvePresignedUrl, COS URLs here are signed by the server through
     * TencentApi.fetchSignedUrl, so no COS credentials are needed.
     */
    public void resolveUrl(Context context, final String url, Subscriber<String> subscriber) {
        if(!isCosUrl(url)){
            if(subscriber != null){
                subscriber.onNext(url);
                subscriber.onCompleted();
            }
            return;
        }
        TencentApi.getInstance().fetchSignedUrl(context, url, subscriber);
    }
    
	public void startUpload(final File file, final Action1<Integer> progress, final Subscriber subscriber, final boolean useTest, final boolean useHost, final String extension){
		// A null file or subscriber ends the call silently with no emission.
		if(file == null || subscriber == null){
			return;
		}
        TencentBean bean = (TencentBean) ACache.get(appContext).getAsObject("credential");
        long nowTime = System.currentTimeMillis()/1000;
        if(bean != null
                && bean.getData() != null
                && bean.getData().getCredentials() != null
                && nowTime < bean.getData().getExpiredTime()){
            uploadWithCredential(bean, file, progress, subscriber, useTest, useHost, extension);
            return;
        }

        Subscriber<TencentBean> credentialSubscriber = new rx.Subscriber<TencentBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(subscriber != null){
                    subscriber.onError(e);
                }
            }

            @Override
            public void onNext(TencentBean tencentBean) {
                uploadWithCredential(tencentBean, file, progress, subscriber, useTest, useHost, extension);
            }
        };

        // A failed credential request reaches subscriber.onError and no upload starts. On success
        // the cache is written before uploadWithCredential runs.
        TencentApi.getInstance().requestCredentials(appContext).map(new Func1<String, TencentBean>() {

            @Override
            public TencentBean call(String t) {
                TencentBean bean = GsonUtil.getInstance().toObject(t, TencentBean.class);
                ACache.get(appContext).put("credential", bean);
                credentialSubscriber.onCompleted();
                return bean;
            }

        }).subscribe(credentialSubscriber);
	}
    
    private void uploadWithCredential(final TencentBean bean, final File file, final Action1<Integer> progress, final Subscriber subscriber, final boolean useTest, final boolean useHost, final String extension){
        if(bean == null
                || bean.getData() == null
                || bean.getData().getCredentials() == null){
            // Checked again here because the fetch path hands over the freshly parsed object
            // unchecked.
            subscriber.onError(new Exception("credential is empty"));
            return;
        }

        uploadProgress = 0;
        // The key is the app id, a slash and a 32-character UUID with its dashes removed, plus a
        // suffix: APPID/<32 hex>.png.
        String uploadKey = AppConstant.APPID + "/" + UUID.randomUUID().toString().replace("-","");
        // extension must not be null, because a string switch throws NullPointerException on null;
        // jpg falls to default and gives .jpg.
        switch(extension) {
        	case IMAGE_EXTENSION:
        		uploadKey += ".png";
        		break;
        	case VIDEO_EXTENSION:
        		uploadKey += ".mp4";
        		break;
            default:
                uploadKey += "." + extension;
                break;
        }
        final String key = uploadKey;
        final String filePath = file.getPath();
        // Delivers the current progress value to the callback on the main thread.
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if(progress != null){
                    subscriber.onNext(uploadProgress);
                }
                subscriber.onCompleted();
            }
        });
        // Each subscription runs the create block on an io thread and reads uploadProgress at that
        // moment, so the value handed to the main-thread callback can be newer than the one that
        // triggered it.
        final Observable progreaa = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        String bucket = getBucket(useTest);
        // useTest picks the bucket here and, through UploadResultListener, the host of the success
        // URL; the new task replaces uploadTask.
        uploadTask = transferManager.upload(bucket, key, filePath, null);
        uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long completed, long total) {
                // 512 of 2048 bytes gives 0.25 * 100 = 25; the cast truncates the float toward
                // zero.
                uploadProgress = (int)(completed * 1.0f / total * 100);
                Logc.log("progress=" + uploadProgress);
                if(progress != null){
                    // A fresh subscription per callback, so every progress event yields one
                    // delivery.
                    progreaa.subscribe(progress);
                }
            }
        });

        // The key is passed on so the success URL is the host plus a slash plus this key.
        uploadTask.setCosXmlResultListener(new UploadResultListener(this, subscriber, useTest, useHost, key));
        uploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                Logc.log("Task state:" + state.name());
            }
        });
    }
    
    /**
     * These wrappers all pass useHost true, so success URLs use the host names, never the pic
     * hosts; this one and uploadFileWithProgress also fix useTest to false.
     */
    public void uploadFileWithExtension(final File file, final Action1<Integer> progress, final Subscriber subscriber, String extension) {
        startUpload(file, progress, subscriber, false, true, extension);
    }

    public void uploadFileWithProgress(final File file, final Action1<Integer> progress, final Subscriber subscriber) {
        startUpload(file, progress, subscriber, false, true, IMAGE_EXTENSION);
    }

	public void uploadImage(final File file, final Action1<Integer> progress, final Subscriber subscriber, final boolean useTest) {
        startUpload(file, progress, subscriber, useTest, true, IMAGE_EXTENSION);
    }
    
    public void uploadImageWithExtension(final File file, final Action1<Integer> progress, final Subscriber subscriber, final boolean useTest, String extension) {
        startUpload(file, progress, subscriber, useTest, true, extension);
    }

    // Presigns the object path and puts the original URL's scheme and host back in place.
    private String presignUrl(String url) {
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            // cosUrl is everything after the first occurrence of the host, which is the path and
            // query: for host H and path /a/b.png it is /a/b.png.
            String cosUrl = url.substring(url.indexOf(host) + host.length());
            // The bucket comes from the URL's host via bucketForUrl, and the request asks for a
            // GET signature.
            PresignedUrlRequest request = new PresignedUrlRequest(bucketForUrl(url), cosUrl);
            request.setRequestMethod("GET");

            String signedUrl = cosXmlService.getPresignedURL(request);
            URL urlObjWithSignature = new URL(signedUrl);
            String cosUrlWithSignature = urlObjWithSignature.getProtocol() + "://" + urlObjWithSignature.getHost();
            String urlWithSignature = urlObj.getProtocol() + "://" + urlObj.getHost();
            // The replacement is a plain string match on the signed URL's scheme and host, so the
            // path and signature query stay exactly as signed.
            return signedUrl.replace(cosUrlWithSignature, urlWithSignature);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields an empty string, which callers emit as a normal value rather
            // than an error.
            return "";
        }
    }

    // Picks the bucket that matches the URL's host, falling back to the test bucket.
    private String bucketForUrl(String url) {
        // Malformed URLs also end with the test bucket, since the catch leaves this default.
        String bucket = testBucket;
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            // contains checks whether a configured pic host string includes the parsed host, and
            // the first matching branch wins.
            if(cosPicHost.contains(host)){
                bucket = this.bucket;
            } else if (testPicHost.contains(host)) {
                bucket = testBucket;
            } else if (openPicHost.contains(host)) {
                bucket = openBucket;
            } else if (secretPicHost.contains(host)) {
                bucket = skipBucket;
            } else if (testPicHost2.contains(host)) {
                bucket = testBucket2;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return bucket;
    }

    /**
     * Null or malformed URLs count as non-COS; a URL counts when any pic host string contains its
     * host.
     */
    private boolean isCosUrl(String url) {
        try {
            if (url != null) {
                URL urlObj = new URL(url);
                String host = urlObj.getHost();
                return cosPicHost.contains(host) || testPicHost.contains(host)
                        || openPicHost.contains(host) || secretPicHost.contains(host)
                        || testPicHost2.contains(host);
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void initCosService(){

    	cosConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(appId, region)
                .setDebuggable(false)
                .setConnectionTimeout(50000)
                .setSocketTimeout(50000)
                .builder();

        // The provider reads the credential cache only when the COS client asks for keys, so it
        // can be built before any credential is cached.
        SessionCredentialProvider credentialProvider = new SessionCredentialProvider();
        
        cosXmlService = new CosXmlService(appContext, cosConfig, credentialProvider);

        TransferConfig transferConfig = new TransferConfig.Builder().build();

        transferManager = new TransferManager(cosXmlService, transferConfig);
    }
    
    /**
     * useHostName picks the host-name group over the pic-host group. Within a group, useTest or a
     * logged-out user gives the test entry: useHostName true, useTest false and logged in gives
     * cosHost.
     */
    public String getCosHost(boolean useTest, boolean useHostName){
    	if(useHostName){
    		if(useTest){
    			return testHost;
    		} else {
    			return isLoggedIn() ? cosHost : testHost;
    		}
    	} else {
    		if(useTest){
    			return testPicHost;
    		} else {
                return isLoggedIn() ? cosPicHost : testPicHost;
    		}
    	}
    }
    
    public String getHost2(){
        return AppGlobalHost.getHost();
    }
    
    public String getBucket(boolean useTest){
    	if(useTest){
    		return testBucket;
    	} else {
            return isLoggedIn() ? bucket : testBucket;
    	}
    }

    // Builds session credentials from the cached temporary keys.
    public class SessionCredentialProvider extends BasicLifecycleCredentialProvider {
        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // Needs the credential cache entry with data and credentials, which the upload and
            // presign paths store beforehand; a missing entry throws NullPointerException here.
            // The credentials start now and end at the cached expiredTime.
            TencentBean result = (TencentBean) ACache.get(appContext).getAsObject("credential");
            DataBean dataBean = result.getData();
            CredentialsBean credentialsBean = dataBean.getCredentials();
            String tmpSecretId = credentialsBean.getTmpSecretId();
            String tmpSecretKey = credentialsBean.getTmpSecretKey();
            String sessionToken = credentialsBean.getSessionToken();
            long expiredTime = dataBean.getExpiredTime();
            long startTime = System.currentTimeMillis() / 1000;
            QCloudLifecycleCredentials qCloudCredentials = new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
            return qCloudCredentials;
        }
	}
}
