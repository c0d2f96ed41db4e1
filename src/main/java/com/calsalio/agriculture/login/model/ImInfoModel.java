/*
 * Requests the user information needed for IM access and reports the outcome through a
 * RequestCallback. The caller's transformer shapes the response stream before the bean reaches the
 * callback.
 */
package com.calsalio.agriculture.login.model;

import androidx.annotation.NonNull;

import com.tortanex.core.callback.RequestCallback;
import com.calsalio.agriculture.login.bean.ImUserInfoBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.functions.Action1;

/**
 * 获取IM接入需要的信息
 */
public class ImInfoModel {

  /**
   * onStart fires before the request is made. Each emitted bean is logged and passed to onSuccess,
   * and a failure is logged, printed and passed to onError.
   */
  public void loadImInfo(@NonNull Observable.Transformer<ImUserInfoBean, ImUserInfoBean> paresTransFormer, @NonNull final RequestCallback<ImUserInfoBean> callback) {
    callback.onStart();
    // The request carries an app id, access token and timestamp merged by ReqParamsMerge, and the
    // body is mapped to ImUserInfoBean before the caller's transformer is applied.
    BaseApi.getInstance()
      .tagMapClassPlain7("/v4/app/agriculture/im/getUserInfo", (new ReqParamsMerge()).setNeedAppId(true).setNeedAccessToken(true).setNeedTimestamp(true).buildParams(), ImUserInfoBean.class)
      .compose(paresTransFormer)
      .subscribe(new Action1<ImUserInfoBean>() {
        @Override
        public void call(ImUserInfoBean imUserInfoBean) {
          Logc.debug("===>>>getImInfo, chatUserInfoBean: " + imUserInfoBean);
          callback.onSuccess(imUserInfoBean);
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          Logc.debug("===>>>getImInfo, throwable: " + throwable);
          throwable.printStackTrace();
          callback.onError(throwable);
        }
      });
  }
}
