/*
 * Screen that runs a device firmware upgrade. It reads the device, the firmware data and the
 * upgrade type from the Intent, shows the target version, MAC and product code, and asks the
 * presenter to set up the upgrade with the device's module id. The button starts the upgrade,
 * disables itself, starts an animation and arms a 120 s timeout; each progress report resets that
 * timeout to 60 s. A timeout, a failure, onDestroy and each way of leaving the screen call
 * stopUpgrade on the presenter. A full wake lock is held from initView until onDestroy.
 */
package com.calsalio.device.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.ui.sdk.CommonToast;

/**
 * @desc 设备固件升级
 */
public class DeviceFirewareUpgradeActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements DeviceDetailContract.View {
    /**
     * handleMessage never checks the code, so any message sent to handler counts as a timeout.
     */
    private final static int MSG = 1;
    private final static int DELAY_TIME = 120000;  //等待时间 单位毫秒
    /**
     * 0 unless the Intent carries upgradeType; on start, 0 shows the
     * device_fireware_upgrade_text_ing text and any other value shows
     * device_fireware_upgrade_download.
     */
    private int upgradeType = 0;
    private DeviceBean deviceBean;
    private FirmwareUpdateBean firmwareUpdateBean;
    /**
     * Set only by upgradeSuccess; once true, the button closes the screen instead of starting
     * again.
     */
    private boolean hasUpgradeSuccessFlag;
    /**
     * True from the button press until success, failure or leaving; it gates the double-back exit.
     */
    private boolean isUpgrade;
    private TextView device_mac, device_code;
    private ProgressBar upgrade_progress;
    private AnimationDrawable animationDrawableStatus;
    private TextView text1, text2, text3;
    private ImageView xiaoc;
    private Button upgrade_btn;
    private IDeviceUpgrade iDeviceUpgrade = new IDeviceUpgrade() {
        @Override
        public void upgradeFailed(Throwable throwable) {
            // The flags change at once on the calling thread, while views, the timeout and the
            // presenter are touched only inside runOnUiThread.
            hasUpgradeSuccessFlag = false;
            isUpgrade = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopUpgradeAnim();
                    xiaoc.setImageResource(R.drawable.device_upgrade_failed);
                    // Cancels the pending timeout so its delayed finish and failure tip don't run.
                    handler.removeMessages(MSG);
                    mPresenter.stopUpgrade();
                    CommonToast.showToastText(DeviceFirewareUpgradeActivity.this, getString(R.string.device_fireware_upgrade_failed));
                    finish();
                }
            });
        }

        @Override
        public void upgradeProgress(int progress) {
            // Each report restarts a 60000 ms timeout. For example, reports at 0 s and 50 s move
            // the failure to 110 s.
            handler.removeMessages(MSG);
            handler.sendEmptyMessageDelayed(MSG, 60000);
            upgrade_progress.setProgress(progress);

            if (mPresenter != null) {
                // A report that arrives after isUpgrade was cleared, for example by the back
                // arrow, stops the upgrade at the presenter again.
                if (!isUpgrade) {
                    mPresenter.stopUpgrade();
                }
            }
        }

        @Override
        public void upgradeSuccess() {
            // Success cancels the timeout without calling stopUpgrade; the flag makes the next
            // button press close the screen.
            handler.removeMessages(MSG);
            hasUpgradeSuccessFlag = true;
            isUpgrade = false;
            stopUpgradeAnim();
            xiaoc.setImageResource(R.drawable.device_upgrade_sucess);
            text1.setText(getResources().getString(R.string.device_fireware_upgrade_sucess));
            if (upgrade_btn != null) {
                upgrade_btn.setText(getResources().getString(R.string.device_fireware_sure));
            }
            if (text2 != null) {
                text2.setText(getResources().getString(R.string.device_fireware_upgrade_sucess_message));
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The upgrade is stopped and a failure tip is shown, then the screen closes 3000 ms
            // later.
            handler.removeMessages(MSG);
            mPresenter.stopUpgrade();
            tips(getString(R.string.device_fireware_upgrade_failed));
            // Handler's own postDelayed, so finish runs on the Looper this handler was created on.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);

        }
    };

    private PowerManager.WakeLock wakeLock;
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long mPressedTime = 0;


    @Override
    protected void onDestroy() {
        // Cancelling the timeout first keeps its tip and delayed finish from running after
        // destruction.
        handler.removeMessages(MSG);
        mPresenter.stopUpgrade();
        // Stays null if initView never ran.
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Picks the part of the new version to show. With both a file path and a PCB path, the whole
     * string is returned. With only a PCB path, the text before '(' is kept, so "2.0(1.5)" gives
     * "2.0". Otherwise the text between the brackets is kept, so it gives "1.5". A null version
     * becomes "".
     */
    private String extraDisplayVersion(FirmwareUpdateBean firewareUpdateBean) {
        String version = firewareUpdateBean.getNewDeviceVersion();
        if (version == null) version = "";
        if (firewareUpdateBean.getFilePath() != null && firewareUpdateBean.getPcbFilePath() != null) {
            return version;
        }
        try {
            if (firewareUpdateBean.getPcbFilePath() != null) {
                if (version.contains("(")) {
                    version = version.substring(0, version.indexOf("("));
                }
            } else {
                // With no ')', substring throws and the catch returns the whole string. With ')'
                // but no '(', the text before ')' is returned.
                version = version.substring(version.indexOf("(") + 1, version.indexOf(")"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_fireware_upgrade_activity;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void initPowerManager() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen and CPU on while this screen is open; onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }

    @Override
    public void initView() {
        super.initView();
        initPowerManager();
        setTopTitle(getString(R.string.device_fireware_top_title));
        tophead.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUpgrade = false;
                if (mPresenter != null) mPresenter.stopUpgrade();
                finish();
            }
        });
        // upgradeType is also handed to the upgrade callback through setUpgradeType.
        upgradeType = getIntent().getIntExtra("upgradeType", 0);
        iDeviceUpgrade.setUpgradeType(upgradeType);
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        firmwareUpdateBean = (FirmwareUpdateBean) getIntent().getSerializableExtra("FirewareUpdateBean");

        device_mac = (TextView) findViewById(R.id.device_prodect_mac);
        device_code = (TextView) findViewById(R.id.device_prodect_code);
        upgrade_progress = (ProgressBar) findViewById(R.id.upgrade_progress);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        xiaoc = (ImageView) findViewById(R.id.xiaoc);
        upgrade_btn = (Button) findViewById(R.id.device_upgrade_btn);

        // Without a DeviceBean extra, the labels stay unfilled and initUiUpgrade is never called.
        if (deviceBean != null) {
            String version = extraDisplayVersion(firmwareUpdateBean);
            String message = String.format(getResources().getString(R.string.device_upgrade_text2), version);
            text2.setText(message);
            device_mac.setText(deviceBean.getMacAddress());
            device_code.setText(deviceBean.getProductCode());
            try {
                // A setup failure is shown as a tip and routed through upgradeFailed, which closes
                // the screen.
                mPresenter.initUiUpgrade(this, iDeviceUpgrade, deviceBean.getModuleId());
            } catch (Exception e) {
                e.printStackTrace();
                tips(e.getMessage());
                iDeviceUpgrade.upgradeFailed(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // During an upgrade, a press more than 2000 ms after the last toast only shows the toast.
        // Presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show the toast
        // twice. With no upgrade running, one press leaves.
        if ((currentTime - mPressedTime) > 2 * 1000 && isUpgrade) {
            Toast.makeText(this, getString(R.string.press_again_exit_update), Toast.LENGTH_SHORT).show();
            mPressedTime = currentTime;
        } else {
            isUpgrade = false;
            if (mPresenter != null) mPresenter.stopUpgrade();
            super.onBackPressed();
        }
    }

    private void startUpgradeAnim() {
        xiaoc.setImageResource(R.drawable.device_upgrde_anim);
        // The cast succeeds only if the resource is an animation-list drawable; the null check
        // skips an empty image.
        animationDrawableStatus = (AnimationDrawable) xiaoc.getDrawable();
        if (animationDrawableStatus != null) {
            if (!animationDrawableStatus.isRunning()) {
                animationDrawableStatus.start();
            }
        }
    }

    private void stopUpgradeAnim() {
        if (animationDrawableStatus != null) {
            animationDrawableStatus.stop();
        }
        // Re-enables the button that onUpgradeClick disabled, on both success and failure.
        upgrade_btn.setEnabled(true);
    }


    /**
     * Starts the upgrade unless it already succeeded. The 120000 ms timeout is armed before
     * startDeviceUpgrade, so a start that never reports still ends in failure. If the start
     * throws, isUpgrade resets and upgradeFailed closes the screen.
     */
    public void onUpgradeClick(View view) {
        if (hasUpgradeSuccessFlag) {  //升级成功，按钮是确定
            closeActivity();
            return;
        }
        try {
            // Removing first keeps repeated presses from stacking timeouts.
            handler.removeMessages(MSG);
            handler.sendEmptyMessageDelayed(MSG, DELAY_TIME);
            hasUpgradeSuccessFlag = false;
            isUpgrade = true;
            mPresenter.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
            if (upgradeType == 0) {
                text1.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
                upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_text_ing));
            } else {
                text1.setText(getResources().getString(R.string.device_fireware_upgrade_download));
                upgrade_btn.setText(getResources().getString(R.string.device_fireware_upgrade_download));
            }
            // Disabled so a second press can't restart a running upgrade; stopUpgradeAnim enables
            // it again.
            upgrade_btn.setEnabled(false);
            startUpgradeAnim();
        } catch (Exception e) {
            isUpgrade = false;
            e.printStackTrace();
            tips(e.getMessage());
            iDeviceUpgrade.upgradeFailed(e);
        }
    }

}
