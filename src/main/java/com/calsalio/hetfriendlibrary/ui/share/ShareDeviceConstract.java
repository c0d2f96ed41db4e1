/*
 * Declares the contract tying the share screens together. The view receives results or errors
 * labelled with a request tag, the model returns Rx observables of API results, and the presenter
 * subscribes to the model and calls the view.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;

import java.util.List;

import rx.Observable;

public interface ShareDeviceConstract {

    interface ShareDeviceView extends BaseView {
        /**
         * In the shown presenter, position carries the caller's tag for deletes and -1 for every
         * other request.
         */
        void onResult(int requestTag, Object data, int position);

        void onError(int requestTag, String errMsg);
    }

    interface ShareDeviceApi extends BaseModel {
        Observable<ApiResult> inviteDevices(String[] deviceIds, String account);

        Observable<ApiResult> deleteDevice(String deviceId, String account);

        Observable<ApiResult<List<AuthDeviceBean>>> getNotAuthDevices(String account);

        Observable<ApiResult<List<AuthDeviceBean>>> getAuthDevices(String account);
    }

    abstract class Presenter extends BasePresenter<ShareDeviceApi, ShareDeviceView> {
        public abstract void inviteDevices(String[] deviceIds, String account);

        /**
         * position is never sent to the server; it is handed back to the view together with the
         * result.
         */
        public abstract void deleteDevice(String deviceId, String account, int position);

        public abstract void getNotAuthDevices(String account);

        public abstract void getAuthDevices(String account);
    }


}
