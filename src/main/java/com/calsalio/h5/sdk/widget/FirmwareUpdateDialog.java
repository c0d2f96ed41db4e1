/*
 * Shows a non-cancellable firmware upgrade dialog. A background thread asks for the device's
 * upgrade progress once a second, and each answer is shown on the UI thread. A not-started status,
 * or a failed status or failed query on the first pass, sends a confirm-upgrade request; if that
 * request succeeds, polling restarts. Success, final failure, timeout or the close button stop the
 * poll thread and reveal the close button. Before this dialog is built, createDialog lets
 * registered interceptors supply their own dialog.
 */
package com.calsalio.h5.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DevUpgradeApi;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.log.Logc;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class FirmwareUpdateDialog extends AppCompatDialog {
    /**
     * Static, so every dialog shares it. createDialog asks the interceptors in registration order,
     * and the first one that returns a dialog wins.
     */
    private static final ArrayList<FirmwareUpdateInterceptor> interceptors = new ArrayList<>();
    /**
     * Set after the first unsuccessful progress query, so each dialog retries the confirm only
     * once; it is never reset.
     */
    boolean retried = false;
    /**
     * True until the first progress answer is handled; a status of 3 or 4 in that first answer
     * re-confirms the upgrade instead of showing failure.
     */
    boolean firstCheck = true;
    /**
     * Loop condition for ProgressPollThread; cleared by stopPolling and by the thread itself on
     * timeout.
     */
    boolean polling = false;
    Activity activity;
    Thread progressThread;
    String deviceId;
    String newVersionId;
    String moduleType;
    DeviceBean<?, ?> device;
    FirmwareUpdateBean firmwareUpdateBean;

    public FirmwareUpdateDialog(@NonNull Activity context,
                                @NonNull FirmwareUpdateBean firmwareUpdateBean,
                                @NonNull DeviceBean<?, ?> device) {
        super(context);
        activity = context;
        deviceId = device.getDeviceId();
        // The version to install comes from getNewDeviceVersionId, not from the firmwareInfos
        // entry that createDialog checks.
        newVersionId = String.valueOf(firmwareUpdateBean.getNewDeviceVersionId());
        moduleType = String.valueOf(device.getModuleType());
        this.device = device;
        this.firmwareUpdateBean = firmwareUpdateBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_ota_dialog);
        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        // Back presses and outside touches cannot dismiss the dialog; showInfoWithClose makes the
        // close button visible when the upgrade ends.
        setCancelable(false);
        setOnDismissListener(this::onDismissed);
        // Polling starts as soon as the view exists, and the first answer decides whether an
        // upgrade must be confirmed.
        startPolling();
    }

    private void onCloseClicked(View view) {
        // The thread is stopped before the activity finishes, so no further progress request is
        // sent for a closed screen.
        stopPolling();
        dismiss();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onDismissed(DialogInterface dialog) {
        // Also stops polling when the dialog is dismissed without using the close button.
        stopPolling();
    }

    /**
     * Sends the confirm through confirmUpdate when the product flag is 1 and through
     * confirmUpdateV1 otherwise; the answer reaches onConfirmResult or onConfirmError on the main
     * thread.
     */
    private void confirmUpdate2() {

        (device.getProductFlag() == 1 ? DevUpgradeApi.getInstance().confirmUpdate(deviceId, moduleType, newVersionId) :
                DevUpgradeApi.getInstance().confirmUpdateV1(deviceId, moduleType, newVersionId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConfirmResult, this::onConfirmError);
    }

    private void startPolling() {
        // Stopping first keeps at most one poll thread: the old one is interrupted and joined
        // before a new one replaces it.
        stopPolling();
        progressThread = new ProgressPollThread();
        // Set before start so the new thread's loop condition is already true on its first check.
        polling = true;
        progressThread.start();
    }

    private void stopPolling() {
        // Clearing the flag ends the loop, and the interrupt wakes a thread blocked in its
        // one-second sleep so that join returns promptly.
        polling = false;
        if (progressThread != null) {
            progressThread.interrupt();
            try {
                progressThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: the first answer has status 4, so a confirm is sent; once that succeeds, polling
     * restarts, and a later status 4 shows the failure message because firstCheck is now false.
     * Status 0 re-confirms on every answer, and unknown statuses change nothing.
     */
    private void onProgressResult(ApiResult result) {
        if (result.isOk()) {
            FirewareUpdateProgressBean data = (FirewareUpdateProgressBean) result.getData();
            if (data != null) {
                switch (data.getUpgradeStatus()) {
                    case 1:
                        // 升级中
                        postProgress(activity.getString(R.string.ota_firmware_upgrading), data.getProgress());
                        break;
                    case 2:
                        // 升级成功
                        showSuccess(activity.getString(R.string.ota_firmware_upgrade_success));
                        break;
                    case 3:
                    case 4:
                        // 升级失败：首次查询时重新确认升级
                        if (firstCheck) {
                            confirmUpdate2();
                        } else {
                            showFailure(activity.getString(R.string.ota_firmware_upgrade_failed));
                        }
                        break;
                    case 0:
                        // 未升级
                        confirmUpdate2();
                        break;
                    default:
                        break;
                }
                // Any answer with data, whatever its status, ends the first-check window.
                firstCheck = false;
                return;
            }
        }

        // Reached for a non-ok result or one without data: the first such result re-sends the
        // confirm, and the second ends with the failure message.
        firstCheck = false;
        // 查询失败时只重试一次确认升级
        if (!retried) {
            retried = true;
            confirmUpdate2();
        } else {
            showFailure(activity.getString(R.string.ota_firmware_upgrade_failed));
        }
    }

    /**
     * A request error only shows a notice; polling goes on and the next tick asks again.
     */
    private void onProgressError(Throwable throwable) {
        Logc.debug("ERROR! Unable to check progress");
        postInfo(activity.getString(R.string.ota_failed_to_get_progress));
        throwable.printStackTrace();
    }

    private void onConfirmResult(ApiResult result) {
        if (result.isOk()) {
            // Resets the bar to 0 before fresh polling begins.
            postProgress(activity.getString(R.string.ota_firmware_upgrading), 0);
            startPolling();
        } else {
            showFailure(activity.getString(R.string.ota_firmware_upgrade_failed));
        }
    }

    private void onConfirmError(Throwable throwable) {
        showFailure(activity.getString(R.string.ota_firmware_upgrade_failed));
        throwable.printStackTrace();
    }

    private void showInfoWithClose(final String msg) {
        ((TextView) findViewById(R.id.info)).setText(msg);
        findViewById(R.id.close).setVisibility(View.VISIBLE);
    }

    private void showInfo(final String msg) {
        ((TextView) findViewById(R.id.info)).setText(msg);
    }

    private void showProgress(final String msg, final int progress) {
        ((TextView) findViewById(R.id.info)).setText(msg);
        ((ProgressBar) findViewById(R.id.progress)).setProgress(progress);
    }

    private class ProgressPollThread extends Thread {

        @Override
        public void run() {
            // uptimeMillis stops during deep sleep, so the 1200000 ms (20 minute) limit counts
            // awake time only.
            long startAt = SystemClock.uptimeMillis();
            while (polling) {
                if (SystemClock.uptimeMillis() - startAt < 1200000) {
                    // The request is asynchronous and its answer is not awaited, so the next tick
                    // can send another before the last one returns.
                    requestProgress();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // The interrupt is swallowed here; the loop then rechecks polling, which
                        // stopPolling has already cleared.
                        e.printStackTrace();
                    }
                } else {
                    polling = false;
                    showFailure(activity.getString(R.string.ota_timeout));
                    break;
                }
            }
        }
    }

    private void requestProgress() {
        DevUpgradeApi.getInstance().firewareUpdateProgress(deviceId, newVersionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onProgressResult, this::onProgressError);
    }

    /**
     * Returns an interceptor's dialog if one supplies it; otherwise null when no firmware entry
     * has upgradeType 0, else a new FirmwareUpdateDialog.
     */
    @Nullable
    public static Dialog createDialog(@NonNull Activity activity,
                                      @NonNull FirmwareUpdateBean firmwareUpdateBean,
                                      @NonNull DeviceBean<?, ?> device) {
        for (FirmwareUpdateInterceptor interceptor : interceptors) {
            Dialog dialog = interceptor.interceptDialog(activity, firmwareUpdateBean, device);
            if (dialog != null) {
                return dialog;
            }
        }
        String newVersionId = findUpgradeVersionId(firmwareUpdateBean);
        if (newVersionId == null) {
            return null;
        }

        return new FirmwareUpdateDialog(activity, firmwareUpdateBean, device);
    }

    @Nullable
    private static String findUpgradeVersionId(@NonNull FirmwareUpdateBean firmwareUpdateBean) {
        // Returns the first entry whose upgradeType is 0, or null when there is none or the list
        // is empty; the result is only used as a presence check.
        for (FirmwareUpdateBean.FirmwareInfo info : firmwareUpdateBean.firmwareInfos) {
            if (info.upgradeType == 0) {
                return String.valueOf(info.deviceVersionId);
            }
        }
        return null;
    }

    private void runOnUiThread(@NonNull Runnable job) {
        // Status updates can come from the poll thread, so view changes are posted to the
        // activity's UI thread.
        activity.runOnUiThread(job);
    }

    private void showSuccess(@NonNull String msg) {
        // Success takes the same path as failure: polling stops and the message is shown with the
        // close button.
        showFailure(msg);
    }

    private void showFailure(@NonNull String msg) {
        stopPolling();
        runOnUiThread(() -> showInfoWithClose(msg));
    }

    private void postInfo(@NonNull String msg) {
        runOnUiThread(() -> showInfo(msg));
    }

    private void postProgress(@NonNull String msg, int progress) {
        runOnUiThread(() -> showProgress(msg, progress));
    }

    public interface FirmwareUpdateInterceptor {
        Dialog interceptDialog(@NonNull Activity activity, @NonNull FirmwareUpdateBean firmwareUpdateBean, @NonNull DeviceBean<?, ?> device);
    }

    /**
     * An interceptor equal to one already registered is ignored, so registering it twice does not
     * make it run twice.
     */
    public static void registerInterceptor(@NonNull FirmwareUpdateInterceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }
}
