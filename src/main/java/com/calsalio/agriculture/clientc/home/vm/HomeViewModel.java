/*
 * Builds the home menu from the user's permissions and publishes it through LiveData. loadMenu
 * picks a user type from the company selection, asks HomeModel for that type's authority list, and
 * buildMenu turns known rule ids into web-link menu items. getDefaultMenu returns a fixed set of
 * entries with ids 1 to 5, while permission items use ids 6 to 9, so the two sets never share an
 * id. Observers read the result through getMenuItems.
 */
package com.calsalio.agriculture.clientc.home.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.MenuItemBean;
import com.calsalio.agriculture.bean.edu.AuthorityBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.home.model.HomeModel;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends ViewModel {

    /**
     * Holds the latest permission menu; stays unset or unchanged when the authority list is null,
     * empty or fails to load.
     */
    private final MutableLiveData<List<MenuItemBean>> menuItems = new MutableLiveData<>();


    /**
     * Walks the rule list in server order, adding one item per known rule id (1, 2, 3, 7) and
     * skipping all others; a list with only unknown ids publishes an empty menu.
     */
    private void buildMenu(int userType, List<AuthorityBean> authorityBeans) {
        if (authorityBeans == null || authorityBeans.size() <= 0) {
            return;
        }

        List<MenuItemBean> menuList = new ArrayList<>();
        String webHost = "";
        // derive the cms host from the api host
        if (AppGlobalHost.getHost().contains("api")) {
            webHost = AppGlobalHost.getHost().replace("api", "cms");
        } else {
            webHost = AppGlobalHost.getHost();
        }
        for (int i = 0; i < authorityBeans.size(); i++) {

            if (authorityBeans.get(i).getRuleId() == 1) {
                menuList.add(new MenuItemBean(6, "美丽瑶乡", R.drawable.ic_home_menu7, webHost + "/platformAdmin/digital/hometown/"));
            } else if (authorityBeans.get(i).getRuleId() == 2) {
                menuList.add(new MenuItemBean(7, "登记调查", R.drawable.ic_home_menu8, webHost + "/platformAdmin/digitalVillage/survey"));
            } else if (authorityBeans.get(i).getRuleId() == 3) {
                // The access token is read now and built into the URL, so the link keeps this
                // token until the menu is built again.
                menuList.add(new MenuItemBean(8, "红黑榜", R.drawable.ic_home_menu6, webHost + "/platformAdmin/redBlackRank/#/cms/rank?appId=YOUR_APP_ID&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken() + "&loginType=" + +userType));
            } else if (authorityBeans.get(i).getRuleId() == 7) {
                // Unlike the other items, this link is built on HostUtil's base URL instead of
                // webHost, and it always sends loginType 1.
                menuList.add(new MenuItemBean(9, CommonConfig.getContext().getString(R.string.client_c_home_title_epidemic),
                        R.mipmap.icon_home_epidemic, HostUtil.INSTANCE.getBaseUrl() + "/platformAdmin/prevent/epidemic?appId=YOUR_APP_ID&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken() + "&loginType=" + 1));
            }
        }
        // setValue must be called on the main thread, so this relies on the authority observable
        // delivering its result there.
        menuItems.setValue(menuList);
    }

    public void loadMenu() {
        // 2 when the personal account is selected, otherwise 1; the type is sent as a string to
        // the authority query and as a number into the menu URLs.
        int userType = 1;
        if (CompanySelectHelper.isPersonalSelected()) {

            userType = 2;
        } else {
            userType = 1;
        }
        // Copied into an effectively final local because userType is reassigned above and the
        // lambda can't capture it.
        int finalUserType = userType;
        new HomeModel().getAuthorityList(userType + "").subscribe(authorityBeans -> buildMenu(finalUserType, authorityBeans), throwable -> Logc.print(Logc.formatThrowable(throwable, "")));

    }

    public MutableLiveData<List<MenuItemBean>> getMenuItems() {
        return menuItems;
    }

    /**
     * Builds a new list on every call, with nothing cached; only the first entry carries a URL
     * (the home URL), and the other four use the constructor without one.
     */
    public List<MenuItemBean> getDefaultMenu() {
        List<MenuItemBean> defaultMenu = new ArrayList<>();

        String webHost = HostUtil.INSTANCE.getHomeUrl();
        defaultMenu.add(new MenuItemBean(1, CommonConfig.getContext().getString(R.string.Politices_title_1),
                R.drawable.ic_home_menu1, webHost));
        defaultMenu.add(new MenuItemBean(2, CommonConfig.getContext().getString(R.string.Politices_title_2),
                R.drawable.ic_home_menu2));
        defaultMenu.add(new MenuItemBean(3, CommonConfig.getContext().getString(R.string.Politices_title_3),
                R.drawable.ic_home_menu3));
        defaultMenu.add(new MenuItemBean(4, CommonConfig.getContext().getString(R.string.Politices_title_6),
                R.drawable.ic_home_menu4));
        defaultMenu.add(new MenuItemBean(5, CommonConfig.getContext().getString(R.string.Politices_title_4),
                R.drawable.ic_home_menu5));
        return defaultMenu;
    }
}
