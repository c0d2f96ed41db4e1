/*
 * Backs the home screen with four LiveData streams: farmland detail, kindergarten list,
 * nursing-home record and menu items. Each load method fetches through a model and publishes the
 * result with setValue, and it publishes null when a precondition is missing or the request fails,
 * so observers can show an empty state. Menus come in two parts: defaultMenus returns five fixed
 * entries with ids 1 to 5, and loadMenus turns the authority list for the current login type into
 * extra entries with ids 6 to 9. The kindergarten and nursing-home loads follow the same steps as
 * KindergartenViewModelB and NursingHomeViewModelB.
 */
package com.calsalio.agriculture.clientb.home.vm;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tortanex.core.CommonConfig;
import com.calsalio.agriculture.bean.MenuItemBean;
import com.calsalio.agriculture.bean.edu.AuthorityBean;
import com.calsalio.agriculture.bean.edu.KindergartenBean;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.home.model.HomeModelB;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.model.MyFarmlandModel;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据
 *
 */
public class HomeViewModelB extends ViewModel {
    private static final String TAG = HomeViewModelB.class.getSimpleName();

    private final MutableLiveData<MyFarmlandDetailBean> farmlandData = new MutableLiveData<>();
    private final MutableLiveData<List<KindergartenBean>> kindergartenData = new MutableLiveData<>();
    private final MutableLiveData<NurseHomeBean> nurseHomeData = new MutableLiveData<>();
    //菜单
    private final MutableLiveData<List<MenuItemBean>> menuData = new MutableLiveData<>();

    /**
     * Shared by the menu, kindergarten and nursing-home loads; farmland uses its own
     * MyFarmlandModel instead.
     */
    private HomeModelB homeModel = new HomeModelB();


    public LiveData<MyFarmlandDetailBean> getFarmlandData() {
        return farmlandData;
    }

    public void loadFarmland() {
        MyFarmlandModel model = new MyFarmlandModel();
        model.fetchMyFarmland().subscribe(this::onFarmlandLoaded, this::onFarmlandError);
    }

    private void onFarmlandLoaded(MyFarmlandDetailBean myFarmlandDetailBean) {
        Logc.debug(TAG, "get data success --> " + myFarmlandDetailBean);
        farmlandData.setValue(myFarmlandDetailBean);
    }

    private void onFarmlandError(Throwable throwable) {
        Logc.error(TAG, Logc.formatThrowable(throwable, ""));
        // Null replaces any earlier detail, so a failed reload clears the farmland view.
        farmlandData.setValue(null);
    }

    public void loadMenus() {
        // Login type is 1 by default and 2 when isPersonalSelected is true; the same number is
        // sent to fetch authorities and written into the red-black list URL.
        int type = 1;
        if(CompanySelectHelper.isPersonalSelected()){
           type = 2;
        }
        // A lambda can only capture an effectively final local, so type is copied before it is
        // used inside one.
        final int loginType = type;
        // Errors are only logged, so menuData keeps its previous value when the request fails.
        homeModel.fetchAuthorityList(""+type).subscribe(authorityBeans -> buildMenus(loginType,authorityBeans), throwable -> {
            Logc.logError(Logc.formatThrowable(throwable, ""));
        });
    }

    private void buildMenus(int loginType,List<AuthorityBean> data) {
        // A null or empty authority list publishes nothing and leaves any earlier menus in place.
        if (data != null && data.size() > 0) {
            List<MenuItemBean> menus = new ArrayList<>();
            String domain = "";
            // Menu pages use the host with "api" replaced by "cms"; a host without "api" is used
            // unchanged.
            if (AppGlobalHost.getHost().contains("api")) {
                domain = AppGlobalHost.getHost().replace("api", "cms");
            } else {
                domain = AppGlobalHost.getHost();
            }
            for (int i = 0; i < data.size(); i++) {
                // Rule ids map to menu ids as 1 to 6, 2 to 7, 3 to 8 and 7 to 9. Any other rule id
                // adds nothing, a repeated rule id adds a repeated entry, and entries keep the
                // order of the authority list.
                if (data.get(i).getRuleId() == 1) {
                    //美丽瑶乡菜单
                    menus.add(new MenuItemBean(6, "美丽瑶乡", R.drawable.ic_home_menu7, domain+"/platformAdmin/digital/hometown/"));
                } else if (data.get(i).getRuleId() == 2) {
                    //数字乡村
                    menus.add(new MenuItemBean(7, "登记调查", R.drawable.ic_home_menu8, domain+"/platformAdmin/digitalVillage/survey"));
                } else if (data.get(i).getRuleId() == 3) {
                    //红黑榜
                    String  url = domain+"/platformAdmin/redBlackRank/#/cms/rank?appId=YOUR_APP_ID&accessToken="+ TokenManager.getInstance().getAuthModel().getAccessToken()+"&loginType="+loginType;
                    // The access token is read while the menu is built, so a later token change
                    // reaches the URL only when menus are built again.
                    menus.add(new MenuItemBean(8, "红黑榜", R.drawable.ic_home_menu6, url));
                }else if (data.get(i).getRuleId() == 7) {
                    //疫情防控
                    String  url = HostUtil.INSTANCE.getBaseUrl()+"/platformAdmin/prevent/epidemic?appId=YOUR_APP_ID&accessToken="+ TokenManager.getInstance().getAuthModel().getAccessToken()+"&loginType=2";
                    // This entry uses HostUtil's base URL instead of the derived domain and always
                    // sends loginType 2.
                    menus.add(new MenuItemBean(9, CommonConfig.getContext().getString(R.string.client_c_home_title_epidemic), R.mipmap.icon_home_epidemic, url));
                }
            }

            // The whole menu value is replaced, and the default entries are not part of it.
            menuData.setValue(menus);
        }
    }

    //过滤菜单
    public MutableLiveData<List<MenuItemBean>> getMenuData() {
        return menuData;
    }


    public MutableLiveData<List<KindergartenBean>> getKindergartenData() {
        return kindergartenData;
    }

    /**
     * 加载幼儿园数据
     */
    public void loadKindergartens(String orgId) {
        // Without a teacher token nothing is fetched and null is published at once.
        String teacherToken = ThirdAppTokenHelper.getTeacherToken();
        if (TextUtils.isEmpty(teacherToken)) {
            kindergartenData.setValue(null);
            return;
        }
        // homeModel is assigned when the object is built, so this only rebuilds it if it has
        // become null.
        if (homeModel == null) {
            homeModel = new HomeModelB();
        }
        homeModel.fetchKindergartenList(orgId).subscribe(this::onKindergartensLoaded, this::onKindergartensError);
    }

    private void onKindergartensLoaded(List<KindergartenBean> kindergartenBeans) {
        Logc.debug(TAG, "get data success --> " + kindergartenBeans);
        // The list is published as received, without filtering by org.
        kindergartenData.setValue(kindergartenBeans);
    }

    private void onKindergartensError(Throwable throwable) {
        Logc.error(TAG, "get data failure --> " + throwable.getMessage());
        kindergartenData.setValue(null);
    }

    //养老院数据
    public MutableLiveData<NurseHomeBean> getNurseHomeData() {
        return nurseHomeData;
    }

    public void loadNurseHome() {
        // Checks run in order, first for no user and then for neither phone nor email, and each
        // failed check publishes null and stops.
        HetUserInfoBean userInfo = HetUserManager.getInstance().getUserModel();
        if (userInfo == null) {
            Logc.error(TAG, "HetUserInfoBean is null");
            nurseHomeData.setValue(null);
            return;
        }
        if (TextUtils.isEmpty(userInfo.getPhone()) && TextUtils.isEmpty(userInfo.getEmail())) {
            Logc.error(TAG, "phone and email is empty");
            nurseHomeData.setValue(null);
            return;
        }
        if (homeModel == null) {
            homeModel = new HomeModelB();
        }
        // The phone number is used when it is set; the email is used only when the phone is empty.
        String phoneOrEmail = TextUtils.isEmpty(userInfo.getPhone()) ? userInfo.getEmail() : userInfo.getPhone();
        homeModel.fetchNurseHomeDetail(phoneOrEmail).subscribe(this::onNurseHomeLoaded, this::onNurseHomeError);
    }

    private void onNurseHomeLoaded(NurseHomeBean nurseHomeBean) {
        Logc.debug(TAG, "get nurse home data success --> " + nurseHomeBean);
        nurseHomeData.setValue(nurseHomeBean);
    }

    private void onNurseHomeError(Throwable throwable) {
        Logc.error(TAG, "get nurse home data failure --> " + throwable.getMessage());
        nurseHomeData.setValue(null);
    }

    /**
     * Builds a new list on each call. Only the first entry gets a link, the home URL, and entries
     * 2 to 5 are built without one.
     */
    public List<MenuItemBean> defaultMenus() {
        List<MenuItemBean> menus = new ArrayList<>();
        String domain = HostUtil.INSTANCE.getHomeUrl();
        menus.add(new MenuItemBean(1, CommonConfig.getContext().getString(R.string.Politices_title_1), R.drawable.ic_home_menu1, domain));
        menus.add(new MenuItemBean(2, CommonConfig.getContext().getString(R.string.Politices_title_2), R.drawable.ic_home_menu2));
        menus.add(new MenuItemBean(3, CommonConfig.getContext().getString(R.string.Politices_title_3), R.drawable.ic_home_menu3));
        menus.add(new MenuItemBean(4, CommonConfig.getContext().getString(R.string.Politices_title_6), R.drawable.ic_home_menu4));
        menus.add(new MenuItemBean(5, CommonConfig.getContext().getString(R.string.Politices_title_4), R.drawable.ic_home_menu5));
        return menus;
    }
}
