/*
 * Module service registered with ARouter under "/clientc/service", so other modules can reach this
 * module's pages and data through the IClientCService interface without depending on its classes.
 * Each method passes straight through to one activity's start method, EduAuthHelper, or a new
 * MyHomesteadModel created for that call, so the service keeps no state of its own. init does
 * nothing, so the other methods have no setup to wait for.
 */
package com.calsalio.agriculture.clientc.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.agriculture.bean.edu.EduAuthBean;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.clientc.country.CountryManagerActivity;
import com.calsalio.agriculture.clientc.education.EduAuthHelper;
import com.calsalio.agriculture.clientc.family.page.EduH5Activity;
import com.calsalio.agriculture.clientc.politics.page.NoticeCivilizationListActivity;
import com.calsalio.agriculture.clientc.politics.page.ThreeServicesOpenActivity;
import com.calsalio.agriculture.clientc.user.page.UserInfoActivity;
import com.calsalio.agriculture.model.homestead.MyHomesteadModel;
import com.calsalio.agriculture.service.IClientCService;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

@Route(path = "/clientc/service")
public class ClientCServiceImpl implements IClientCService {

    @Override
    public void init(Context context) {

    }

    @Override
    public Observable<String> submitHomesteads(int appType, int populationId, List<HomesteadBean> homesteadBeans) {
        // Returns the model's observable as is; the upload and submit run when the caller
        // subscribes.
        return new MyHomesteadModel().uploadImagesAndSubmit(appType, populationId, homesteadBeans);
    }

    @Override
    public EduAuthBean getEduAuth() {
        return EduAuthHelper.getInstance().getEduAuth();
    }

    @Override
    public void startHomesteadPage(Context context,int  inType) {
        CountryManagerActivity.start(context, inType);
    }




    @Override
    public void startPage(Context context, String url, HashMap<String, String> params, String title) {
        // Passes the URL, parameters and title unchanged to the education H5 page.
        EduH5Activity.start(context, url, params, title);
    }

    @Override
    public Observable<List<HomesteadBean>> queryHomesteads(int appType, String householdHeadId) {
        // Uses a new model for each query, so nothing is shared or cached between calls.
        return new MyHomesteadModel().queryHomesteadsByHousehold(appType, householdHeadId);
    }

    @Override
    public void openHomesteadDetail(Context context, int style) {
        ThreeServicesOpenActivity.startWithStyle(context, style);
    }

    @Override
    public void switchMode(Context context, boolean fromC) {
        UserInfoActivity.start(context,fromC);
    }

    @Override
    public String getClientName() {
        // Returns the campus URL kept by EduAuthHelper as the client name.
        return EduAuthHelper.getInstance().getCampusUrl();
    }

    @Override
    public void startEditPage(Context context,int style)
    {
        NoticeCivilizationListActivity.start(context,style);
    }


}
