/*
 * Builds the politics menu from the account's role menus. It looks up the main service menu under
 * parent 0, then the politics service under it, then up to four titled entries under that. Each
 * entry found adds a PoliticsBean whose id is the one PoliticsFragmentB uses for navigation. If
 * the main service or politics menu is missing, the result is an empty list.
 */
package com.calsalio.agriculture.clientb.politics.presenter;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.PoliticsBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.politics.contract.PoliticsContractB;
import com.calsalio.agriculture.helper.RoleHelper;

import java.util.ArrayList;
import java.util.List;

public class PoliticsPresenterB extends PoliticsContractB.Presenter {

    @Override
    public void init() {
    }

    @Override
    public List<PoliticsBean> getPoliticsList() {
        // A new list is built on each call, so the result reflects the role menus at that moment.
        List<PoliticsBean> list = new ArrayList<>();

        // Parent id 0 is where the top-level lookup starts.
        AccountMenuData data = RoleHelper.INSTANCE.findMenuByRuleName(0L,
                CommonConfig.getContext().getString(R.string.main_service_name));

        if (data != null) {
            //查找快捷服务类型
            AccountMenuData serviceData =
                    RoleHelper.INSTANCE.findMenuByRuleName(data.getRuleId(),
                            CommonConfig.getContext().getString(R.string.str_service_politics));
            if (serviceData != null) {
                // All four entry lookups use this rule id as their parent.
                long sericeId = serviceData.getRuleId();

                String dangAffairs = CommonConfig.getContext().getString(R.string.Politices_title_1);
                AccountMenuData dangAffairsData =
                        RoleHelper.INSTANCE.findMenuByRuleName(sericeId, dangAffairs);
                if (dangAffairsData != null) {
                    // Id 2 opens the home web page in the fragment.
                    list.add(new PoliticsBean(2, R.string.Politices_title_1, "", R.drawable.icon_government_dang));
                }


                String legalPolicies = CommonConfig.getContext().getString(R.string.Politices_title_2);
                AccountMenuData legalPoliciesData =
                        RoleHelper.INSTANCE.findMenuByRuleName(sericeId, legalPolicies);
                if (legalPoliciesData != null) {
                    // Id 3 opens the edit page.
                    list.add(new PoliticsBean(3, R.string.Politices_title_2, "", R.drawable.icon_government_policy));
                }

                String openInf = CommonConfig.getContext().getString(R.string.Politices_title_3);
                AccountMenuData openInfData =
                        RoleHelper.INSTANCE.findMenuByRuleName(sericeId, openInf);
                if (openInfData != null) {
                    // Id 4 falls to the fragment's homestead detail branch.
                    list.add(new PoliticsBean(4, R.string.Politices_title_3, "", R.drawable.icon_government_open));
                }


                String citizenService = CommonConfig.getContext().getString(R.string.Politices_title_4);
                AccountMenuData citizenServiceData =
                        RoleHelper.INSTANCE.findMenuByRuleName(sericeId, citizenService);
                if (citizenServiceData != null) {
                    // Id 5 also opens the edit page.
                    list.add(new PoliticsBean(5, R.string.Politices_title_4, "", R.drawable.icon_government_rural_civilization));
                }

            }

        }

        // Entries keep the fixed order of the checks above. For example, if only titles 1 and 3
        // are found, the list holds ids 2 and 4 in that order.
        return list;
    }

    @Override
    public void destroy() {
    }

}
