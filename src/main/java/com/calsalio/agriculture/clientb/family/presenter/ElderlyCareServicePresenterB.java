/*
 * Loads the elderly-care menu list for the logged-in user, keyed by the user's phone, and passes
 * it to the view. init creates the model and starts the load at once. Each view call first checks
 * that a view is attached. With no user model or no elderly-care token the view gets null menus
 * without a request. A failed request also reports null.
 */
package com.calsalio.agriculture.clientb.family.presenter;

import com.calsalio.agriculture.clientb.family.contract.ElderlyCareServiceContractB;
import com.calsalio.agriculture.clientb.family.model.ElderlyCareServiceModelB;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.util.List;

public class ElderlyCareServicePresenterB extends ElderlyCareServiceContractB.Presenter {
    private static final String TAG = "ElderlyCareServicePresenterB";

    private ElderlyCareServiceModelB model;


    private void onMenuSuccess(List data) {
        Logc.info(TAG, "yanglao menu data success --> " + data.toString());
        if (getView() != null) {
            getView().showMenus(data);
        }
    }

    private void onMenuFailure(Throwable error) {
        Logc.warn(TAG, "yanglao menu data failure" + error.getMessage());
        if (getView() != null) {
            getView().showMenus(null);
        }
    }


    @Override
    public void destroy() {

    }

    @Override
    public void loadMenus() {
        HetUserInfoBean user = HetUserManager.getInstance().getUserModel();
        if (user == null) {
            Logc.warn(TAG, "HetUserInfoBean is null");
            if (getView() != null) {
                getView().showMenus(null);
            }

            return;
        }

        // Only a null token blocks the request here.
        if(ThirdAppTokenHelper.getYangLaoTokenB() == null){
            if (getView() != null) {
                getView().showMenus(null);
            }

            return;
        }

        // The returned subscription is not kept, so destroy has nothing to cancel.
        model.getHelpAgeMembers(user.getPhone())
                .subscribe(this::onMenuSuccess, this::onMenuFailure);
    }

    @Override
    public void init() {
        model = new ElderlyCareServiceModelB();

        loadMenus();
    }

}
