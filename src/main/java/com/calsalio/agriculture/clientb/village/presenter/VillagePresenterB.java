/*
 * Decides which village menu items the account may see by walking the role menu tree by name.
 */
package com.calsalio.agriculture.clientb.village.presenter;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.village.contract.VillageContractB;
import com.calsalio.agriculture.helper.RoleHelper;

import java.util.ArrayList;
import java.util.List;

public class VillagePresenterB extends VillageContractB.Presenter {

    @Override
    public List<ItemBean> loadMenuItems() {
        List<ItemBean> beanList = new ArrayList<>();

        RoleHelper roleHelper = RoleHelper.INSTANCE;

        AccountMenuData serviceMenu = roleHelper.findMenuByRuleName(0, CommonConfig.getContext().getString(R.string.main_service_name));

        if (serviceMenu != null) {
            AccountMenuData villageMenuData = roleHelper.findMenuByRuleName(serviceMenu.getRuleId(), CommonConfig.getContext().getString(R.string.str_service_village));

            if (villageMenuData != null) {
                AccountMenuData menuData = roleHelper.findMenuByRuleName(villageMenuData.getRuleId(), CommonConfig.getContext().getString(R.string.str_service_homestead_manage));

                if (menuData != null) {
                    ItemBean itemBean;
                    itemBean = new ItemBean(1, CommonConfig.getContext().getString(R.string.str_service_homestead_manage), "", R.drawable.icon_arable_land);
                    beanList.add(itemBean);
                }
            }

        }

        return beanList;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void init() {

    }
}
