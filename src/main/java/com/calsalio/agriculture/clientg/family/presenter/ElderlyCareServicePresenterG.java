/*
 * Presenter for the elderly-care page. It fetches menus for the logged-in user's phone number,
 * starting as soon as init runs, and reports them through showMenus. It passes null when user info
 * is missing, the elderly-care token is missing, or the request fails. Every call to the view
 * first checks that getView is not null.
 */
package com.calsalio.agriculture.clientg.family.presenter;

import com.calsalio.agriculture.clientg.family.contract.ElderlyCareServiceContractG;
import com.calsalio.agriculture.clientg.family.model.ElderlyCareServiceModelG;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.util.List;

public class ElderlyCareServicePresenterG extends ElderlyCareServiceContractG.Presenter {
    private static final String TAG = ElderlyCareServicePresenterG.class.getSimpleName();
    private ElderlyCareServiceModelG model;

    @Override
    public void init() {
        model = new ElderlyCareServiceModelG();
        // The model is created before loadMenus so the fetch has a model to use.
        loadMenus();
    }

    @Override
    public void destroy() {

    }

    private void onMenuDataLoaded(List menuBs) {
        Logc.info(TAG, "yanglao menu data success --> " + menuBs.toString());
        if (getView() != null) {
            getView().showMenus(menuBs);
        }
    }

    private void onMenuDataFailed(Throwable throwable) {
        Logc.error(TAG, "yanglao menu data failure" + throwable.getMessage());
        if (getView() != null) {
            getView().showMenus(null);
        }
    }

    @Override
    public void loadMenus() {
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getUserModel();
        if (userInfoBean == null) {
            Logc.error(TAG, "HetUserInfoBean is null");
            if (getView() != null) {
                getView().showMenus(null);
            }

            return;
        }
        // Only a null token counts as not logged in here; an empty string still goes on to the
        // request.
        if (ThirdAppTokenHelper.getYangLaoTokenB() == null) {
            if (getView() != null) {
                getView().showMenus(null);
            }
            //没有登陆养老平台
            return;
        }
        model.fetchMenus(userInfoBean.getPhone())
                .subscribe(menuBs -> {
                    onMenuDataLoaded(menuBs);
                }, throwable -> {
                    onMenuDataFailed(throwable);
                });
    }
}
