/*
 * Hosts an education H5 page in an X5 WebView. start packs the url, title and optional query
 * params into the Intent, and initView configures the WebView and reads them back. initData then
 * attaches the JavaScript bridge and calls loadUrl, which resolves relative routes against the
 * education host using the shared auth bean and appends the params. The page asks for the session
 * through h5GetDataFromNative, image uploads go through the file chooser and onActivityResult, and
 * back presses walk the WebView history before the activity closes.
 */
package com.calsalio.agriculture.clientg.family.page;

import com.calsalio.http.manager.HostManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.edu.EduAuthBeanB;
import com.calsalio.agriculture.bridge.edu.EduH5ProxyBridge;
import com.calsalio.agriculture.bridge.edu.EduBridgeListener;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.education.EduAuthHelperG;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.BarUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.manager.X5WebView;
import com.calsalio.log.Logc;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EduH5ActivityG extends BaseMvpActivity implements EduBridgeListener {

    /**
     * These are the Intent extra keys; params travels under the literal key "params".
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private X5WebView webView;

    private String url;
    private String title;
    private HashMap<String, String> params;
    /**
     * Holds the pending WebView file chooser answer; it must receive exactly one value and is then
     * cleared.
     */
    private ValueCallback<Uri[]> uploadCallback;


    /**
     * params is a HashMap, which is Serializable, so it can travel as an Intent extra. A null map
     * is left out, and the page then loads without query params.
     */
    public static void start(Context context, String url, HashMap<String, String> params,String title) {
        Intent starter = new Intent(context, EduH5ActivityG.class);
        starter.putExtra(EXTRA_URL, url);
        starter.putExtra(EXTRA_TITLE,title);
        if(params!=null) {
            starter.putExtra("params", params);
        }
        context.startActivity(starter);
    }
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_edu_oldman_h5;
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter: the page gets its data from the WebView and the shared auth
        // helper.
        return null;
    }

    /**
     * Needs webView and url from initView, so it must run after it. The bridge is exposed before
     * loadUrl so that the first page can already call it.
     */
    @Override
    protected void initData() {
        super.initData();
        EduH5ProxyBridge edubridge = new EduH5ProxyBridge(this, this, webView, "YOUR_APP_ID", ThirdAppTokenHelper.getTeacherToken());
        // Page scripts reach the bridge under the global name bindJavaScript.
        webView.addJavascriptInterface(edubridge, "bindJavaScript");

        loadUrl();

    }

    /**
     * Builds the final address in url and loads it; an empty url loads nothing.
     */
    private void loadUrl() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // relative routes are resolved against the school's H5 host
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            EduAuthBeanB authBean = EduAuthHelperG.getInstance().getAuthBean();
            // Without an auth bean a relative route can't be resolved, so a toast is shown and
            // nothing loads.
            if (authBean == null) {
                showShortToast("暂无权限~");
                return;
            }
            String domainName = authBean.getDomainName();
            SharePreferencesUtil.getInt(this, "host_type");
            // For example, the route /notice/list becomes <eduHost>/school/m/#/notice/list, which
            // puts the route after the # of the school page.
            url = String.format("%1$s/school/m/#%2$s", HostManager.getInstance().getEduHost(), url);
        }
        if (params != null && !params.isEmpty()) {
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "navBarHeight=";
            url += BarUtils.getNavBarHeight();
            url += "&";
            for (Map.Entry<String, String> stringStringEntry : params.entrySet()) {
                url += stringStringEntry.getKey();
                url += "=";
                url += stringStringEntry.getValue();
                url += "&";
            }
            // Drops the & left after the last pair.
            url = url.substring(0, url.length() - 1);
            webView.loadUrl(url);
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    /**
     * Configures the WebView and reads the Intent extras into url, title and params, which loadUrl
     * and initTitleView use later.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView(View viewContent) {
        super.initView(viewContent);

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the page and for the bindJavaScript bridge.
        settings.setJavaScriptEnabled(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // A wide viewport with overview mode fits the page width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUserAgent(settings.getUserAgentString() + ";isApp=0");

        //support storager
        settings.setDomStorageEnabled(true);

        // cache
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // On API 21 and later, an HTTPS page may not load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Remote debugging of the page is on only in debuggable builds.
        webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    url.contains(title);
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    for (String acceptType : acceptTypes) {
                        Logc.debug("acceptType = " + acceptType);
                        if ("image/*".equals(acceptType)) {
                            // A chooser left open is answered with null first, since the WebView
                            // waits for one answer per request.
                            if (uploadCallback != null) {
                                uploadCallback.onReceiveValue(null);
                            }
                            uploadCallback = filePathCallback;
                            launchFileChooser(acceptType);
                            // Returning true tells the WebView that the app owns filePathCallback
                            // and will answer it in onActivityResult.
                            return true;
                        }
                    }
                }

                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // start stores a HashMap<String, String> here; the cast is unchecked.
        Serializable serializable = getIntent().getSerializableExtra("params");
        if (serializable != null) {
            params = (HashMap<String, String>) serializable;
        }
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        // Shows the title from the Intent; it is null when start was given none.
        titleView.setTitleText(title);
    }

    private void launchFileChooser(String acceptType) {
        switch (acceptType) {
            case "*":
                break;
            case "text/plain":
                break;
            case "image/*":
                Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1111);
                break;
            case "video/*":
                break;
            case "audio/*":
                break;
            case "video/*;image/*":
                break;
            default:
                return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also checks the pending callback, so a result that arrives with no chooser waiting is
        // ignored.
        if (requestCode == 1111 && uploadCallback != null) {
            Uri[] result = null;
            // A cancel, or a reply without a Uri, yields null. This still closes the chooser, so
            // the page can open it again.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
            uploadCallback.onReceiveValue(result);
            // Cleared so the same callback is never answered twice.
            uploadCallback = null;
        }
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public int getTitleHeight() {
        return 0;
    }

    @Override
    public int getStateHeight() {
        return 0;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void tips(String s) {

    }

    @Override
    public void h5SendDataToNative(int i, String s, String s1, IH5CallBack ih5CallBack) {

    }

    /**
     * Answers data requests from the page by action string; a null callback is logged and ignored.
     */
    @Override
    public void h5GetDataFromNative(int code, String action, IH5CallBack ih5CallBack) {
        if (ih5CallBack == null) {
            Logc.debug("ih5CallBack is null!");
            return;
        }
        if ("campus://h5get/session/get".equals(action)) {
            // Returns the shared auth bean serialized to JSON, the same object loadUrl relies on
            // for relative routes.
            ih5CallBack.onSucess(GsonUtil.getInstance().toJson(EduAuthHelperG.getInstance().getAuthBean()));
        } else if ("campus://h5get/version/get".equals(action)) {
            // version queries are not answered
        }
    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void onWebViewShow() {

    }

    @Override
    public void loadPageSucess() {

    }

    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void send(String s, IMethodCallBack iMethodCallBack) {

    }

    @Override
    public void setNavigationBarButton(String s, String s1, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarTitle(String s, String s1, String s2, String s3, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public void showActionSheet(String s, String s1, String s2, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showAlertView(String s, String s1, String s2, String s3, String s4, String s5, String s6, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showToast(String s, String s1, String s2, String s3, String s4, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void showShareActionSheet(String s, String s1, boolean b, String s2, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void hideToast() {

    }

    @Override
    public void setNavigationBarMenuItem(String s, String s1, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String s, IH5UiCallBack ih5UiCallBack) {

    }

    @Override
    public void setNavigationBarRightBarButtonItems(String s, IH5UiCallBack ih5UiCallBack) {

    }

    /**
     * Runs the back press through ActivityAndFragmentLogAop. A join point for this call is built
     * from the static onBackPressedPoint and handed to the aspect's before hook. It is then packed
     * with this activity into an EduH5ActivityAroundClosure, which is passed to
     * measureLifecycleTime.
     */
    @Override
    public void onBackPressed() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onBackPressedPoint, this, this);
            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(joinPoint);
            ActivityAndFragmentLogAop aspect = ActivityAndFragmentLogAop.getInstance();
            Object[] threadState = new Object[2];
            threadState[0] = this;
            threadState[1] = joinPoint;
            aspect.measureLifecycleTime(new EduH5ActivityAroundClosure(threadState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice leaves unchanged, whether checked or not.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Static description of onBackPressed, built once in the static initializer before any
     * instance exists.
     */
    private static JoinPoint.StaticPart onBackPressedPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("EduH5ActivityG.java", EduH5ActivityG.class);
        onBackPressedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBackPressed",
                "com.calsalio.agriculture.clientg.family.page.EduH5ActivityG", "", "", "", "void"), 366);
    }

    static {
        // Must run before the first onBackPressed, which reads onBackPressedPoint.
        initJoinPoints();
    }
    /**
     * Lets the static navigateBackOrExit reach the activity's own super.onBackPressed.
     */
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Goes back one page when the WebView has history. Only on the first page does the press close
     * the activity through the normal back handling.
     */
    static final void navigateBackOrExit(EduH5ActivityG h5Activity, JoinPoint outJoinPoint) {
        if (h5Activity.webView.canGoBack()) {
            h5Activity.webView.goBack();
        } else {
            h5Activity.callSuperOnBackPressed();
        }
    }

    // passes any throwable from the around advice on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
