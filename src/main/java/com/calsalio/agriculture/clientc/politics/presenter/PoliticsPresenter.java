/*
 * Builds the list of politics entries to show, keeping only those whose menu exists in the
 * account's menu permissions. The lookup walks a three-level chain through RoleHelper: the service
 * menu under root rule 0, then the politics menu under it, then each entry under the politics
 * menu. Every level is matched by its localized string resource. If either parent is missing the
 * list comes back empty; otherwise entries are added in a fixed order with ids 2 to 5.
 */
package com.calsalio.agriculture.clientc.politics.presenter;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.PoliticsBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.politics.contract.PoliticsContract;
import com.calsalio.agriculture.helper.RoleHelper;

import java.util.ArrayList;
import java.util.List;

public class PoliticsPresenter extends PoliticsContract.Presenter {

    @Override
    public List<PoliticsBean> getPoliticsList() {
        List<PoliticsBean> list = new ArrayList<>();
        //只添加账号菜单权限中存在的条目
        AccountMenuData menuService = RoleHelper.INSTANCE.findMenuByRuleName(0,
                CommonConfig.getContext().getString(R.string.main_service_name));
        // The method returns an empty list rather than null, so callers can render nothing without
        // a null check.
        if (menuService == null) {
            return list;
        }

        AccountMenuData villageAffair = RoleHelper.INSTANCE.findMenuByRuleName(menuService.getRuleId(),
                CommonConfig.getContext().getString(R.string.str_service_politics));
        if (villageAffair == null) {
            return list;
        }

        AccountMenuData workpeers = RoleHelper.INSTANCE.findMenuByRuleName(villageAffair.getRuleId(),
                CommonConfig.getContext().getString(R.string.Politices_title_1));
        // Each entry is checked on its own, so an account permitted only entries 3 and 5 gets a
        // two-item list in that order.
        if (workpeers != null) {
            list.add(new PoliticsBean(2,
                    R.string.Politices_title_1, "",
                    R.drawable.icon_government_dang));
        }
        AccountMenuData removeList = RoleHelper.INSTANCE.findMenuByRuleName(villageAffair.getRuleId(),
                CommonConfig.getContext().getString(R.string.Politices_title_2));
        if (removeList != null) {
            list.add(new PoliticsBean(3,
                    R.string.Politices_title_2, "",
                    R.drawable.icon_government_policy));
        }
        AccountMenuData removeAffair = RoleHelper.INSTANCE.findMenuByRuleName(villageAffair.getRuleId(),
                CommonConfig.getContext().getString(R.string.Politices_title_3));
        if (removeAffair != null) {
            list.add(new PoliticsBean(4,
                    R.string.Politices_title_3, "",
                    R.drawable.icon_government_open));
        }
        AccountMenuData removeCivilizationList = RoleHelper.INSTANCE.findMenuByRuleName(villageAffair.getRuleId(),
                CommonConfig.getContext().getString(R.string.Politices_title_4));
        if (removeCivilizationList != null) {
            list.add(new PoliticsBean(5,
                    R.string.Politices_title_4, "",
                    R.drawable.icon_government_rural_civilization));
        }
        return list;
    }

    /**
     * There is nothing to set up or release, since this presenter holds no fields or
     * subscriptions.
     */
    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }
}
