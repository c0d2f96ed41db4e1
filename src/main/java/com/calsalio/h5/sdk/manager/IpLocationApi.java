/*
 * Resolves the device's approximate location from its public IP by chaining two asynchronous
 * requests. getLocationForIpAddress first fetches a text page and scans its body for the first
 * IPv4 address. That address is then sent as the "ip" parameter of a signed GET to the app host's
 * ipLocation path. The typed IpLocationBean reply is mapped to a UserLocationBean and passed to
 * action1. A network error, or a body with no IPv4 address, goes to action2, sometimes with a null
 * Throwable.
 */
package com.calsalio.h5.sdk.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.h5.sdk.bean.IpLocationBean;
import com.calsalio.h5.sdk.bean.UserLocationBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.functions.Action1;

public class IpLocationApi {

    /**
     * Sends the discovered address to the location endpoint. A null or empty ipAddress leaves out
     * the "ip" parameter instead of sending a blank one.
     */
    private static void authDevice(String ipAddress, final Action1<UserLocationBean> action1, final Action1<Throwable> action2) {
        String httpVersion = AppDelegate.getHttpVersion();
        String path = httpVersion + "/app/tortanex/env/ipLocation";
        HetParamsMerge requestParams = new HetParamsMerge();
        if (!TextUtils.isEmpty(ipAddress)) {
            requestParams.add("ip", ipAddress);
        }

        // The anonymous TypeToken subclass keeps the target type at runtime, so the reply can be
        // deserialized into IpLocationBean instead of a generic map.
        Type type = new TypeToken<IpLocationBean>() {
        }.getType();
        // The flags must be set before getParams(), which builds the final map from them. This
        // call asks for a GET signature and a timestamp, but no access token.
        requestParams.setPath(path)
                .isHttps(true)
                .signget(true)
                .accessToken(false)
                .timeStamp(true);
        TreeMap<String, String> params = requestParams.getParams();

        new HeTHttpApi()
                .get(AppGlobalHost.getHost(), path, params, type)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        System.out.println(o.toString());
                        if (o instanceof IpLocationBean) {
                            UserLocationBean bean = toUserLocationBean((IpLocationBean) o);
                            if (bean != null) {
                                action1.call(bean);
                            } else {
                                action2.call(null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        action2.call(throwable);
                    }
                });
    }

    /**
     * 根据ip获取定位
     */
    public static void getLocationForIpAddress(final Action1<UserLocationBean> action1, final Action1<Throwable> action2) {
        // Every lookup starts by discovering the public IP, so one location request always costs
        // two network round trips.
        getNetWorkIpAddress(action1, action2);
    }

    private static void getNetWorkIpAddress(final Action1<UserLocationBean> action1, final Action1<Throwable> action2) {
        HttpApi httpApi = new HttpApi();
        String url = "http://pv.sohu.com/cityjson?ie=utf-8";
        httpApi.doGetUrl(url)
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody o) {
                        StringBuilder dataValue = new StringBuilder();
                        try {
                            // If reading the body throws, the exception is only printed. The empty
                            // builder then finds no match, so action2 receives null.
                            dataValue.append(o.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        String regexStr = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                        Pattern pat = Pattern.compile(regexStr);
                        Matcher mat = pat.matcher(dataValue.toString());
                        if (mat.find()) {
                            authDevice(mat.group(), action1, action2);
                        } else {
                            action2.call(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        action2.call(throwable);
                    }
                });
    }

    /**
     * Coordinates are copied only when non-empty, so a missing latitude or longitude keeps
     * UserLocationBean's default. A non-numeric value makes Double.valueOf throw
     * NumberFormatException.
     */
    private static UserLocationBean toUserLocationBean(IpLocationBean ipLocationBean) {
        UserLocationBean userLocationBean = new UserLocationBean();
        if (!TextUtils.isEmpty(ipLocationBean.getLatitude())) {
            userLocationBean.setLatitude(Double.valueOf(ipLocationBean.getLatitude()));
        }

        if (!TextUtils.isEmpty(ipLocationBean.getLongitude())) {
            userLocationBean.setLongitude(Double.valueOf(ipLocationBean.getLongitude()));
        }

        userLocationBean.setCityName(ipLocationBean.getCityName());

        // Country, province and city are joined with no separator, so "A", "B" and "C" give "ABC".
        // A null part is appended as the text "null". The same string also becomes the bean's
        // name.
        String address = ipLocationBean.getCountryName() + ipLocationBean.getProvinceName() + ipLocationBean.getCityName();
        userLocationBean.setAddress(address);
        userLocationBean.setName(userLocationBean.getAddress());
        return userLocationBean;
    }
}
