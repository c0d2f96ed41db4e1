/*
 * Builds the village grid entries from the account's menu tree, adding an entry only for each
 * sub-menu the account has. Lookups go three levels deep: the service menu under parent 0, the
 * village menu under it, then each item under the village menu, all matched by localized names
 * read from string resources.
 */
package com.calsalio.agriculture.clientc.village.presenter;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.village.bean.VillageItem;
import com.calsalio.agriculture.clientc.village.page.VillageContract;
import com.calsalio.agriculture.helper.RoleHelper;

import java.util.ArrayList;
import java.util.List;

public class VillagePresenter extends VillageContract.Presenter {

    @Override
    public List<VillageItem> getVillageItems() {
        List<VillageItem> villageItems = new ArrayList<>();

        RoleHelper helper = RoleHelper.INSTANCE;

        AccountMenuData serviceMenu = helper.findMenuByRuleName(0, CommonConfig.getContext().getString(R.string.main_service_name));
        // If the service or village menu is not found, the method returns an empty list rather
        // than null.
        if (serviceMenu != null) {
            AccountMenuData villageMenu = helper.findMenuByRuleName(serviceMenu.getRuleId(), CommonConfig.getContext().getString(R.string.str_service_village));
            if (villageMenu != null) {
                long villageMenuId = villageMenu.getRuleId();
                String homesteadManageName = CommonConfig.getContext().getString(R.string.str_service_homestead_manage);
                // The entry's name is the same string used for the lookup, and its id 4 is what
                // VillageFragment switches on; homestead is checked first, so with both menus
                // found the list holds ids 4 then 5.
                if (helper.findMenuByRuleName(villageMenuId, homesteadManageName) != null) {
                    VillageItem villageItem = new VillageItem();
                    villageItem.setName(homesteadManageName);
                    villageItem.setId(4);
                    villageItem.setIconRes(R.drawable.icon_village_homeland);
                    villageItems.add(villageItem);
                }

                String villageDetailName = CommonConfig.getContext().getString(R.string.str_service_village_detail);
                if (helper.findMenuByRuleName(villageMenuId, villageDetailName) != null) {
                    VillageItem villageItem = new VillageItem();
                    villageItem.setName(villageDetailName);
                    villageItem.setId(5);
                    villageItem.setIconRes(R.drawable.icon_village_cunqingyilan);
                    villageItems.add(villageItem);
                }
            }
        }

        return villageItems;
    }

    /**
     * No setup or teardown is needed because getVillageItems builds a new list on each call.
     */
    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }
}
