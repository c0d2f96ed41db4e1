/*
 * Backs the home screen with four LiveData streams, one each for farmland, the kindergarten list,
 * the nursing home and a menu driven by authorities. Each is filled by its own load method, which
 * subscribes to a model observable and whose callbacks write the result with setValue. Farmland,
 * kindergarten and nurse-home publish null on failure or a missing precondition, but a menu
 * failure is only logged. The HomeModelG field is made in the constructor and rebuilt lazily if
 * null, while farmland uses a MyFarmlandModel made per call. buildDefaultMenu returns a fixed list
 * directly and never touches menuData.
 */
package com.calsalio.agriculture.clientg.home.vm;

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
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.home.model.HomeModelG;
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
 * @Description 首页数据ViewModel
 */
public class HomeViewModelG extends ViewModel {
    private static final String TAG = "HomeViewModelG";

    /**
     * Shared by the authority, kindergarten and nurse-home loads, each of which null-checks it
     * first.
     */
    private HomeModelG model;

    /**
     * 我的农田数据
     */
    private final MutableLiveData<MyFarmlandDetailBean> farmlandData = new MutableLiveData<>();

    /**
     * 我的幼儿园列表数据
     */
    private final MutableLiveData<List<KindergartenBean>> kindergartenData = new MutableLiveData<>();
    /**
     * Null means no logged-in user, neither phone nor email, or a failed request.
     */
    private final MutableLiveData<NurseHomeBean> nurseHomeData = new MutableLiveData<>();
    /**
     * Keeps its previous value when no authorities come back or the request fails.
     */
    private final MutableLiveData<List<MenuItemBean>> menuData = new MutableLiveData<>();

    public MutableLiveData<List<MenuItemBean>> getMenuData() {
        return menuData;
    }

    public LiveData<MyFarmlandDetailBean> getFarmlandData() {
        return farmlandData;
    }

    public MutableLiveData<List<KindergartenBean>> getKindergartenData() {
        return kindergartenData;
    }

    public MutableLiveData<NurseHomeBean> getNurseHomeData() {
        return nurseHomeData;
    }

    public HomeViewModelG() {
        model = new HomeModelG();
    }

    /**
     * 获取我的农田
     */
    public void loadFarmland() {
        // This local variable hides the HomeModelG field; farmland goes through its own model.
        MyFarmlandModel model = new MyFarmlandModel();
        model.fetchMyFarmland().subscribe(
                this::onFarmlandLoaded,
                this::onFarmlandError
        );
    }

    /**
     * 获取权限
     */
    public void loadMenuAuthorities() {
        if (model == null) model = new HomeModelG();
        // Type 3 is sent as the string "3" to the request and as the int loginType to buildMenu
        // for the rank link. Errors are only logged, so menuData is left as it was.
        model.getAuthorities(3 + "").subscribe(data -> buildMenu(3, data), throwable -> {
            Logc.logError(Logc.throwableToString(throwable, ""));
        });
    }

    private void buildMenu(int loginType, List<AuthorityBean> data) {
        // Returns before setValue, so observers keep the last menu instead of getting an empty
        // list.
        if (null == data || data.size() <= 0) return;
        List<MenuItemBean> menus = new ArrayList<>();
        String cmsUrl;
        // String.replace changes every "api" substring to "cms", so a host "api.x" yields "cms.x";
        // a host without "api" is used unchanged.
        if (AppGlobalHost.getHost().contains("api")) {
            cmsUrl = AppGlobalHost.getHost().replace("api", "cms");
        } else {
            cmsUrl = AppGlobalHost.getHost();
        }
        // Rule ids 1, 2, 3 and 7 map to menu ids 6, 7, 8 and 9, and other rule ids are skipped.
        // The list follows the authority order, and a repeated rule id adds a repeated item.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getRuleId() == 1) {
                menus.add(new MenuItemBean(6, "美丽瑶乡", R.drawable.ic_home_menu7,
                        cmsUrl + "/platformAdmin/digital/hometown/"));

            } else if (data.get(i).getRuleId() == 2) { // 登记调查
                menus.add(new MenuItemBean(7, "登记调查", R.drawable.ic_home_menu8,
                        cmsUrl + "/platformAdmin/digitalVillage/survey"));

            } else if (data.get(i).getRuleId() == 3) { // 红黑榜
                // The access token is read here and baked into the URL, so a later token change
                // needs the menu rebuilt.
                menus.add(new MenuItemBean(8, "红黑榜", R.drawable.ic_home_menu6,
                        cmsUrl + "/platformAdmin/redBlackRank/#/cms/rank?appId=YOUR_APP_ID&accessToken="
                                + TokenManager.getInstance().getAuthModel().getAccessToken() + "&loginType=" + loginType));
            } else if (data.get(i).getRuleId() == 7) { // 疫情防控
                // Unlike the others, this item uses HostUtil's base URL rather than cmsUrl, and
                // its loginType is the literal 3 rather than the parameter.
                menus.add(new MenuItemBean(9, CommonConfig.getContext().getString(R.string.client_c_home_title_epidemic), R.mipmap.icon_home_epidemic,
                        HostUtil.INSTANCE.getBaseUrl() + "/platformAdmin/prevent/epidemic?appId=YOUR_APP_ID&accessToken="
                                + TokenManager.getInstance().getAuthModel().getAccessToken() + "&loginType=3"));
            }

        }
        menuData.setValue(menus);
    }

    private void onFarmlandError(Throwable throwable) {
        Logc.error(TAG, Logc.throwableToString(throwable, ""));
        farmlandData.setValue(null);
    }

    private void onFarmlandLoaded(MyFarmlandDetailBean data) {
        Logc.info(TAG, "get data success --> " + data);
        farmlandData.setValue(data);
    }

    public void loadKindergartens(String orgId) {
        // Without a teacher token no request is made, and null is published as on failure.
        if (TextUtils.isEmpty(ThirdAppTokenHelper.getTeacherToken())) {
            kindergartenData.setValue(null);
            return;
        }
        if (model == null) model = new HomeModelG();
        model.getKindergartens(orgId).subscribe(this::onKindergartenLoaded, this::onKindergartenError);
    }

    private void onKindergartenLoaded(List<KindergartenBean> data) {
        Logc.info(TAG, "get data success --> " + data);
        kindergartenData.setValue(data);
    }

    private void onKindergartenError(Throwable throwable) {
        // Only the throwable's message is logged, not the full throwable as on the farmland path.
        Logc.error(TAG, "get data failure --> " + throwable.getMessage());
        kindergartenData.setValue(null);
    }

    public void loadNurseHome() {
        HetUserInfoBean userModel = HetUserManager.getInstance().getUserModel();
        if (userModel == null) {
            Logc.error(TAG, "HetUserInfoBean is null");
            nurseHomeData.setValue(null);
            return;
        }
        // Either field alone is enough; only when both are empty is there no account to query.
        if (TextUtils.isEmpty(userModel.getPhone()) && TextUtils.isEmpty(userModel.getEmail())) {
            Logc.error(TAG, "phone and email is empty");
            nurseHomeData.setValue(null);
            return;
        }
        if (model == null) model = new HomeModelG();
        // The phone takes priority: with an empty phone and a set email the email is sent, and
        // with both set the phone is sent.
        String account = TextUtils.isEmpty(userModel.getPhone()) ? userModel.getEmail() : userModel.getPhone();
        model.getNurseHome(account).subscribe(this::onNurseHomeLoaded, this::onNurseHomeError);
    }

    private void onNurseHomeLoaded(NurseHomeBean data) {
        Logc.info(TAG, "get nurse home data success --> " + data);
        nurseHomeData.setValue(data);
    }

    private void onNurseHomeError(Throwable throwable) {
        Logc.error(TAG, "get nurse home data failure --> " + throwable.getMessage());
        nurseHomeData.setValue(null);
    }

    /**
     * 构建首页默认菜单
     */
    public List<MenuItemBean> buildDefaultMenu() {
        // Default entries take ids 1 to 5, ahead of the authority items 6 to 9. Ids follow list
        // order rather than the title resource numbers, and only the first entry carries a URL,
        // the home URL.
        List<MenuItemBean> dataList = new ArrayList<>();
        String homeUrl = HostUtil.INSTANCE.getHomeUrl();
        dataList.add(new MenuItemBean(1, CommonConfig.getContext().getString(R.string.Politices_title_1), R.drawable.ic_home_menu1, homeUrl));
        dataList.add(new MenuItemBean(2, CommonConfig.getContext().getString(R.string.Politices_title_2), R.drawable.ic_home_menu2));
        dataList.add(new MenuItemBean(3, CommonConfig.getContext().getString(R.string.Politices_title_3), R.drawable.ic_home_menu3));
        dataList.add(new MenuItemBean(4, CommonConfig.getContext().getString(R.string.Politices_title_6), R.drawable.ic_home_menu4));
        dataList.add(new MenuItemBean(5, CommonConfig.getContext().getString(R.string.Politices_title_4), R.drawable.ic_home_menu5));
        return dataList;
    }
}
