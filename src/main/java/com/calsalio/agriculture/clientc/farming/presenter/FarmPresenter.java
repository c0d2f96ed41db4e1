/*
 * Builds the farming grid items from the menus the current account is allowed to see. Menus are
 * looked up by display name in a tree held by RoleHelper. The lookup starts from the root (parent
 * id 0), goes to the service menu, then to the field menu under it. Each of six named children
 * under the field menu becomes an item only if it exists. The ids assigned here are the ones
 * FarmingFragment switches on.
 */
package com.calsalio.agriculture.clientc.farming.presenter;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.farming.bean.FarmItemBean;
import com.calsalio.agriculture.clientc.farming.contract.FarmContract;
import com.calsalio.agriculture.helper.RoleHelper;

import java.util.ArrayList;
import java.util.List;

public class FarmPresenter extends FarmContract.Presenter {

    /**
     * Holds no resources or subscriptions, so there is nothing to release.
     */
    @Override
    public void destroy() {

    }

    /**
     * Nothing is prepared ahead of time; the items are built each time buildFarmItems is called.
     */
    @Override
    public void init() {

    }

    @Override
    public List<FarmItemBean> buildFarmItems() {
        // Starts empty and is returned empty when either parent menu is missing, so the caller
        // never receives null.
        List<FarmItemBean> list = new ArrayList<>();

        RoleHelper role = RoleHelper.INSTANCE;
        AccountMenuData serviceMenu = role.findMenuByRuleName(0L, CommonConfig.getContext().getString(R.string.main_service_name));
        if (serviceMenu != null){
            AccountMenuData farmMenu = role.findMenuByRuleName(serviceMenu.getRuleId(), CommonConfig.getContext().getString(R.string.str_service_field));
            if (farmMenu != null){
                // Every child lookup below uses the field menu's rule id as its parent.
                long ruleId = farmMenu.getRuleId();

                String w2 = CommonConfig.getContext().getString(R.string.str_meteorological_disaster);
                AccountMenuData data2 = role.findMenuByRuleName(ruleId, w2);
                if (data2 != null){
                    // Example: an account with only the weather and recognition menus gets [id 0,
                    // id 3], shown as two cells.
                    list.add(new FarmItemBean(0, R.drawable.icon_weather, w2));
                }

                String w1 = CommonConfig.getContext().getString(R.string.str_crop_encyclopedia);
                AccountMenuData data1 = role.findMenuByRuleName(ruleId, w1);
                if (data1 != null){
                    list.add(new FarmItemBean(1, R.drawable.ic_crop_encyclopedia, w1));
                }


                String w7 = CommonConfig.getContext().getString(R.string.str_arable_land);
                AccountMenuData data7= role.findMenuByRuleName(ruleId, w7);
                if (data7 != null){
                    // The adding order sets the grid order, so arable land (id 10) comes third
                    // even though its id is the largest.
                    list.add(new FarmItemBean(10, R.drawable.icon_arable_land, w7));
                }

                String w3 = CommonConfig.getContext().getString(R.string.str_intelligent_recognition);
                AccountMenuData data3= role.findMenuByRuleName(ruleId, w3);
                if (data3 != null){
                    list.add(new FarmItemBean(3, R.drawable.icon_identify, w3));
                }

                String w6 = CommonConfig.getContext().getString(R.string.str_question_answering);
                AccountMenuData data6 = role.findMenuByRuleName(ruleId, w6);
                if (data6 != null){
                    list.add(new FarmItemBean(6, R.drawable.ic_answering, w6));
                }

                String w4 = CommonConfig.getContext().getString(R.string.str_specialist_inquiry);
                AccountMenuData data4 = role.findMenuByRuleName(ruleId, w4);
                if (data4 != null){
                    // The specialist inquiry item takes id 5, which the fragment routes through
                    // the farm service's startFarmPage.
                    list.add(new FarmItemBean(5, R.drawable.ic_specialist, w4));
                }
            }
        }
        return list;
    }
}
