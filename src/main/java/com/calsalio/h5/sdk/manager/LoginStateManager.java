/*
 * Keeps the logged-in user's profile and the common H5 version info in one process-wide instance,
 * refreshed on every login-state change. registerLogin attaches a listener; on each state it
 * refetches or clears the user bean, and on login it also requests the common version for the app
 * sign given earlier to setAppSign. Results are written asynchronously into fields that
 * getUserBean and getCommVersionBean read. Callers may therefore see old or null values until a
 * request finishes. setAppSign must run before the login event for the version fetch to happen.
 */
package com.calsalio.h5.sdk.manager;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5UserBean;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;
import com.calsalio.h5.sdk.down.api.H5HttpApi;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.library.login.ob.LoginListener;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;

import rx.functions.Action0;
import rx.functions.Action1;

public class LoginStateManager {
    private static LoginStateManager instance;
    private String appSign = null;
    private H5UserBean userBean;
    private JsCommVersionBean commVersionBean;


    /**
     * One listener object is kept so that unRegisterLogin removes exactly the instance that
     * registerLogin added.
     */
    private LoginListener loginObserver = new LoginListener() {
        @Override
        public void onLoginState(LoginState state) {
            Logc.log("=========" + state.toString());
            getUserInfo(state);
            getCommVersion(state);
        }
    };

    public static LoginStateManager getInstance() {
        if (instance == null) {
            synchronized (LoginStateManager.class) {
                if (instance == null) {
                    instance = new LoginStateManager();
                }
            }
        }
        return instance;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public JsCommVersionBean getCommVersionBean() {
        return commVersionBean;
    }

    /**
     * Never returns null. With no fetched profile, such as before login or after logout, it
     * returns a fresh empty H5UserBean that is not stored.
     */
    public H5UserBean getUserBean() {
        H5UserBean userBean = this.userBean;
        if (userBean == null) {
            userBean = new H5UserBean();
        }
        Logc.trace(userBean.getUserId());
        return userBean;
    }

    public void registerLogin() {
        LoginObserver.addListener(loginObserver);
    }

    public void unRegisterLogin() {
        LoginObserver.removeListener(loginObserver);
    }

    /**
     * 获取用户信息
     *
     * @param state
     */
    private void getUserInfo(LoginState state) {
        // Only LOGIN starts a fetch. Any other state drops the cached profile, so getUserBean
        // falls back to an empty bean.
        if (state == LoginState.LOGIN) {
            H5HttpRequestApi.getInstance().getUserInfo()
                    .subscribe(new Action1<H5UserBean>() {
                        @Override
                        public void call(H5UserBean h5UserBean) {
                            // The profile is replaced only on success. Errors and completion are
                            // ignored, so userBean keeps its earlier value.
                            userBean = h5UserBean;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    }, new Action0() {
                        @Override
                        public void call() {

                        }
                    });
        } else {
            userBean = null;
        }
    }

    /**
     * 获取h5公共版本号
     *
     * @param state
     */
    private void getCommVersion(LoginState state) {
        if (state != LoginState.LOGIN) return;

        // A null or empty appSign skips the request and leaves commVersionBean at its last value.
        if (appSign == null || this.appSign.equalsIgnoreCase("")) {
            return;
        }

        H5HttpApi.getCommonVersion(appSign).subscribe(new Action1<ApiResult<JsCommVersionBean>>() {
            @Override
            public void call(ApiResult<JsCommVersionBean> s) {
                // A non-zero result code is logged, and the previously stored version bean is
                // kept.
                if (s.getCode() != 0) {
                    Logc.log("get h5 common error:" + s.getMsg());
                    return;
                }
                commVersionBean = s.getData();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        });
    }
}
