/*
 * Builds the politics entries from the account's menu permissions held by RoleHelper; init and
 * destroy do nothing. getPoliticsItems walks a menu path by localized names: the service menu
 * under root rule 0, then the politics menu under it, then each of four entries. A PoliticsBean is
 * added only for an entry that is found. The ids 2 to 5 chosen here are the values
 * PoliticsFragmentG.handleItemClick switches on.
 */
package com.calsalio.agriculture.clientg.politics.presenter;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.PoliticsBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.politics.contract.PoliticsContractG;
import com.calsalio.agriculture.helper.RoleHelper;

import java.util.ArrayList;
import java.util.List;

public class PoliticsPresenterG extends PoliticsContractG.Presenter {


    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public List<PoliticsBean> getPoliticsItems() {
        // A new list on each call; it stays empty if the service or politics menu is absent.
        List<PoliticsBean> list = new ArrayList<>();
        RoleHelper roleHelper = RoleHelper.INSTANCE;
        // Menus are matched on the text of string resources, so a match depends on those resource
        // values equalling the menu names.
        AccountMenuData serviceMenu = roleHelper.findMenuByRuleName(
                0L, CommonConfig.getContext().getString(R.string.main_service_name));
        if (null != serviceMenu) {
            AccountMenuData politicsMenu = roleHelper.findMenuByRuleName(
                    serviceMenu.getRuleId(), CommonConfig.getContext().getString(R.string.str_service_politics));
            if (null != politicsMenu) {
                // The four entries are looked up under this rule id, and the order of the adds
                // fixes the grid order as ids 2, 3, 4, 5.
                long ruleId = politicsMenu.getRuleId();
                // 党
                if (null != roleHelper.findMenuByRuleName(
                        ruleId, CommonConfig.getContext().getString(R.string.Politices_title_1))) {
                    // Id 2 opens the web home page in the fragment.
                    list.add(new PoliticsBean(2,
                            R.string.Politices_title_1,
                            "",
                            R.drawable.icon_government_dang));
                }
                // 政策
                if (null != roleHelper.findMenuByRuleName(
                        ruleId, CommonConfig.getContext().getString(R.string.Politices_title_2))) {
                    // Id 3 opens the edit page, as id 5 does.
                    list.add(new PoliticsBean(3,
                            R.string.Politices_title_2,
                            "",
                            R.drawable.icon_government_policy));
                }
                // 公开
                if (null != roleHelper.findMenuByRuleName(
                        ruleId, CommonConfig.getContext().getString(R.string.Politices_title_3))) {
                    // Id 4 falls through to the homestead detail route.
                    list.add(new PoliticsBean(4,
                            R.string.Politices_title_3,
                            "",
                            R.drawable.icon_government_open));
                }
                // 乡村精神文明
                if (null != roleHelper.findMenuByRuleName(
                        ruleId, CommonConfig.getContext().getString(R.string.Politices_title_4))) {
                    list.add(new PoliticsBean(5,
                            R.string.Politices_title_4,
                            "",
                            R.drawable.icon_government_rural_civilization));
                }
            }
        }
        return list;
    }
}
