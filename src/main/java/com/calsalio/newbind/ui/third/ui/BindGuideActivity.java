/*
 * Shows the guide for the product received from the previous screen. initView shows the product
 * name and prepares a WebView with JavaScript and DOM storage. When a product exists it asks
 * HeTBindApi for the guide page address and loads it only if the screen is still alive. The Next
 * button forwards the same product to BindingActivity and closes this screen. onDestroy tears the
 * WebView down and nulls it, which the asynchronous address callback checks for.
 */
package com.calsalio.newbind.ui.third.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.log.Logc;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;

import rx.functions.Action1;

/**
 * Shows how to put the chosen product into pairing mode (the product's guide page), then hands
 * the product on to the binding screen.
 */
public class BindGuideActivity extends NewBindBaseActivity {

    private WebView guideView;
    private TextView productView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_guide;
    }

    @Override
    public void initView() {
        // Must come first: it fills currentDevice and topBar, which the rest of initView reads.
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_guide_title));
        productView = (TextView) findViewById(R.id.bind_guide_product);
        guideView = (WebView) findViewById(R.id.bind_guide_web);
        Button nextButton = (Button) findViewById(R.id.bind_guide_next);

        // An empty or missing name leaves whatever text the layout gives the view.
        if (currentDevice != null && !TextUtils.isEmpty(currentDevice.getProductName())) {
            productView.setText(currentDevice.getProductName());
        }

        WebSettings settings = guideView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient makes links load inside this WebView rather than being
        // handed to an external browser.
        guideView.setWebViewClient(new WebViewClient());

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });

        // Without a product there is no guide address to ask for, so the WebView stays blank.
        if (currentDevice != null) {
            loadGuide();
        }
    }

    private void loadGuide() {
        HeTBindApi.getInstance().getDataApi().getGuideHtmlFiveUrl(new Action1<String>() {
            @Override
            public void call(String url) {
                // The page may have closed before the address arrived.
                if (!TextUtils.isEmpty(url) && guideView != null && !isFinishing()) {
                    guideView.loadUrl(url);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are only logged; the screen stays usable and Next still works.
                Logc.log("bind guide page not loaded: " + throwable.getMessage());
            }
        }, currentDevice);
    }

    /**
     * The device is in pairing mode: go on to binding with the same product.
     */
    private void onNext() {
        if (currentDevice == null) {
            tips(getResources().getString(R.string.bind_guide_no_device));
            return;
        }
        // Closing after starting BindingActivity drops this screen from the back stack, so Back
        // from binding does not return to the guide.
        toNextActivityExtra(currentDevice, BindingActivity.class);
        closeActivity();
    }

    /**
     * The View parameter lets a layout point android:onClick at this method.
     */
    public void onReadMe(View view) {
        onReadMe();
    }

    @Override
    protected void onDestroy() {
        // stopLoading and destroy release the WebView before the activity goes away; nulling the
        // field makes a late guide address callback skip loadUrl.
        if (guideView != null) {
            guideView.stopLoading();
            guideView.destroy();
            guideView = null;
        }
        super.onDestroy();
    }
}
