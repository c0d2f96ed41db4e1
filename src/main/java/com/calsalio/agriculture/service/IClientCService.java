/*
 * ARouter provider contract for client C, covering mode switching, navigation to homestead, detail
 * and edit pages, and generic pages opened with a secret and parameters. Homestead querying and
 * submitting return RxJava 1 Observables, so callers get results only by subscribing; a submit
 * reports back a single String.
 */
package com.calsalio.agriculture.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public interface IClientCService extends IProvider {
    String getClientName();

    void switchMode(Context context, boolean isBMode);

    void startHomesteadPage(Context context, int tab);

    EduAuthBean getEduAuth();

    void openHomesteadDetail(Context context, int userId);

    void startEditPage(Context context, int userId);

    void startPage(Context context, String clientSecret, HashMap<String, String> params, String title);

    Observable<List<HomesteadBean>> queryHomesteads(int userId, String userName);

    Observable<String> submitHomesteads(int homesteadId, int userId, List<HomesteadBean> homesteads);
}
