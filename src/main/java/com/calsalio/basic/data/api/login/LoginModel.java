/*
 * Builds the login and logout requests with HetParamsMerge, sends them through the Retrofit
 * LoginService and applies RxSchedulers so the results arrive on the main thread.
 */
package com.calsalio.basic.data.api.login;

import android.app.Activity;

import com.calsalio.basic.R;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.ComParamContact;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import rx.Observable;

public class LoginModel extends BaseRetrofit<LoginService> implements LoginContract.Model {
    @Override
    public Observable<AuthModel> login(String username, String pass) {
        // activity comes from BaseRetrofit and must be set before login, because its string
        // resource is read for the progress message.
        Activity activity = this.activity;
        setProgressMessage(activity, activity.getString(R.string.common_basic_login_ing), ComParamContact.Login.PATH);
        // sign(true) must follow setPath, because it looks up the method by the path stored there.
        // getParams then adds appId, timestamp and sign. As the return type shows, _io_main turns
        // the service's ApiResult<AuthModel> into a bare AuthModel.
        return api
                .login(ComParamContact.Login.PATH, new HetParamsMerge()
                        .add(ComParamContact.Login.ACCOUNT, username)
                        .add(ComParamContact.Login.PASSWORD, MD5.encrypt4login(pass, AppConstant.APP_SECRET))
                        .setPath(ComParamContact.Login.PATH)
                        .isHttps(true)
                        .sign(true)//Sign
                        .timeStamp(true)
                        .getParams())
                .compose(RxSchedulers._io_main());
    }

    /**
     * 登出
     */
    public Observable<ApiResult<String>> logout() {
        // Logout signs with GET and includes the stored access token; apply_io_main keeps the
        // ApiResult<String> wrapper.
        String url = ComParamContact.Loginout.PATH;
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(url)
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true);
        return api
                .loginOut(url, merge.getParams())
                .compose(RxSchedulers.apply_io_main());

    }

}
