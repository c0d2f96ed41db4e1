/*
 * Connects the share screens to ShareDeviceModel. Each method subscribes to the model's
 * observable, adds the subscription to mRxManage and reports back to the view. A response with a
 * code other than 0 goes to onError with the server's message, a thrown error goes there with its
 * own message, and a success goes to onResult. All three outcomes carry the same fixed tag for
 * each request: 1014 for the shared list, 1016 for delete, 1018 for the unshared list and 1020 for
 * invite. onStart does nothing, so no request starts until a screen calls one of these methods.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

import rx.functions.Action1;

public class ShareDevicePersenter extends ShareDeviceConstract.Presenter {
    @Override
    public void onStart() {
    }

    @Override
    public void inviteDevices(String[] deviceIds, String account) {
        mRxManage.add(mModel.inviteDevices(deviceIds, account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() != 0) {
                    mView.onError(1020, apiResult.getMsg());
                    return;
                }
                // A successful invite carries no data and position -1; the invite screen closes
                // when it receives it.
                mView.onResult(1020, null, -1);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onError(1020, throwable.getMessage());
            }
        }));
    }

    @Override
    public void deleteDevice(final String deviceId, String account, final int position) {
        mRxManage.add(mModel.deleteDevice(deviceId, account).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() != 0) {
                    mView.onError(1016, apiResult.getMsg());
                    return;
                }
                // Only success echoes the tag; both error paths send just the tag 1016 and a
                // message.
                mView.onResult(1016, null, position);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onError(1016, throwable.getMessage());
            }
        }));
    }

    @Override
    public void getNotAuthDevices(String account) {
        mRxManage.add(mModel.getNotAuthDevices(account).subscribe(new Action1<ApiResult<List<AuthDeviceBean>>>() {
            @Override
            public void call(ApiResult<List<AuthDeviceBean>> apiResult) {
                if (apiResult.getCode() != 0) {
                    mView.onError(1018, apiResult.getMsg());
                    return;
                }

                // The data list is passed to the view as received, and the invite screen loads it
                // into its adapter.
                List<AuthDeviceBean> deviceBeans = apiResult.getData();
                mView.onResult(1018, deviceBeans, -1);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onError(1018, throwable.getMessage());
            }
        }));
    }

    @Override
    public void getAuthDevices(String account) {
        mRxManage.add(mModel.getAuthDevices(account).subscribe(new Action1<ApiResult<List<AuthDeviceBean>>>() {
            @Override
            public void call(ApiResult<List<AuthDeviceBean>> apiResult) {
                if (apiResult.getCode() != 0) {
                    mView.onError(1014, apiResult.getMsg());
                    return;
                }
                // Same handling as the unshared list, but under tag 1014, which the list screen
                // uses to replace its rows.
                List<AuthDeviceBean> deviceBeans = apiResult.getData();
                mView.onResult(1014, deviceBeans, -1);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mView.onError(1014, throwable.getMessage());
            }
        }));
    }
}
