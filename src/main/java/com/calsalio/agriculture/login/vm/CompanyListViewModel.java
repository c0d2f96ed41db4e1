/*
 * Runs the post-login chain that loads the user's companies, chooses the working role, optionally
 * switches company and reports the chosen role type through LiveData. loadCompanyPage chains the
 * company list, third-party tokens, role list, role choice, role name fetch, company switch and
 * account resources. It then saves the account and initializes SDKs through AccountSaveMapper. A
 * failure at any stage posts -1 as the role type instead. Companies are published through a second
 * LiveData once the first request returns a list.
 */
package com.calsalio.agriculture.login.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tortanex.core.CommonConfig;
import com.tortanex.core.sp.CommonSharePreference;
import com.tortanex.core.sp.api.SpStore;
import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.helper.TagAliasOperatorHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.model.SwitchCompanyModel;
import com.calsalio.agriculture.type.TypeIdentityEnum;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.h5.sdk.manager.HetH5SdkManager;
import com.calsalio.log.Logc;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CompanyListViewModel extends ViewModel {

    private static final String TAG = "CompanyListViewModel";

    /**
     * Holds the outcome: 0 when no role was chosen, the chosen role type on success, or -1 on any
     * failure.
     */
    private final MutableLiveData<Integer> roleTypeLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<CompanyBean>> companiesLiveData = new MutableLiveData<>();

    private SwitchCompanyModel switchModel;
    private Subscription loadSubscription;

    public CompanyListViewModel() {}

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public MutableLiveData<List<CompanyBean>> getCompanies(){
        return companiesLiveData;
    }

    public LiveData<Integer> getRoleType2(){
        return roleTypeLiveData;
    }


    /**
     * Builds a new store handle on every call, for module "login" and name "account".
     */
    private SpStore getAccountPreference() {
        return CommonSharePreference.builder(CommonConfig.getContext())
                .setModule("login").name(
                        "account").build();
    }

    public void loadCompanyPage(int page, boolean isInit, String account) {
        // A single-element array lets later lambdas read the role type chosen mid-chain, which a
        // captured local variable could not be reassigned to hold.
        int[] roleType = new int[]{0};
        switchModel = new SwitchCompanyModel();

        // Cancels a previous load, so only the latest call posts its result.
        SubscriptionHelper.unsubscribe(loadSubscription);

        loadSubscription = switchModel.getMyCompanyList(page, 100)
                .map(data -> {
                    // A null response ends the chain with an error; a response whose list is null
                    // still continues, just without caching or posting companies.
                    if (data != null) {
                        List<CompanyBean> companyList = data.getList();
                        if (companyList != null) {
                            CompanySelectHelper.saveCompanyCache(companyList);
                            companiesLiveData.setValue(companyList);
                        }
                        return true;
                    }
                    return false;
                }).flatMap(success -> {
                    if (success) {
                        return switchModel.getThirdAppTokens();
                    } else return Observable.error(new Exception("request company failed"));
                })
                .flatMap((Func1<List, Observable<List<AuthRoleData>>>) list -> {
                    // Tokens are saved only when present; the next stage ignores the list and just
                    // fetches roles.
                    if (list != null) {
                        ThirdAppTokenHelper.saveThirdAppTokens(list);
                    }
                    return Observable.just(list);
                }).flatMap((Func1<List, Observable<List<AuthRoleData>>>) list -> {
                    return RoleHelper.INSTANCE.fetchRoles();
                })
                .flatMap((rolesList) -> {
                    // Missing or empty roles fail the whole chain.
                    if (rolesList == null || rolesList.isEmpty()) {
                        return Observable.error(new Exception("当前角色已丢失，请找管理员确认"));
                    } else {
                        // With several roles, the saved identity drives the choice; TYPE_NONE
                        // yields 0, meaning no role is chosen.
                        if (rolesList != null && rolesList.size() > 1) {
                                TypeIdentityEnum selectedIdentity =
                                        CompanySelectHelper.getSelectedIdentity();
                                if (selectedIdentity == TypeIdentityEnum.TYPE_NONE) {
                                    return Observable.just(0);
                                }
                                int rType = 0;
                                int selected = 0;
                                // A role flagged with isSelect "1" wins at once; otherwise the
                                // last role whose type matches the identity is kept (personal 1,
                                // company 2, government 3). Example: identity company with roles
                                // of types 1, 2 and 3 and none flagged gives 2; if the type-3 role
                                // is flagged, it gives 3; no match gives 0.
                                for (AuthRoleData data1 : rolesList) {
                                    int dRoleType = data1.getRoleType();
                                    boolean flag1 =
                                            selectedIdentity == TypeIdentityEnum.TYPE_PERSONAL &&
                                            dRoleType == 1;
                                    boolean flag2 =
                                            selectedIdentity == TypeIdentityEnum.TYPE_COMPANY &&
                                            dRoleType == 2;
                                    boolean flag3 =
                                            selectedIdentity == TypeIdentityEnum.TYPE_GOVERMENT &&
                                                    dRoleType == 3;
                                    if ("1".equals(data1.isSelect())) {
                                        selected = dRoleType;
                                        break;
                                    }
                                    if (flag1 || flag2 || flag3) {
                                        rType = dRoleType;
                                    }
                                }
                                if (selected != 0) {
                                    rType = selected;
                                }
                                Logc.log(TAG, "roleType:" + rType);
                                return Observable.just(rType);
                        } else {
                            // A single role is used as is, whatever the saved identity.
                            int type = rolesList.get(0).getRoleType();
                            Logc.log(TAG, "roleType:" + type);
                            return Observable.just(type);
                        }
                    }
                })
                .flatMap((rType) -> {
                    roleType[0] = rType;
                    // Type 0 skips the role name request; the placeholder value only keeps the
                    // chain going.
                    if (rType == 0) {
                        return Observable.just("0");
                    }
                    // Rereads the roles from RoleHelper instead of using the previous stage's
                    // list. One role is taken as is; otherwise the first role of the matching type
                    // is used, and finding none fails the chain.
                    List<AuthRoleData> list = RoleHelper.INSTANCE.getRoles();
                    if(list.isEmpty()) {
                        return Observable.error(new Exception("当前角色已丢失，请找管理员确认"));
                    }else{
                        AuthRoleData targetRole = null;
                        if(list.size() ==1) {
                            targetRole = list.get(0);
                        }else {
                            for (AuthRoleData role : list) {
                                if(role.getRoleType() == rType) {
                                    targetRole = role;
                                    break;
                                }
                            }
                        }

                        if(targetRole ==null) {
                            return Observable.error(new Exception("当前角色已丢失，请找管理员确认"));
                        }

                        return RoleHelper.INSTANCE.fetchRoleName(targetRole.getRoleId(), targetRole.getRoleType());
                    }
                })
                .flatMap(o -> {
                    int i = roleType[0];
                    //角色类型为0或3时不切换公司
                    if(i==0 || i==3 ) {
                        return Observable.just("switch company");
                    }

                    CompanyBean companyBean = null;
                    // Type 1 switches to the personal company and 2 to the non-personal one; if no
                    // such company is cached, the switch is skipped and the chain continues.
                    if (i == 1)
                    //选择了个人账号
                    {
                        companyBean = CompanySelectHelper.getPersonalCompany();
                    } else if (i == 2) {
                        //不为个人账号 获取到公司的 mechanismId
                        companyBean = CompanySelectHelper.getNonPersonalCompany();
                    }

                    if(companyBean !=null) {

                        return new SwitchCompanyModel().switchCompany(companyBean.getMechanismId());

                    }else{
                        return Observable.just("switch company");
                    }
                })
                .flatMap((s) -> {
                    // The account is saved and the SDKs initialized only after resources load, so
                    // an earlier failure leaves the stored account untouched.
                    return RoleHelper.INSTANCE.fetchAccountResources();
                }).map(new AccountSaveMapper(this, account))
                .map(data -> {
                    Logc.log(TAG, "roleType:" + roleType[0]);
                    return roleType[0];
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((roleType1)-> {
                    roleTypeLiveData.setValue(roleType1);
                },  e-> onFailure(e));
    }

                
    private void onFailure(Throwable throwable){
        // -1 marks failure to observers, distinct from 0 for no chosen role.
        roleTypeLiveData.setValue(-1);
        Logc.error(Logc.toLogString(throwable, ""));
    }

    private List saveAccountToPrefs(String account, List data) {
        // Both SDK initializations run on each successful load, before the account is stored under
        // the preference key shown.
        initH5Sdk();
        getAccountPreference().putString("sava_account", account);
        return data;
    }

    // 初始化第三方sdk
    private void initH5Sdk() {

        TagAliasOperatorHelper.getInstance().init(CommonConfig.getContext());

        HetH5SdkManager.getInstance().inith5Sdk(
                CommonConfig.getContext(),
                "com.calsalio.household.common");
    }


    /**
     * Public so AccountSaveMapper can call it from the chain; the list is returned unchanged.
     */
    public List persistAccount(String account, List data) {
        saveAccountToPrefs(account, data);
        return data;
    }


}
