/*
 * Runs each message-list action through the model and reports it to the view as an operate code.
 * Refresh uses 1001/1002, load-more 1003/1004, delete 1005/1006, agree-friend 1007/1008 and update
 * 1009/1010, with the first of each pair meaning success. Success means ApiResult code 0. Any
 * other code sends getMsg, and a thrown error sends its message, to onFailure with the failure
 * code. Every subscription is added to mRxManage. markRead reports nothing, and device detail is
 * posted as an mRxManage event instead of going to the view.
 */
package com.calsalio.message.sdk.ui.messageTypeList;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.DeviceDetailBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;

import rx.functions.Action1;

public class MsgListPresenter extends MsgListContract.Presenter {

    @Override
    public void refreshList(String messageId, String messageType, String pageRows) {
        // refreshList and loadList send the identical request; only their operate codes differ,
        // and those codes are what let the view treat the two results differently.
        mRxManage.add(mModel.getMessageList(messageId, messageType, pageRows).subscribe(new Action1<ApiResult<MessageListByPageBean>>() {
            @Override
            public void call(ApiResult<MessageListByPageBean> apiResult) {
                if (apiResult.getCode() == 0) {

                    MessageListByPageBean data = apiResult.getData();
                    // Data may be null even with code 0 and is passed on as is, with position 0
                    // because a list load has no row.
                    mView.onSuccess(1001, data,0);
                } else {
                    // Both failure paths are logged for refresh, while loadList logs only thrown
                    // errors.
                    Logc.log("refreshList e =" + apiResult.getMsg());
                    mView.onFailure(1002, apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("refreshList e =" + throwable.getMessage());
                mView.onFailure(1002, throwable.getMessage());
            }
        }));
    }

    @Override
    public void loadList(String messageId, String messageType, String pageRows) {
        mRxManage.add(mModel.getMessageList(messageId, messageType, pageRows).subscribe(new Action1<ApiResult<MessageListByPageBean>>() {
            @Override
            public void call(ApiResult<MessageListByPageBean> apiResult) {
                if (apiResult.getCode() == 0) {
                    MessageListByPageBean data = apiResult.getData();
                    mView.onSuccess(1003, data,0);
                } else {
                    mView.onFailure(1004, apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("loadList e =" + throwable.getMessage());
                mView.onFailure(1004, throwable.getMessage());
            }
        }));
    }

    @Override
    public void agreeFriend(String friendId, final int position) {
        mRxManage.add(mModel.agreeFriend(friendId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() == 0) {
                    // Row actions pass a null bean and echo the caller's position, so the view can
                    // find the row it acted on.
                    mView.onSuccess(1007, null, position);
                } else {
                    mView.onFailure(1008, apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("agreeFriend e =" + throwable.getMessage());
                mView.onFailure(1008, throwable.getMessage());
            }
        }));
    }

    @Override
    public void updateMessage(String messageId, final int position) {
        mRxManage.add(mModel.updateMessage(messageId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult apiResult) {
                if (apiResult.getCode() == 0) {
                    mView.onSuccess(1009, null, position);
                } else {
                    mView.onFailure(1010, apiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("updateMsg e =" + throwable.getMessage());
                mView.onFailure(1010, throwable.getMessage());
            }
        }));
    }

    @Override
    public void deleteMessage(String messageId, final int position) {
        // The "deleting" text comes from the presenter's activity resources and becomes the
        // progress message through the model's tips argument.
        mRxManage.add(mModel.deleteMessage(activity.getResources().getString(R.string.commin_msg_deleting), messageId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        if (apiResult.getCode() == 0) {
                            mView.onSuccess(1005, null, position);
                        } else {
                            mView.onFailure(1006, apiResult.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.log("deleteMessage e =" + throwable.getMessage());
                        mView.onFailure(1006, throwable.getMessage());
                    }
                }));
    }

    @Override
    public void markRead(String messageId) {
        mRxManage.add(mModel.markRead(messageId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult apiResult) {
                        // The result and the error are both consumed without effect, so neither
                        // outcome reaches the view.
                        if (apiResult.getCode() != 0) {
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    @Override
    public void loadDeviceDetail(String deviceId) {
        mRxManage.add(mModel.getDeviceDetail(deviceId).subscribe(new Action1<ApiResult<DeviceDetailBean>>() {
            @Override
            public void call(ApiResult<DeviceDetailBean> deviceDetailBeanApiResult) {
                if (deviceDetailBeanApiResult.getCode() == 0) {
                    DeviceDetailBean data = deviceDetailBeanApiResult.getData();
                    // The same event key carries two payload types. Success posts a
                    // DeviceDetailBean, which may be null, while a non-zero code posts the String
                    // message, so subscribers must check the payload type.
                    mRxManage.post("het_event_msg_get_device_detail", data);
                } else {
                    mRxManage.post("het_event_msg_get_device_detail", deviceDetailBeanApiResult.getMsg());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.log("getBydeviceId e =" + throwable.getMessage());
                // A thrown error posts its message String under the same key as a failed result.
                mRxManage.post("het_event_msg_get_device_detail", throwable.getMessage());
            }
        }));
    }

}
