/*
 * Drives a device's module firmware upgrade and reports it through an IDeviceUpgrade callback.
 * initUiUpgrade must run first to store the callback and presenter. startDeviceUpgrade then sends
 * a confirm request, and on code 0 starts a background thread that polls progress once a second
 * while the shared running flag stays true. In upgrade type 1 that thread first plays a simulated
 * progress ramp up to 98 before polling. Success, failure and request errors clear running and
 * report to the callback; release clears it and interrupts the thread.
 */
package com.calsalio.device.logic.detail.upgrade.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DevUpgradeApi;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import rx.Observable;
import rx.functions.Action1;

/**
 * wifi模块升级
 */
public class WiFiModuleUpgrade implements IModuleUpgradeFactory<DeviceDetailPresent> {
    /**
     * Set by initUiUpgrade and null-checked before most callback calls.
     */
    private IDeviceUpgrade deviceUpgrade;
    private DeviceDetailPresent present;
    DeviceBean deviceBean;
    /**
     * Created by getProgress and kept so release can interrupt it.
     */
    private Thread getprogressThread=null;
    /**
     * Shared by the polling thread and the request callbacks. The poll loop leaves at its next
     * check once any of them sets this to false.
     */
    private boolean running=true;

    /**
     * 检查升级状态
     */
    private void checkStatus(final String deviceId, final String versionid) {
        //检模块升级状态
        if (deviceBean!=null&&deviceBean.getProductFlag() == 1) {
            // Product flag 1 skips the confirmSuccess request: reaching 100 is reported as success
            // at once, and running is cleared so polling stops.
            if(deviceUpgrade!=null){
                running=false;
                deviceUpgrade.upgradeSuccess();
            }

        } else {

            // Other devices ask the server to confirm the new version, and only code 0 counts as
            // success and stops polling. A non-zero code leaves running set, so polling continues
            // and a later 100 calls this again.
            present.mModel.firewareConfirmSuccess(deviceId, versionid)
                    .subscribe(new Action1<ApiResult>() {
                        @Override
                        public void call(ApiResult baseInfo) {
                            if (baseInfo != null && baseInfo.getCode()==0) {
                                running=false;
                                if (deviceUpgrade != null) {
                                    deviceUpgrade.upgradeSuccess();
                                }
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            // A failed confirmation request ends polling and reports the error.
                            if (deviceUpgrade != null) {
                                running=false;
                                deviceUpgrade.upgradeFailed(throwable);
                            }
                        }
                    });
        }

    }

    private float dummyProgress() {
        // Runs on the polling thread and blocks it. It raises a fake percentage by 1.56 every 100
        // ms until 78 (about 50 steps, roughly 5 s), then by about 0.133 per step until 98 (about
        // 150 more steps, roughly 15 s).
        float dummyprogress=0;
        float accumulator = 1.56f;
        // 进度数据可以自己放慢或加快
        while (true) {
            dummyprogress=dummyprogress+accumulator;
            // Copied into a final local because the posted Runnable runs later on the main thread
            // and must capture this step's value. The value is truncated to int there, so 1.56
            // shows as 1.
            final float progressValue = dummyprogress;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeProgress((int)progressValue);
                    }
                }
            });
            // Both thresholds are tested after posting, so the value that first reaches 98 is
            // still shown. The returned value is not used by getProgress.
            if (dummyprogress >= 78) {
                accumulator = 0.13333334f;
            }
            if (dummyprogress >= 98) {
                break;
            }
            // An interrupt during the ramp is caught here and the ramp carries on until 98.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        return dummyprogress;
    }

    /**
     * 查询升级设备当前的状态
     */
    private void firewareUpdateProgress(final String deviceId, final String bindId) {
        // One progress request per tick of the polling thread. Type 0 forwards the server
        // percentage, calls checkStatus at 100 and fails on status 3. Type 1 reacts only to status
        // 2 (success, forcing 100) and status 3 (failure), since the fake ramp already showed
        // progress.
        present.mModel.firewareUpdateProgress(deviceId, bindId)
                .subscribe(new Action1<ApiResult<FirewareUpdateProgressBean>>() {
                    @Override
                    public void call(ApiResult<FirewareUpdateProgressBean> deviceSimpleInfo) {
                        if (deviceSimpleInfo != null) {
                            if (deviceSimpleInfo.getCode() == 0) {
                                FirewareUpdateProgressBean data = deviceSimpleInfo.getData();
                                if (data != null) {
                                    int progress = data.getProgress();
                                    int upgradeStatus = data.getUpgradeStatus();
                                    if(deviceUpgrade.getUpgradeType()==0){
                                        if (deviceUpgrade != null) {
                                            deviceUpgrade.upgradeProgress(deviceSimpleInfo.getData().getProgress());
                                        }
                                        // Progress 100 is tested before status 3, so a response
                                        // carrying both is handled as completion.
                                        if (progress == 100) {
                                            checkStatus(deviceId, bindId);
                                        }else if (upgradeStatus == 3) {
                                            //停止获得进度
                                            if (deviceUpgrade != null) {
                                                running=false;
                                                deviceUpgrade.upgradeFailed(new Exception(""));
                                            }
                                        }
                                    }else {
                                        // Success here clears running, so polling stops after
                                        // the first tick that reports status 2.
                                        if (upgradeStatus == 2) {
                                            //wifi设备 假进度 升级成功
                                            if (deviceUpgrade != null) {
                                                running=false;
                                                deviceUpgrade.upgradeProgress(100);
                                                deviceUpgrade.upgradeSuccess();
                                            }
                                        }else if (upgradeStatus == 3) {
                                            if (deviceUpgrade != null) {
                                                running=false;
                                                deviceUpgrade.upgradeFailed(new Exception(""));
                                            }
                                        }

                                    }




                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any request error ends polling with a failure.
                        if (deviceUpgrade != null) {
                            running=false;
                            deviceUpgrade.upgradeFailed(throwable);
                        }
                    }
                });
    }


    /**
     * 获取进度
     */
    private void getProgress(final String deviceId, final String bindId) {
        // Each call starts a new thread and replaces the stored reference. The loop sleeps 1 s
        // between requests and ends at the first check after running is cleared.
        getprogressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Type 1 stays here for the whole fake ramp, roughly 20 s, before the first
                    // real poll.
                    if(deviceUpgrade.getUpgradeType()==1){
                        dummyProgress();
                    }
                    while (running) {
                        firewareUpdateProgress(deviceId, bindId);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // Interrupting the thread during its one-second sleep, as release does, leaves
                    // the loop through this catch.
                    e.printStackTrace();
                }
            }
        },"getProgress");
        getprogressThread.start();
    }

    @Override
    public void release() {
        // Clearing running first stops the loop even if the interrupt arrives outside a sleep.
        // Dropping the reference means a later start creates a fresh thread.
        running=false;
        if(getprogressThread!=null) {
            getprogressThread.interrupt();
            getprogressThread = null;
        }
    }

    /**
     * 设备升级页面
     *
     */
    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean,FirmwareUpdateBean firewareUpdateBean) {
        // Requires initUiUpgrade to have run, because even this failure is reported through
        // deviceUpgrade.
        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }

        if (deviceUpgrade==null){
            // no callback to report the failure to
            return;
        }
        if (deviceBean==null){
            deviceUpgrade.upgradeFailed(new Exception("deviceBean is null"));
            return;
        }
        if (firewareUpdateBean==null){
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        // Stored for checkStatus, which reads the product flag once polling reaches 100.
        this.deviceBean=deviceBean;

        final String deviceId = deviceBean.getDeviceId();
        // The module type, as text, is sent as the bind id in the module confirm request.
        final String bindId = String.valueOf(deviceBean.getModuleType());
        final String versionid = String.valueOf(firewareUpdateBean.getDeviceVersionId());
        // Reset so a new upgrade can poll after an earlier one stopped.
        running=true;
            // Type 0 confirms the module upgrade: product flag 1 goes through the presenter's
            // model, and other products use the DevUpgradeApi v1 call. Type 1 uses the WiFi
            // confirm request, which takes no bind id.
            if(deviceUpgrade.getUpgradeType()==0) {
                Observable<ApiResult> observable;
                if (deviceBean.getProductFlag() == 1) {
                    observable = present.mModel.confirmUpdate(deviceId, bindId, versionid);
                } else {
                    observable = DevUpgradeApi.getInstance().confirmUpdateV1(deviceId, bindId, versionid);
                }
                observable.subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                // The version id, not the module type, is passed on as the second
                                // argument, so both the progress and confirm-success requests
                                // receive the version id.
                                getProgress(deviceId, versionid);
                            } else {
                                // A non-zero code reports the server message as the failure, and
                                // no polling starts.
                                deviceUpgrade.upgradeFailed(new Exception(result.getMsg()));
                            }
                        } else {
                            deviceUpgrade.upgradeFailed(new Exception("result error"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        deviceUpgrade.upgradeFailed(new Exception(throwable));
                    }
                });
            }else {
                present.mModel.upgradeWiFiConfirm(deviceId,versionid).subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                getProgress(deviceId, versionid);
                            } else {
                                deviceUpgrade.upgradeFailed(new Exception(result.getMsg()));
                            }
                        } else {
                            deviceUpgrade.upgradeFailed(new Exception("result error"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        deviceUpgrade.upgradeFailed(new Exception(throwable));
                    }
                });
            }

    }

    @Override
    public void initUiUpgrade(Context v, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {
        // Must be called before startDeviceUpgrade. The Context argument is not stored.
        this.deviceUpgrade = deviceUpgrade;
        this.present = present;
    }

}
