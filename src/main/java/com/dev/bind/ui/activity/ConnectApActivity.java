/*
 * Screen that asks the user to join the device's access point by hand. initUI takes the target
 * SSID from the product's ModuleBean data, and the connect button opens the system WiFi settings.
 * Each onResume either closes the screen at once, if the watcher already reports that SSID, or
 * starts watching the WiFi state again. The watcher's subscription is released in onPause, so
 * updates arrive only while the screen is in front. Backing out asks for confirmation and restarts
 * the flow from the WiFi setup instructions.
 */
package com.dev.bind.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.sdk.WifiConfigManager;
import com.calsalio.bind.sdk.callback.WifiCallback;
import com.calsalio.bind.util.WifiUtils2;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.ui.sdk.BaseDialog;

public class ConnectApActivity extends BaseBindActivity {

    private WifiConfigManager wifiWatcher;
    private TextView curWifiText;
    private TextView targetApText;
    private String apSsid;
    private boolean wrongWifiTipped;
    private boolean connClicked;

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_ap;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.conn_ap_title));

        curWifiText = findViewById(R.id.cur_wifi);
        targetApText = findViewById(R.id.target_ap);

        curWifiText.setText(getString(R.string.cureent_wifi) + WifiUtils2.getSsid(this));

        // apSsid stays null when the product has no ModuleBean or no AP WiFi, and the watcher then
        // accepts any recognised network as success.
        if (currentProduct != null) {
            Object data = currentProduct.getData();
            if (data != null && data instanceof ModuleBean) {
                WiFiBean apWiFi = ((ModuleBean) data).getApWiFi();
                if (apWiFi != null) {
                    apSsid = apWiFi.getSsid();
                    targetApText.setText(apSsid);
                }
            }
        }

        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        showDlg(getString(R.string.sure_exit), new BaseDialog.ClickListener() {
            @Override
            public void onConfirmClick(String... string) {
                // Closes the scan-and-bind screen as well, then reopens the instructions in WiFi
                // setup mode (scene 0) with the same product.
                ActivityManager.getInstance().finishActivity(ScanAndBindActivity.class);
                InstructionActivity.launchWiFiSetup(ConnectApActivity.this, currentProduct);
                closeActivity();
            }

            @Override
            public void onCancelClick() {

            }
        }).show();
    }

    public void onConnAp(View view) {
        gotoWiFiSetting();
        // Set only after the user is sent to settings, so the wrong-network tip is not shown
        // during checks made before the user has acted.
        connClicked = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wifiWatcher != null) {
            wifiWatcher.releaseSubscription();
            // The watcher object survives ordinary pauses so the next onResume can check its
            // current WiFi first; only a finishing screen drops it.
            if (isFinishing()) {
                wifiWatcher = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean needWatch = true;
        // On the first resume the watcher is only created and nothing is compared yet; on later
        // resumes a case-insensitive SSID match closes the screen without watching again.
        if (wifiWatcher != null) {
            WiFiBean currentWifi = wifiWatcher.getCurrentWifi();
            if (currentWifi != null && apSsid != null && apSsid.equalsIgnoreCase(currentWifi.getSsid())) {
                needWatch = false;
                finishAfterConnect();
            }
        } else {
            wifiWatcher = new WifiConfigManager(this);
        }

        if (needWatch) {
            watchWifi();
        }
    }

    private void finishAfterConnect() {
        closeActivity();

        wrongWifiTipped = false;
    }

    private void watchWifi() {
        wifiWatcher.loadWifi(new WifiCallback() {
            @Override
            public void onWifiResult(WiFiBean bean) {
                if (bean == null) return;

                // Results with an empty SSID or one containing "unknown" are ignored, so they
                // neither update the label nor count as a match or a wrong network.
                if (TextUtils.isEmpty(bean.getSsid()) || bean.getSsid().contains("unknown")) {
                    return;
                }

                curWifiText.setText(getString(R.string.cureent_wifi) + bean.getSsid());

                // Example: apSsid "Dev_AP" and a result "dev_ap" close the screen; a result "Home"
                // only shows the wrong-WiFi tip, and only after the connect button was pressed.
                if (apSsid == null || apSsid.equalsIgnoreCase(bean.getSsid())) {
                    finishAfterConnect();
                } else if (connClicked) {
                    tips(getString(R.string.conn_wrong_wifi));
                    wrongWifiTipped = true;
                }
            }
        });
    }
}
