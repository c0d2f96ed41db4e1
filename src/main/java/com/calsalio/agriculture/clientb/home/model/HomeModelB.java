/*
 * Builds request parameters and issues three backend queries for the home screen: the authority
 * list for a login type, the kindergarten behavior data for an organisation, and the nursing home
 * detail for a phone number. Each method builds its parameter map with ReqParamsMerge, asking for
 * app id, access token and timestamp. It then hands the path, map and target type to the shared
 * BaseApi instance, which returns an rx Observable for the caller to subscribe to.
 */
package com.calsalio.agriculture.clientb.home.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.edu.AuthorityBean;
import com.calsalio.agriculture.bean.edu.KindergartenBean;
import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 首页 Fragment B 的数据模型类
 * 负责处理与权限列表、幼儿园和养老院相关的数据获取
 */
public class HomeModelB {

    /**
     * 获取权限列表
     * @param loginType 登录类型
     * @return 权限列表
     */
    public Observable<List<AuthorityBean>> fetchAuthorityList(String loginType) {
        String url = "/v5/app/digital/mechanismApp/getList";
        // This is the only request that also passes its path to setRequestPath before buildParams,
        // so its built map can depend on the path.
        Map<String, String> params = new ReqParamsMerge()
                .addParam("loginType", loginType)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setRequestPath(url)
                .setNeedTimestamp(true)
                .buildParams();

        // A TypeToken subclass keeps the element type of List<AuthorityBean> at runtime, which a
        // plain List.class would lose to erasure.
        return BaseApi.getInstance().tagMapTypePlain2(
                url,
                params,
                new TypeToken<List<AuthorityBean>>(){}.getType()
        );
    }

    /**
     * 获取幼儿园列表
     * @param orgId 组织机构ID
     * @return 幼儿园列表
     */
    public Observable<List<KindergartenBean>> fetchKindergartenList(String orgId) {
        String url = "/v5/app/digital/campus/getBehaviorData";
        // This is the only request marked with the teacher app type.
        Map<String, String> params = new ReqParamsMerge()
                .addParam("orgId", orgId)
                .setAppType(AppParamsType.APP_TEACHER)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams();
        return BaseApi.getInstance().tagMapTypePlain2(
                url,
                params,
                new TypeToken<List<KindergartenBean>>(){}.getType()
        );
    }

    /**
     * 获取养老院详情
     * @param phone 手机号
     * @return 养老院详情信息
     */
    public Observable<NurseHomeBean> fetchNurseHomeDetail(String phone) {
        String url = "/v5/app/digital/nursing/getNursingHomeDetail";
        Map<String, String> params = new ReqParamsMerge()
                .addParam("phone", phone)
                .setNeedAppId(true)
                .setNeedAccessToken(true)
                .setNeedTimestamp(true)
                .buildParams();
        // The detail is a single object, so the class literal is enough here and no TypeToken is
        // needed.
        return BaseApi.getInstance().tagMapClassPlain(
                url,
                params,
                NurseHomeBean.class
        );
    }
}
