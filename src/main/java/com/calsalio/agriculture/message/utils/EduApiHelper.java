/*
 * Sends edu API requests to a base URL chosen at run time, and reads the B and C edu hosts from
 * the two client services. request rejects a blank or non-http base URL with an error observable.
 * Otherwise it builds a tagged Retrofit for that URL, then maps the reply with ApiResultFunc into
 * the given type and composes it with RxSchedulers._io_main().
 */
package com.calsalio.agriculture.message.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.service.IClientBService;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.http.api.RequestApi;
import com.calsalio.http.result.ApiResultFunc;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.Retrofit;

import rx.Observable;

public class EduApiHelper {

    /**
     * Private constructor; the class only has static methods.
     */
    private EduApiHelper(){

    }


    @SuppressWarnings("unchecked")
    public static <T> Observable<T> request(String baseUrl, String path, Map<String, String> params, Type type) {
        if (TextUtils.isEmpty(baseUrl) || !baseUrl.startsWith("http")) {
            return Observable.error(new Exception("EduApiHelper base url is empty"));
        }
        // A new Retrofit instance is built on every call, so each request can use a different
        // host.
        Retrofit retrofit = buildRetrofit(baseUrl);
        return retrofit.create(RequestApi.class).getCtwing(path, params)
                .map(new ApiResultFunc(type))
                .compose(RxSchedulers._io_main());
    }

    public static String getHostB() {
        // The logged value may be empty, and callers check it before sending edu requests.
        String url = ARouter.getInstance().navigation(IClientBService.class).getServiceName();
        Logc.print("getEduHostB url-->"+url);
        return url;
    }

    public static String getHostC() {
        String url = ARouter.getInstance().navigation(IClientCService.class).getClientName();
        Logc.print("getEduHostC url-->"+url);
        return url;
    }


    private static  Retrofit  buildRetrofit(String baseUrl) {
        Retrofit retrofit;
        retrofit = RetrofitManager.getRetrofitBuilder(OkHttpManager.getClient(), baseUrl)
                .build();
            // Wraps the built instance with an OkHttpTag named after this class.
            retrofit = RetrofitManager.createRetrofit(retrofit, new OkHttpTag(EduApiHelper.class.getName()));
        return retrofit;
    }


}
