/*
 * Builds the home screen's requests as Observables through the shared BaseApi. Each request takes
 * parameters from ReqParamsMerge, marked to include the app id, access token and timestamp.
 */
package com.calsalio.agriculture.clientg.home.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.edu.AuthorityBean;
import com.calsalio.agriculture.bean.edu.KindergartenBean;
import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

public class HomeModelG {
    public Observable<List<AuthorityBean>> getAuthorities(String loginType) {
        // List results pass a TypeToken so the element type survives erasure when the response is
        // parsed.
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/mechanismApp/getList", new ReqParamsMerge().addParam("loginType", loginType).setNeedAppId(true).setNeedAccessToken(true).setRequestPath("/v5/app/digital/mechanismApp/getList").setNeedTimestamp(true).buildParams(), new TypeToken<List<AuthorityBean>>() {
        }.getType());
    }

    public Observable<List<KindergartenBean>> getKindergartens(String orgId) {
        // Unlike the other two requests, this one sets the teacher app type.
        return BaseApi.getInstance().tagMapTypePlain2("/v5/app/digital/campus/getBehaviorData", new ReqParamsMerge().addParam("orgId", orgId).setAppType(AppParamsType.APP_TEACHER).setNeedAppId(true).setNeedAccessToken(true).setNeedTimestamp(true).buildParams(), new TypeToken<List<KindergartenBean>>() {
        }.getType());
    }

    public Observable<NurseHomeBean> getNurseHome(String phone) {
        // A single-object result is parsed by class, so no TypeToken is needed.
        return BaseApi.getInstance().tagMapClassPlain("/v5/app/digital/nursing/getNursingHomeDetail", new ReqParamsMerge().addParam("phone", phone).setNeedAppId(true).setNeedAccessToken(true).setNeedTimestamp(true).buildParams(), NurseHomeBean.class);
    }
}
