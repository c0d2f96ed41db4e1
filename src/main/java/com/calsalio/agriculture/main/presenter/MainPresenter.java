/*
 * Drives the main screen's chat session and population data. init creates the chat-info model and
 * fetches the current population; a result is cached and then broadcast on the RxBus under
 * "key_request_population". login loads chat account details through that model, signs into the
 * chat service with them and, on success, stores the chat user id in shared preferences. loginOut
 * signs out of the chat service and only logs the outcome. init must run before login, because
 * login uses the model that init creates.
 */
package com.calsalio.agriculture.main.presenter;

import com.tortanex.core.callback.RequestCallback;
import com.tortanex.core.utils.SpUtils;
import com.calsalio.agriculture.farm.manager.ChatManager;
import com.calsalio.agriculture.login.bean.ImUserInfoBean;
import com.calsalio.agriculture.login.model.ImInfoModel;
import com.calsalio.agriculture.main.contract.MainContract;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.population.PopulationModel;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;
import com.hyphenate.EMCallBack;

public class MainPresenter extends MainContract.Presenter {
    private static final String TAG = "MainPresenter";
    private ImInfoModel imInfoModel;

    private void requestPopulation() {
        // A null bean and a failed request are only logged. In those cases nothing is saved and
        // nothing is posted, so subscribers keep their previous population.
        new PopulationModel().fetchCurrent().subscribe(bean -> {
                    if (bean != null) {
                        Logc.info(TAG, "requestPopulation success");
                        // The bean is saved through PopulationHelper before it is posted, so the
                        // stored copy is already updated when subscribers receive the event.
                        PopulationHelper.savePopulation(bean);
                        RxBus.getInstance().post("key_request_population", bean);
                    } else {
                        Logc.error("requestPopulation, PopulationBean is null");
                    }
                },
                throwable -> {
                    Logc.error(Logc.formatThrowable(throwable, ""));
                }
        );
    }

    /**
     * 登录(Login In)
     */
    @Override
    public void login() {
        Logc.debug("===>>>login, start");
        // The view must still be attached when this runs and again when the chat login succeeds.
        // Both the request transformer and the Context used to store the id come from getView().
        imInfoModel.loadImInfo(getView().getTransformer(), new RequestCallback<ImUserInfoBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ImUserInfoBean chatUserInfoBean) {
                Logc.debug("===>>>login, chatUserInfoBean: " + chatUserInfoBean);
                // A null account result ends the flow quietly: there is no chat login attempt and
                // no error is reported.
                if (chatUserInfoBean == null) {
                    return;
                }
                // The id is captured once so the nested chat callback stores exactly the id that
                // was used to log in.
                final String imUserId = chatUserInfoBean.getImUserId();
                ChatManager.getInstance().login2(imUserId, chatUserInfoBean.getImPassword(), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Logc.debug("===>>>login, onSuccess, " + chatUserInfoBean);
                        // The id is persisted only after the chat login succeeds. The onError path
                        // stores nothing, so a previously saved id stays in preferences.
                        SpUtils.putString2(getView().getContext(), "key_im_user_id", imUserId);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logc.error("===>>>login, onError, code: " + i + ", error: " + s);
                        Logc.error("===>>>login, onError, " + chatUserInfoBean);
                    }

                    @Override
                    public void onProgress(int i, String s) {
                        Logc.debug("===>>>login, onProgress, progress: " + i + ", status: " + s);
                    }
                });
            }

            @Override
            public void onError(Throwable errorMessage) {
                Logc.error(Logc.formatThrowable(errorMessage, ""));
            }
        });
    }

    @Override
    public void loginOut() {
        ChatManager.getInstance().logout2(new EMCallBack() {
            @Override
            public void onSuccess() {
                Logc.debug("===>>>loginOutAccount, onSuccess, ");
            }

            @Override
            public void onError(int i, String s) {
                Logc.error("===>>>loginOutAccount, onError, code: " + i + ", error: " + s);
                Logc.error("===>>>loginOutAccount, onError, ");
            }

            @Override
            public void onProgress(int i, String s) {
                Logc.debug("===>>>loginOutAccount, onProgress, progress: " + i + ", status: " + s);
            }
        });
    }

    @Override
    public void init() {
        imInfoModel = new ImInfoModel();
        // The population request is fired from init and is not tied to login, so it runs whether
        // or not the chat login later succeeds.
        requestPopulation();
    }

    @Override
    public void destroy() {

    }
}
