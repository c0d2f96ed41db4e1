/*
 * Hosts a web page in a WebView that this activity builds itself, with a title bar set up from the
 * WebParamsBean that launch puts in the intent. initData must run initWebView before parseIntent,
 * because parseIntent changes the user agent and loads the URL on the WebView just created. A
 * page's file input flows through onShowFileChooser, handleAcceptTypes, the chooser dialog and a
 * camera or gallery activity, and comes back in onActivityResult. The shared filePathCallback must
 * be answered once on every path and then set to null. A JavaScript bridge, fullscreen video, URL
 * downloads and a share dialog also report back to the page or the user.
 */
package com.calsalio.agriculture.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.ixdaro.device.activity.DeviceDetailActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bridge.PermissionH5NativeBridge;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.agriculture.utils.FilePathUtil;
import com.calsalio.agriculture.utils.PermissionUtil;
import com.calsalio.agriculture.utils.TakeUtil;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.log.Logc;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.ui.sdk.CommonBottomDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.cyralio.base.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The JavaScript bridge built in initWebView gets this activity as its UI and data callback
 * target, so the interface methods below are how the page reaches native code.
 */
public class WebCommonActivity extends BaseMvpActivity implements IH5BridgeInterface, H5UiLauncher {
    /**
     * Used both when the video view goes into the fullscreen container and when that container
     * goes onto the window's decor view, so both fill the screen.
     */
    protected static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
            .LayoutParams.MATCH_PARENT);
    /**
     * Transparent overlay placed on the decor view while a page video is fullscreen, holding the
     * video view above the normal layout.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        // Swallows all touches so nothing beneath the fullscreen video receives them
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * launch stores the bean under this key and parseIntent reads it back, so both sides must use
     * the same key.
     */
    private static final String PARAMS_KEY = "key_params";

    private WebView webView;
    private FrameLayout webContainer;
    /**
     * The page's pending file-chooser answer. Every path that answers it sets it to null
     * afterwards, and the asynchronous paths check for null before answering.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private CommonBottomDialog chooserDialog;
    /**
     * True while the chooser dialog is open and no capture option has been picked.
     * onChooserDismissed answers null only while it is true, so that dismissing the dialog to open
     * the camera or gallery does not answer the page before the real result arrives.
     */
    private boolean callbackPending = true;
    /**
     * 0 selects the photo options and 1 the video options. handleAcceptTypes sets it before
     * showChooserDialog builds the buttons.
     */
    private int mediaType = 0;

    /**
     * Fullscreen video state. A non-null customView means fullscreen is showing, and
     * enterCustomView and exitCustomView both use it as their guard.
     */
    private FrameLayout fullscreenContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;

    private HetThirdDelegate shareDelegate;
    private CommonShareDialog shareDialog;

    /**
     * Download state. startVideoDownload rebuilds videoPath for every download, and the completion
     * toast reads it.
     */
    private BaseDownloadTask downloadTask;
    private String videoPath;
    private String videoDir;

    /**
     * Photo results first go from a content URI to a file path. A path that can't be resolved
     * answers the page with null at once. Otherwise the image is compressed asynchronously and the
     * page gets the compressed file's URI, or null if compression fails.
     */
    private void handleSelectedUri(@NotNull Uri selectedUri) {
        String picturePath = FilePathUtil.getPath(this, selectedUri);
        if (picturePath == null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else {
            FilePathUtil.CompressListener listener = new FilePathUtil.CompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    Uri result = Uri.fromFile(file);
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[]{result});
                        filePathCallback = null;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
            };
            // The answer arrives later in the listener, which is why the listener checks for a
            // null callback before using it.
            FilePathUtil.compressImage(this, picturePath, listener);
        }
    }

    /**
     * Resets callbackPending so a fresh dialog treats any dismissal as a cancel until a button is
     * picked. setupChooserButtons reads mediaType and attaches the dismiss listener to
     * chooserDialog, so it has to run after the new dialog is assigned and before show.
     */
    private void showChooserDialog() {
        callbackPending = true;
        if (chooserDialog != null) {
            chooserDialog = null;
        }
        chooserDialog = new CommonBottomDialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_or_take, null);
        setupChooserButtons(dialogView);
        chooserDialog.setContentView(dialogView);
        chooserDialog.show();
    }

    private void cancelAllDownloads() {
        // pauseAll affects every task in the downloader, not only the task this activity started.
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * Saves into a "video" folder under the app's external files directory, in a file named from
     * the current time in milliseconds, e.g. <files>/video/<millis>.mov.
     */
    private void startVideoDownload(String videoUrl) {
        String rootDir = getExternalFilesDir("").getAbsolutePath();
        videoDir = rootDir + File.separator + "video";
        videoPath = videoDir + File.separator + System.currentTimeMillis() + ".mov";
        downloadTask = FileDownloader.getImpl().create(videoUrl).setPath(videoPath).setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // On completion the toast shows the full saved path, then all tasks are
                        // paused.
                        Toast.makeText(WebCommonActivity.this, "下载完成：" + videoPath, Toast.LENGTH_LONG).show();
                        cancelAllDownloads();
                    }
                    @Override
                    protected void error(BaseDownloadTask task, Throwable ex) {
                        cancelAllDownloads();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Toast.makeText(WebCommonActivity.this, "开始下载", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }
        });
        downloadTask.start();
    }

    /**
     * Video results are passed to the page as the returned URI with no compression. An intent
     * without a data URI answers null.
     */
    private void handleIntentData(@NotNull Intent data) {
        if (data.getData() == null) {
            filePathCallback.onReceiveValue(null);
        } else {
            Uri result = data.getData();
            filePathCallback.onReceiveValue(new Uri[]{result});
        }
        filePathCallback = null;
    }

    private void handleAcceptTypes(List<String> acceptTypes) {
        if (acceptTypes.contains("image/*")) {
            mediaType = 0;
            showChooserDialog();
        } else if (acceptTypes.contains("video/*")) {
            mediaType = 1;
            showChooserDialog();
        } else {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Returns at once when not fullscreen. Otherwise it shows the status bar again, removes the
     * overlay and clears the state before telling the WebView that the custom view is hidden.
     */
    private void exitCustomView() {
        if (customView == null) {
            return;
        }

        setFullscreenFlag(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Every download the page starts goes to startVideoDownload whatever its MIME type; the other
     * arguments are not used.
     */
    private void onDownloadStartRequest(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Logc.debug("onDownloadStart = " + url);
        startVideoDownload(url);
    }

    @Override
    protected BasePresenter createPresenter() {
        // The activity uses no presenter.
        return null;
    }

    private void onTitleBackClick(View v) {
        onBackPressed();
    }

    /**
     * Passes the device bean from the launch parameters to the device detail screen, together with
     * a flag marking that it came from the web page.
     */
    private void onDeviceButtonClick(WebParamsBean params, View v) {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("DeviceBean", params.getDeviceBean());
        intent.putExtra("is_web_device", true);
        startActivity(intent);
    }

    /**
     * Each capture option clears callbackPending before dismissing, so onChooserDismissed leaves
     * the callback for onActivityResult to answer.
     */
    private void onTakePhotoClick(View v) {
        callbackPending = false;
        chooserDialog.dismiss();
        PermissionUtil.takePhotoWithPermission(this);
    }

    private void onPickImageClick(View v) {
        callbackPending = false;
        chooserDialog.dismiss();
        PermissionUtil.openGalleryWithPermission(this);
    }

    private void onRecordVideoClick(View v) {
        callbackPending = false;
        chooserDialog.dismiss();
        TakeUtil.INSTANCE.recordVideo(this);
    }

    private void onPickVideoClick(View v) {
        callbackPending = false;
        chooserDialog.dismiss();
        TakeUtil.INSTANCE.pickVideo(this);
    }

    /**
     * Leaves callbackPending true, so the dismiss that follows answers the page with null.
     */
    private void onCancelChooserClick(View v) {
        chooserDialog.dismiss();
    }

    /**
     * Runs on every dismissal, including the ones caused by the capture buttons, so
     * callbackPending decides whether this is a cancel.
     */
    private void onChooserDismissed(DialogInterface dialog) {
        if (callbackPending && filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Results that arrive when no chooser answer is pending are ignored. Any result other than
     * RESULT_OK answers null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (filePathCallback == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            return;
        }

        // camera photo, image from gallery, 101 and 103: video results
        if (requestCode == HetAvatarManager.REQUEST_CAMERA) {
            // If the camera URI is null, control falls through the chain below. The camera request
            // code matches none of its branches, so the last branch answers null.
            Uri uri = HetAvatarManager.mAvatarUri;
            if (uri != null) {
                handleSelectedUri(uri);
                return;
            }
        }
        if (requestCode == HetAvatarManager.REQUEST_GALLERY && data != null) {
            handleSelectedUri(data.getData());
        } else if (requestCode == 101 && data != null) {
            handleIntentData(data);
        } else if (requestCode == 103 && data != null) {
            handleIntentData(data);
        } else {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * webContainer must already be set by initView, since the WebView is created in code and added
     * to it here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(this);
        webContainer.addView(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of going ahead.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the loading view that parseIntent shows before it loads the URL.
                hideLoadingView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http, https and file URLs load inside the WebView. Any other scheme is handed to
                // the system as a browsable ACTION_VIEW intent with component and selector
                // cleared, so the system picks the handler by scheme alone. A missing handler is
                // only logged, and returning true stops the WebView from trying to load the URL
                // itself.
                if (url.startsWith("http") || url.startsWith("file")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    String error = Logc.formatThrowable(e, "");
                    Logc.error(error);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true commits the activity to answering this callback on every path
                // that follows.
                WebCommonActivity.this.filePathCallback = filePathCallback;
                List<String> acceptTypes = Arrays.asList(fileChooserParams.getAcceptTypes());
                handleAcceptTypes(acceptTypes);
                return true;
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame serves as the video loading view.
                FrameLayout frameLayout = new FrameLayout(WebCommonActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onHideCustomView() {
                exitCustomView();
                // Leaving fullscreen locks the screen to portrait, while entering fullscreen
                // unlocks orientation so the video can rotate.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                enterCustomView(view, callback);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // A non-empty page title replaces the title-bar text, including a title that came
                // from the launch parameters.
                if (!TextUtils.isEmpty(title) && mTitleView != null)
                    mTitleView.setTitleText(title);
            }
        });

        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> onDownloadStartRequest(url, userAgent, contentDisposition, mimetype, contentLength));
        // Consuming long clicks means the WebView shows no long-press menu.
        webView.setOnLongClickListener(v -> true);
        webView.requestFocus();
        webView.setVerticalScrollbarOverlay(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setSavePassword(false);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(-1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(2);
        }
        // Remote debugging of web content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        PermissionH5NativeBridge bridge = new PermissionH5NativeBridge(this, this, this, webView);
        // The bridge is exposed to page scripts under this name, and onDestroy removes the same
        // name.
        webView.addJavascriptInterface(bridge, "bindJavaScript");
        // Runs after the settings above, so its values win when the cache manager has caching on.
        applyCacheSettings(webSetting);

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history, and only leaves the activity when there is
        // none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set on the window before super.onCreate runs.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
    }

    /**
     * Blanks the page and removes the bridge, unhooks the share dialog, removes the WebView from
     * its container before destroying it, and finally pauses all downloads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.loadData("", "text/xml", "utf-8");
            webView.removeJavascriptInterface("bindJavaScript");
        }
        if (shareDelegate != null) {
            shareDelegate.releaseResource();
        }

        if (shareDialog != null) {
            shareDialog.setShareListener(null);
            shareDialog.setShareManager(null);
            shareDialog = null;
        }

        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        cancelAllDownloads();
    }

    private void applyCacheSettings(WebSettings webSetting) {
        // Only acts when caching is on; otherwise the earlier settings stay.
        if (WebviewCacheManager.getInstance().isCacheEnabled()) {
            webSetting.setCacheMode(-1);
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setAppCacheEnabled(true);
            webSetting.setAllowFileAccess(false);
        }
    }

    /**
     * The select label is the same for both media types. A mediaType other than 0 or 1 leaves the
     * take and select buttons without click handlers.
     */
    private void setupChooserButtons(View dialogView) {
        TextView tvTake = dialogView.findViewById(R.id.tv_take);
        TextView tvSelect = dialogView.findViewById(R.id.tv_select);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);

        if (mediaType == 0) {
            tvTake.setText("拍照");
            tvTake.setOnClickListener(v -> onTakePhotoClick(v));
            tvSelect.setOnClickListener(v -> onPickImageClick(v));
        } else if (mediaType == 1) {
            tvTake.setText("录制");
            tvTake.setOnClickListener(v -> onRecordVideoClick(v));
            tvSelect.setOnClickListener(v -> onPickVideoClick(v));
        }
        tvSelect.setText("从相册选择");
        tvCancel.setOnClickListener(v -> onCancelChooserClick(v));
        // Attached to the dialog just created, so each dialog answers only for its own dismissal.
        chooserDialog.setOnDismissListener(dialog -> onChooserDismissed(dialog));
    }

    /**
     * Needs webView and mTitleView to exist. The user agent suffix is added before loadUrl so the
     * first request carries it, e.g. "<default agent>;hetSDK". The right-hand title icon appears
     * only when the parameters carry a device bean.
     */
    private void parseIntent() {
        WebParamsBean params = (WebParamsBean) getIntent().getSerializableExtra(PARAMS_KEY);
        if (params.isUserAgent()) {
            String userAgent = webView.getSettings().getUserAgentString();
            Logc.logWithTag("TAG", "User Agent:" + userAgent);
            webView.getSettings().setUserAgentString(userAgent + ";hetSDK");
        }

        if (params.isShowTitleBar()) {
            mTitleView.setLeftOnClickListener(v -> onTitleBackClick(v));
            mTitleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(params.getTitle())) {
                mTitleView.setTitleText(params.getTitle());
            }
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        if (params.getDeviceBean() != null) {
            mTitleView.setRightVisible(View.VISIBLE);
            mTitleView.setRightIconAndListener(v -> onDeviceButtonClick(params, v), R.mipmap.icon_more_white);
        }
        // Shown just before loading, and hidden by onPageFinished.
        showLoadingView();
        webView.loadUrl(params.getUrl());
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask: true clears the flag so the status bar shows, and
     * false sets it.
     */
    private void setFullscreenFlag(boolean statusBarVisible) {
        int value = statusBarVisible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(value, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * If a video is already fullscreen, the new view is refused by telling its callback it is
     * hidden. Otherwise the view is wrapped in a FullscreenContainer over the decor view, the
     * status bar is hidden, and the callback is kept for exitCustomView.
     */
    private void enterCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        getWindow().getDecorView();

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(this);
        fullscreenContainer.addView(view, MATCH_PARENT_PARAMS);
        decor.addView(fullscreenContainer, MATCH_PARENT_PARAMS);
        customView = view;
        setFullscreenFlag(false);
        customViewCallback = callback;
    }

    /**
     * The way to open this screen: the parameters travel as a serializable intent extra under
     * PARAMS_KEY.
     */
    public static void launch(Context context, WebParamsBean params) {
        Intent intent = new Intent(context, WebCommonActivity.class);
        intent.putExtra(PARAMS_KEY, params);
        context.startActivity(intent);
    }

    /**
     * Opens the same share dialog, with the page's image URL passed on.
     */
    @Override
    public void openH5Page(String title, String content, String imgUrl, String url, IH5UiCallBack callBack) {
        showShareDialog(title, content, imgUrl, url, callBack);
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        webContainer = view.findViewById(R.id.fl_activity_web);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common_web;
    }

    /**
     * Order matters: parseIntent uses the WebView that initWebView creates.
     */
    @Override
    protected void initData() {
        super.initData();
        initWebView();
        parseIntent();
    }

    @Override
    public void send(String s, IMethodCallBack iMethodCallBack) {

    }

    /**
     * A title colour that can't be parsed is ignored. A background colour that can't be parsed
     * returns early, leaving the status bar and icons unchanged. A valid one, e.g. "#FFFFFF",
     * recolours the status bar and title bar and swaps both icons to their gray versions.
     */
    @Override
    public void setNavigationBarTitle(final String title, String frontColor, String backgroundColor, String image, IH5UiCallBack callBack) {
        if (!TextUtils.isEmpty(title))
            mTitleView.setTitleText(title);
        if (!TextUtils.isEmpty(frontColor)) {
            try {
                mTitleView.setTitleTextColor(frontColor);
            } catch (IllegalArgumentException e) {
                // A colour the page sent that Color.parseColor rejects leaves the title colour as is.
            }
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            int color;
            try {
                color = Color.parseColor(backgroundColor);
            } catch (IllegalArgumentException e) {
                return;
            }
            StatusBarUtil.setStatusBarColor(this, color);
            mTitleView.setBackgroundColor(color);
            mTitleView.setLeftIcon(R.mipmap.ic_arrow_left_gray);
            mTitleView.getRightImageView().setImageResource(R.mipmap.icon_more_gray);
        }
    }

    @Override
    public void setNavigationBarButton(String text, String icon, IH5UiCallBack callBack) {

    }

    @Override
    public void setNavigationBarMenuItem(String text, String icon, IH5UiCallBack callBack) {

    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String items, IH5UiCallBack callBack) {

    }

    @Override
    public void setNavigationBarRightBarButtonItems(String items, IH5UiCallBack callBack) {

    }

    @Override
    public void showActionSheet(String title, String message, String items, IH5UiCallBack callBack) {

    }

    @Override
    public void showAlertView(String title, String message, String first, String second, String third, String fourth, String fifth, IH5UiCallBack callBack) {

    }

    @Override
    public void showShareActionSheet(String title, String content, boolean showSheet, String url, IH5UiCallBack callBack) {
        // Passes an empty image URL, so onStartShare sets no share image.
        showShareDialog(title, content, "", url, callBack);
    }

    /**
     * Builds a new dialog on each call, replacing the field. The delegate is shared through
     * getInstance, and onDestroy releases it.
     */
    private void showShareDialog(String title, String content, String photoUrl, String url, IH5UiCallBack callBack) {
        shareDelegate = HetThirdDelegate.getInstance();
        shareDelegate.setShareOperate(new CommonShareOperate(this));
        shareDialog = new CommonShareDialog(this, new ICommonShareListener() {
            @Override
            public void onShareSuccess(CommonSharePlatform sharePlatform, String info) {
                dismissShareDialog();
                // The success result is the last path segment of the shared URL, e.g. "a/b/123"
                // gives "123". split drops trailing empty strings, so "a/b/123/" also gives "123".
                String[] ss = url.split("/");
                String featureId = ss[ss.length - 1];
                callBack.onSucess(featureId);
            }

            @Override
            public void onShareFialure(CommonSharePlatform sharePlatform, String info) {
                dismissShareDialog();
                callBack.onFailed("分享失败！");
            }

            @Override
            public void onShareCancel(CommonSharePlatform sharePlatform, String info) {
                // A cancel closes the dialog without answering the page.
                dismissShareDialog();
            }

            @Override
            public void onStartShare(CommonSharePlatform sharePlatform) {
                CommonShareWebpage shareWeb = new CommonShareWebpage(sharePlatform);
                shareWeb.setTitle(title);
                shareWeb.setDescription(content);
                shareWeb.setAppName(getString(R.string.app_name));
                shareWeb.setTargetUrl(url);
                shareWeb.setWebpageUrl(url);
                if (!TextUtils.isEmpty(photoUrl)) {
                    // After the "sign" parameter is removed, a URL left ending in a bare "?" loses
                    // it, e.g. "p.png?" becomes "p.png", while "p.png?w=1" stays whole.
                    String urlPhoto = Utils.removeQueryParams(photoUrl, "sign");
                    int index = urlPhoto.indexOf("?");
                    if (index != -1) {
                        String start = urlPhoto.substring(0, index);
                        String end = urlPhoto.substring(index);
                        if (end.length() > 1) {
                            urlPhoto = start + end;
                        } else {
                            urlPhoto = start;
                        }
                    }
                    shareWeb.setImgUrl(urlPhoto);
                }
                // The launcher icon is always attached as the share bitmap, whether or not an
                // image URL was set.
                shareWeb.setBm(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                shareWeb.setSharePlatform(sharePlatform);
                // This listener only logs, and shows a toast on failure. The page is answered by
                // the dialog's listener above.
                shareWeb.setUiListener(new ICommonShareListener() {
                    @Override
                    public void onShareSuccess(CommonSharePlatform sharePlatform, String info) {
                        Logc.debug("onShareSuccess");
                    }

                    @Override
                    public void onShareFialure(CommonSharePlatform sharePlatform, String info) {
                        Logc.debug("onShareFailure");
                        showShortToast(info);
                    }

                    @Override
                    public void onShareCancel(CommonSharePlatform sharePlatform, String info) {
                        Logc.debug("onShareCancel");
                    }

                    @Override
                    public void onStartShare(CommonSharePlatform sharePlatform) {
                        Logc.debug("onStartShare");
                    }
                });
                shareDelegate.shareWebpage(shareWeb);
            }
        });
        shareDialog.setShareManager(shareDelegate);
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * The bridge is told there is no status bar or title height to offset.
     */
    @Override
    public int getStateHeight() {
        return 0;
    }

    @Override
    public int getTitleHeight() {
        return 0;
    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void onWebViewShow() {

    }

    @Override
    public void onLoadH5Failed(int i, String s) {

    }

    @Override
    public void tips(String s) {

    }

    @Override
    public void setTitle(String s) {

    }

    @Override
    public void showToast(String title, String icon, String image, String duration, String mask, IH5UiCallBack callBack) {

    }

    @Override
    public void hideToast() {

    }

    @Override
    public void loadPageSucess() {

    }

    @Override
    public String getModeJson() {
        return null;
    }

    /**
     * Only logs the requested route.
     */
    @Override
    public void h5GetDataFromNative(int i, final String routeUrl, final IH5CallBack ih5CallBack) {
        Logc.info("routeUrl--->" + routeUrl);
    }

    /**
     * Two fixed routes open the homestead detail screen with different arguments. Any other route
     * is only logged.
     */
    @Override
    public void h5SendDataToNative(final int i, String routeUrl, String data, final IH5CallBack ih5CallBack) {
        Logc.info("routeUrl--->" + routeUrl + "----data--->" + data);
        if ("het://h5/common/djyw".equals(routeUrl))
            ARouter.getInstance().navigation(IClientCService.class).openHomesteadDetail(this, 11);
        else if ("het://h5/common/dyfc".equals(routeUrl))
            ARouter.getInstance().navigation(IClientCService.class).openHomesteadDetail(this, 12);
    }

}
