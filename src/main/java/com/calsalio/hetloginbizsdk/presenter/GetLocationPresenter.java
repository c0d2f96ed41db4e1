/*
 * Loads region data for a location picker in two ways. fetchLocationJsonFiles asks the model for a
 * list of JSON file records, downloads one file's body and parses it into province beans.
 * fetchLocation asks the model for the children of a parent region at a given level. The download
 * chain runs on a new thread and delivers to the Android main thread, where the body is read as
 * text and parsed with Gson through a hand-built List type. Each path reports to its own success
 * and failure view callbacks.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.google.gson.Gson;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.location.GetLocationContract;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GetLocationPresenter extends GetLocationContract.Presenter {
    @Override
    public void onStart() {
    }

    @Override
    public void fetchLocationJsonFiles() {
        mRxManage.add(mModel.fetchLocationJsonFiles().flatMap(new Func1<ApiResult<List<AppJsonFileBean>>, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(ApiResult<List<AppJsonFileBean>> listApiResult) {
                HttpApi httpApi = new HttpApi();
                List<AppJsonFileBean> documentInfos = listApiResult.getData();
                Observable<ResponseBody> response = null;
                // Only the entry at index 1 is downloaded, so the list must hold at least two
                // records for a request to be made.
                if (null != documentInfos && documentInfos.size() > 1) {
                    //此处取第二个
                    response = httpApi.doGetUrl(documentInfos.get(1).getFileUrl());
                }
                return response;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        onProvincesBody(responseBody);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLocationError(throwable);
                    }
                }));
    }

    private void onProvincesBody(ResponseBody body) {
        if (null != body) {
            try {
                BufferedSource bufferedSource = body.source();
                // Requesting Long.MAX_VALUE makes okio pull the whole response into its buffer,
                // and clone reads from a copy so the buffer itself is left intact.
                bufferedSource.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = bufferedSource.buffer();
                Charset UTF8 = Charset.forName("UTF-8");
                Charset charset = UTF8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    // The charset comes from the Content-Type header when it names one; otherwise
                    // UTF-8 is used.
                    charset = contentType.charset(UTF8);
                }
                String result = buffer.clone().readString(charset);
                List<ProvincesBean> mProvincesBeanList = parseList(result, ProvincesBean.class);
                mView.onProvincesSuccess(mProvincesBeanList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onLocationError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            mView.onLocationFailed(apiException.getCode(), apiException.getMessage());
        } else {
            // Errors that are not ApiException still reach the view, with code 0 and an empty
            // message.
            mView.onLocationFailed(0, "");
        }
    }

    public <T> List<T> parseList(String json, Class classes) {
        // Gson cannot learn an element type from a raw Class at runtime, so a ParameterizedType
        // describing a List of that class is passed instead; for ProvincesBean.class it stands for
        // List<ProvincesBean>.
        ListParameterizedType type = new ListParameterizedType(classes);
        List<T> lst = new Gson().fromJson(json, type);
        return lst;
    }

    private class ListParameterizedType implements ParameterizedType {
        Class elementType;

        public ListParameterizedType(Class elementType) {
            this.elementType = elementType;
        }

        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        public Type getRawType() {
            return List.class;
        }

        public Type getOwnerType() {
            return null;
        }
    }

    @Override
    public void fetchLocation(String parentRegionCode, String level) {
        mRxManage.add(mModel.fetchLocation(parentRegionCode, level)
                .subscribe(new Action1<ApiResult<LocationBean>>() {
                    @Override
                    public void call(ApiResult<LocationBean> locationBeanApiResult) {
                        onLocationResult(locationBeanApiResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLocationFailure(throwable);
                    }
                }));
    }

    private void onLocationResult(ApiResult<LocationBean> locationBeanApiResult) {
        // A result that is not ok produces no view callback at all.
        if (locationBeanApiResult.isOk()) {
            mView.onLocationSuccess(locationBeanApiResult.getData());
        }
    }

    private void onLocationFailure(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        // Errors from fetchLocation are reported through onProvincesFailed, not onLocationFailed.
        mView.onProvincesFailed(apiException.getCode(), apiException.getMessage());
    }
}
