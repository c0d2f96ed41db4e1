/*
 * Presenter for a device detail screen that turns each contract request into a model observable,
 * registers the subscription with mRxManage, and routes the reply one of three ways: posted under
 * a string event key through mRxManage, passed to the deviceUpgrade callback, or shown as a tip on
 * mView. Firmware upgrades go through a static IModuleUpgradeFactory. initUiUpgrade must run
 * first: it picks the factory for a module type and hands it the callback and this presenter.
 * startDeviceUpgrade then delegates the upgrade to that factory, and stopUpgrade releases it. Most
 * request errors are only printed and never reach the view.
 */
package com.calsalio.device.logic.detail;

import android.content.Context;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;
import com.calsalio.device.logic.detail.upgrade.DeviceUpgradeManager;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

import java.util.List;

import rx.functions.Action1;

/**
 * <desc>
 *      description present层，控制具体的网络请求，并控制view
 * </desc>
 */
public class DeviceDetailPresent extends DeviceDetailContract.Presenter {

    /**
     * Static, so it is shared by every presenter instance: an initUiUpgrade call on any instance
     * replaces the factory that startDeviceUpgrade and stopUpgrade use on all of them.
     */
    private static IModuleUpgradeFactory moduleUpgradeFactory;

    public boolean isV5xModule = false;

    /**
     * Posts the server data under "ADDROOM" only when the result is non-null and its code is 0;
     * any other code, or a null result, is dropped without telling the view.
     */
    @Override
    public void addRoom(String familyId,String roomName) {
        mRxManage.add(mModel.addRoom(familyId,roomName)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        if(null!=result&&result.getCode()==0){
                            mRxManage.post("ADDROOM",result.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }
    /**
     * Success here is judged by non-null data rather than by the code, so a reply that carries
     * data with a non-zero code is still posted under "CHECKFIREWAREVERION".
     */
    @Override
    public void checkFirewareVerion(String modelCode) {
        mRxManage.add(mModel.checkFirewareVerion(modelCode)
                .subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
                    @Override
                    public void call(ApiResult<FirmwareUpdateBean> result) {
                        if(null!=result&&result.getData()!=null){
                            mRxManage.post("CHECKFIREWAREVERION",result.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Sends the confirmation only; no event, tip or callback follows on success or on error, so
     * callers learn nothing of the outcome here.
     */
    @Override
    public void confirmUpdate(String modelCode,String deviceSn,String deviceBiz) {
        mRxManage.add(mModel.confirmUpdate(modelCode,deviceSn,deviceBiz)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        if(null!=result){
                            result.getData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Same pattern as addRoom: the data is posted under "DELETEROOM" only on code 0.
     */
    @Override
    public void deleteRoom(String roomId) {
        mRxManage.add(mModel.deleteRoom(roomId)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> apiResult) {
                        if(null!=apiResult&&apiResult.getCode()==0){
                            mRxManage.post("DELETEROOM",apiResult.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }
    /**
     * Forwards only the progress value to deviceUpgrade.upgradeProgress; if no callback is set,
     * the value is discarded. Request errors are printed and never reach the callback.
     */
    @Override
    public void firewareUpdateProgress(String familyId,String flag) {
        mRxManage.add(mModel.firewareUpdateProgress(familyId,flag)
                .subscribe(new Action1<ApiResult<FirewareUpdateProgressBean>>() {
                    @Override
                    public void call(ApiResult<FirewareUpdateProgressBean> result) {
                        if(null!=result&&result.getData()!=null){
                            if (deviceUpgrade != null)
                                deviceUpgrade.upgradeProgress(result.getData().getProgress());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }
    /**
     * Reports both outcomes to the upgrade callback, ignoring the code. Non-null data means
     * success. A null result or null data becomes upgradeFailed with a "result error" exception. A
     * thrown error is shown as a tip and then passed to upgradeFailed.
     */
    @Override
    public void firewareConfirmSuccess(String modelCode,String deviceSn) {
        mRxManage.add(mModel.firewareConfirmSuccess(modelCode,deviceSn)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if(apiResult!=null&&apiResult.getData()!=null) {
                            if (deviceUpgrade != null)
                                deviceUpgrade.upgradeSuccess();
                        }else{
                            if(deviceUpgrade!=null)
                                deviceUpgrade.upgradeFailed(new Exception("result error"));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        mView.tips(throwable.getMessage());
                        if(deviceUpgrade!=null)
                            deviceUpgrade.upgradeFailed(throwable);
                    }
                }));
    }
    /**
     * Posts the DeviceBean under "GETDEVICEINFO" when data is present.
     */
    @Override
    public void getDeviceInfo(String deviceSn) {
        mRxManage.add(mModel.getDeviceInfo(deviceSn)
                .subscribe(new Action1<ApiResult<DeviceBean>>() {
                    @Override
                    public void call(ApiResult<DeviceBean> result) {
                        if(null!=result&&result.getData()!=null){
                            mRxManage.post("GETDEVICEINFO",result.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));

    }
    /**
     * Only a null list is filtered out, so an empty room list is still posted under "GETROOMLIST".
     */
    @Override
    public void getRoomList(String familyId,String address) {
        mRxManage.add(mModel.getRoomList(familyId, address)
                .subscribe(new Action1<ApiResult<List<RoomBean>>>() {
                    @Override
                    public void call(ApiResult<List<RoomBean>> listApiResult) {
                        if(null!=listApiResult&&listApiResult.getData()!=null){
                            mRxManage.post("GETROOMLIST",listApiResult.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));

    }

    /**
     * Must be called before startDeviceUpgrade. A null callback throws before the static factory
     * is touched, so any earlier factory stays in place. If no factory is registered for
     * moduleType, the static field is set to null before the throw. After that, startDeviceUpgrade
     * fails and stopUpgrade does nothing until a successful call.
     */
    public void initUiUpgrade(Context context, IDeviceUpgrade callback, int moduleType) throws Exception {
        if (callback == null)
            throw new IllegalArgumentException("callback is null.");

        moduleUpgradeFactory = DeviceUpgradeManager.getInstance().getModule(moduleType);

        if (moduleUpgradeFactory == null)
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");
        moduleUpgradeFactory.initUiUpgrade(context, callback, this);
    }

    /**
     * The checks run in order. A null deviceBean always throws. A null firmwareUpdateBean throws
     * only when no factory is set; with a factory set, the null bean is passed on to it. Example:
     * factory null and bean non-null gives "moduleUpgradeFactory is null."; factory set and bean
     * null reaches the factory.
     */
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) throws Exception {
        if (deviceBean == null)
            throw new IllegalArgumentException("deviceBean is null.");

        if (moduleUpgradeFactory == null && firmwareUpdateBean == null)
            throw new IllegalArgumentException("firewareUpdateBean is null.");

        if (moduleUpgradeFactory == null)
            throw new IllegalArgumentException("moduleUpgradeFactory is null.");

        moduleUpgradeFactory.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
    }

    /**
     * Releases the factory but keeps the static reference, so a later startDeviceUpgrade without a
     * new initUiUpgrade goes to the same released object.
     */
    public void stopUpgrade() {
        if (moduleUpgradeFactory != null) {
            moduleUpgradeFactory.release();
        }
    }

    /**
     * On code 0, posts the data under "unbind" and shows a fixed tip on the view.
     */
    @Override
    public void unbind(String deviceSn) {
        mRxManage.add(mModel.unbind(deviceSn)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if(null!=apiResult&&apiResult.getCode()==0){
                            mRxManage.post("unbind",apiResult.getData());
                            mView.tips("解除成功");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }
    /**
     * Uses the same "unbind" key and the same tip as unbind, so a subscriber cannot tell a
     * shared-user unbind from an owner unbind.
     */
    @Override
    public void unsharebind(String deviceSn,String userId) {
        mRxManage.add(mModel.unsharebind(deviceSn, userId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if(null!=apiResult&&apiResult.getCode()==0){
                            mRxManage.post("unbind",apiResult.getData());
                            mView.tips("解除成功");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }
    /**
     * Posts the result code, which is always 0 at that point, under "UPDATEDEVICE" instead of the
     * data.
     */
    @Override
    public void update(String modelCode,String deviceName,String roomId) {
        mRxManage.add(mModel.update(modelCode,deviceName,roomId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        if(null!=result&&result.getCode()==0){
                            mRxManage.post("UPDATEDEVICE",result.getCode());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }
    /**
     * Posts under the same "CHECKFIREWAREVERION" key as checkFirewareVerion, so one subscriber
     * handles both firmware and WiFi check replies.
     */
    @Override
    public void upgradeWiFiCheck(String familyId){
        mRxManage.add(mModel.upgradeWiFiCheck(familyId)
                .subscribe(new Action1<ApiResult<FirmwareUpdateBean>>() {
                    @Override
                    public void call(ApiResult<FirmwareUpdateBean> result) {
                        if(null!=result&&result.getData()!=null){
                            mRxManage.post("CHECKFIREWAREVERION",result.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * Like confirmUpdate, only sends the request; neither success nor failure is reported onward.
     */
    @Override
    public void upgradeWiFiConfirm(String modelCode,String deviceBiz) {
        mRxManage.add(mModel.upgradeWiFiConfirm(modelCode,deviceBiz)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        if(null!=result){
                            result.getData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

}
