/*
 * Builds the network requests of the message module and returns each as an rx Observable without
 * subscribing to it. There are two families of endpoints. The nursing calls under /v12/app/nursing
 * go through BaseApi and put appId and accessToken in as plain params, with ReqParamsMerge's own
 * appId and token flags turned off. The edu-message calls under /v1/web/edumessage go through
 * EduApiHelper and leave those flags on instead. The class holds no state; getMessageCount finds
 * its token through ThirdAppTokenHelper, while the other nursing calls take the token from the
 * caller.
 */
package com.calsalio.agriculture.message.model;

import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.message.EduMessage;
import com.calsalio.agriculture.bean.message.MessageCountBean;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.message.bean.WarningBean;
import com.calsalio.agriculture.message.utils.EduApiHelper;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.AppParamsType;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.log.Logc;

import rx.Observable;

public class MessageCenterModel {
    /**
     * Picks the C-side token when the personal company is selected and the B-side token otherwise,
     * then posts it with the app id and a timestamp to fetch the counts.
     */
    public Observable<MessageCountBean> getMessageCount() {
        String token = null;

        if (CompanySelectHelper.isPersonalSelected()) {
            token = ThirdAppTokenHelper.getYangLaoTokenC();
        } else {
            token = ThirdAppTokenHelper.getYangLaoTokenB();
        }
        // Logs only whether a token was found, printing *** in place of any real value.
        Logc.print("getAllMessageCountOfYanglao---token--->" + (token == null ? "null" : "***"));
        return BaseApi.getInstance()
                .tagMapTypePlain2(
                        "/v12/app/nursing/userClient/homeScene/getAllMsgCount",
                        new ReqParamsMerge()
                                .setNeedAppId(false)
                                .setNeedAccessToken(false)
                                .setRequestPath("/v12/app/nursing/userClient/homeScene/getAllMsgCount")
                                .setNeedTimestamp(true)
                                .addParam("appId", "YOUR_APP_ID")
                                .addParam("accessToken", token)
                                .buildParams(),
                        new TypeToken<MessageCountBean>() {
                        }.getType()
                );
    }

    /**
     * Page and count are sent as decimal strings: page becomes pageIndex and count becomes
     * pageRows, so page 2 with count 20 sends pageIndex=2 and pageRows=20. The reply is parsed as
     * a PagerListBean of WarningBean. Unlike the other nursing calls, no request path is set on
     * the params.
     */
    public Observable<PagerListBean<WarningBean>> getWarningMessages(int page, int count, String token) {
        return BaseApi.getInstance()
                .tagMapTypePlain2(
                        "/v12/app/nursing/userClient/homeScene/getAllMsg",
                        new ReqParamsMerge()
                                .addParam("pageRows", String.valueOf(count))
                                .addParam("pageIndex", String.valueOf(page))
                                .setNeedAppId(false)
                                .setNeedAccessToken(false)
                                .setNeedTimestamp(true)
                                .addParam("appId", "YOUR_APP_ID")
                                .addParam("accessToken", token)
                                .buildParams(),
                        new TypeToken<PagerListBean<WarningBean>>() {
                        }.getType()
                );
    }

    /**
     * Marks every edu message read for the given userType on host B, with app type APP_CAMPUS. The
     * raw reply comes back as a String.
     */
    public Observable<String> markAllEduRead(int userType) {
        return EduApiHelper.request(
                EduApiHelper.getHostB(),
                "/v1/web/edumessage/msg/readAll",
                new ReqParamsMerge()
                        .addParam("userType", String.valueOf(userType))
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .resolveMethod(false)
                        .setAppType(AppParamsType.APP_CAMPUS)
                        .setRequestPath("/v1/web/edumessage/msg/readAll")
                        .buildParams(),
                String.class
        );
    }

    /**
     * Student-scoped form of markAllEduRead: the same readAll path, but on host C with studentId
     * added. For example, userType 1 and studentId 42 send userType=1 and studentId=42.
     */
    public Observable<String> markAllEduReadForStudent(int userType, long studentId) {
        return EduApiHelper.request(
                EduApiHelper.getHostC(),
                "/v1/web/edumessage/msg/readAll",
                new ReqParamsMerge()
                        .addParam("userType", String.valueOf(userType))
                        .addParam("studentId", String.valueOf(studentId))
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .resolveMethod(false)
                        .setRequestPath("/v1/web/edumessage/msg/readAll")
                        .setAppType(AppParamsType.APP_CAMPUS)
                        .buildParams(),
                String.class
        );
    }

    /**
     * Marks every nursing message read for the holder of token, sending no message id. It uses
     * tagMapClassPlain8 with String.class, so the reply stays an unparsed string rather than a
     * typed bean.
     */
    public Observable<String> markAllRead(String token) {
        return BaseApi.getInstance()
                .tagMapClassPlain8(
                        "/v12/app/nursing/userClient/homeScene/readAllMsg",
                        new ReqParamsMerge()
                                .setRequestPath("/v12/app/nursing/userClient/homeScene/readAllMsg")
                                .resolveMethod(false)
                                .setNeedTimestamp(true)
                                .setNeedAppId(false)
                                .setNeedAccessToken(false)
                                .addParam("appId", "YOUR_APP_ID")
                                .addParam("accessToken", token)
                                .buildParams(), String.class
                );
    }

    /**
     * Marks a single message read. Both msgId and type are sent, so the caller must pass the pair
     * taken from the same message along with the token.
     */
    public Observable<String> markMessageRead(String msgId, String type, String token) {
        return BaseApi.getInstance()
                .tagMapClassPlain8(
                        "/v12/app/nursing/userClient/homeScene/readMsg",
                        new ReqParamsMerge()
                                .addParam("msgId", msgId)
                                .addParam("type", type)
                                .setRequestPath("/v12/app/nursing/userClient/homeScene/readMsg")
                                .resolveMethod(false)
                                .setNeedTimestamp(true)
                                .setNeedAppId(false)
                                .setNeedAccessToken(false)
                                .addParam("appId", "YOUR_APP_ID")
                                .addParam("accessToken", token)
                                .buildParams(), String.class
                );
    }

    /**
     * Lists edu messages on host B with app type APP_TEACHER. queryNum is sent exactly as given;
     * MessageServiceImpl passes its page number here.
     */
    public Observable<PagerListBean<EduMessage>> getEduMessages(int type, int queryNum) {
        return EduApiHelper.request(
                EduApiHelper.getHostB(),
                "/v1/web/edumessage/msg/index/list",
                new ReqParamsMerge()
                        .addParam("userType", String.valueOf(type))
                        .addParam("queryNum", String.valueOf(queryNum))
                        .setAppType(AppParamsType.APP_TEACHER)
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(),
                new TypeToken<PagerListBean<EduMessage>>() {
                }.getType()
        );
    }

    /**
     * The same list path, but on host C with APP_CAMPUS and an added studentId, so each call
     * covers one student only.
     */
    public Observable<PagerListBean<EduMessage>> getEduMessagesForStudent(int type, long studentId, int queryNum) {
        return EduApiHelper.request(
                EduApiHelper.getHostC(),
                "/v1/web/edumessage/msg/index/list",
                new ReqParamsMerge()
                        .addParam("userType", String.valueOf(type))
                        .addParam("queryNum", String.valueOf(queryNum))
                        .addParam("studentId", String.valueOf(studentId))
                        .setNeedAppId(true)
                        .setNeedAccessToken(true)
                        .setAppType(AppParamsType.APP_CAMPUS)
                        .setNeedTimestamp(true)
                        .buildParams(),
                new TypeToken<PagerListBean<EduMessage>>() {
                }.getType()
        );
    }
}
