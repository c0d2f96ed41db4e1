/*
 * Keeps a per-user cache of organizations (a JSON list of CompanyBean) and the chosen identity
 * type in a shared-preference store. Every read and write goes through getSharePreference, which
 * picks the store by the logged-in user, so each user's data stays separate. saveCompanyCache
 * writes the list and getCompanyCache parses it back. markSelectedCompany rewrites each entry's
 * isSelected flag and saves the list, which getSelectedCompany later reads. An entry counts as
 * personal when its mechanism name contains PERSONAL_NAME.
 */
package com.calsalio.agriculture.helper;

import android.text.TextUtils;

import com.tortanex.core.CommonConfig;
import com.tortanex.core.sp.CommonSharePreference;
import com.tortanex.core.sp.api.SpStore;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.type.TypeIdentityEnum;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择公司助手类
 */

public class CompanySelectHelper {
    private static final String TAG = "CompanySelectHelper";

    //公司数据缓存
    private static final String COMPANY_LIST_KEY = "company_lsit";
    //保存选择的公司类型
    private static final String SELECT_COMPANY_KEY = "select_company";
    /**
     * These ints are the values stored under SELECT_COMPANY_KEY and mapped to TypeIdentityEnum by
     * getSelectedIdentity.
     */
    public static final int PERSONAL_TYPE = 0;
    public static final String PERSONAL_NAME = "个人机构";
    public static final int COMPANY_TYPE = 1;
    public static final int GOVERNMENT_TYPE = 2;

    /**
     * Returns true without checking the result of the store write.
     */
    public static boolean saveSelectCompanyType(int type) {
        getSharePreference().putInt(SELECT_COMPANY_KEY, type);
        return true;
    }

    /**
     * Clears the whole store for the current user suffix, removing both the company list and the
     * selected type.
     */
    public static void clearCache() {
        getSharePreference().clear();
    }

    public static TypeIdentityEnum getSelectedIdentity() {
        // The -1 default means nothing was saved, which gives TYPE_NONE, as does any value other
        // than 0, 1 or 2.
        int type = getSharePreference().getInt(SELECT_COMPANY_KEY, -1);
        if (type == PERSONAL_TYPE) {
            return TypeIdentityEnum.TYPE_PERSONAL;
        } else if (type == COMPANY_TYPE) {
            return TypeIdentityEnum.TYPE_COMPANY;
        } else if (type == GOVERNMENT_TYPE) {
            return TypeIdentityEnum.TYPE_GOVERMENT;
        } else {
            return TypeIdentityEnum.TYPE_NONE;
        }
    }

    public static List<CompanyBean> getCompanyCache() {
        List<CompanyBean> companys = null;
        String data = getSharePreference().getString(COMPANY_LIST_KEY, "");
        // A missing entry returns an immutable empty list, so callers must not add to it.
        if (TextUtils.isEmpty(data)) {
            return Collections.emptyList();
        } else {
            companys = GsonUtil.getInstance().getGson().fromJson(data, new TypeToken<List<CompanyBean>>() {
            }.getType());
            // Gson yields null for the JSON text null, so that case becomes a new mutable list.
            if (companys == null) {
                companys = new ArrayList<>();
            }
            return companys;
        }
    }

    public static CompanyBean getSelectedCompany(){
        CompanyBean company =null;
        List<CompanyBean> companyCache = getCompanyCache();
        if(companyCache !=null && !companyCache.isEmpty()){
            for (CompanyBean companyBean : companyCache) {
                // The first entry with isSelected equal to 1 wins, and the method returns null
                // when none is marked or the cache is empty.
                if(companyBean.getIsSelected() ==1){
                    company= companyBean;
                    break;
                }
            }
        }
        return company;
    }

    /**
     * 得到默认配置
     */
    private static SpStore getSharePreference() {
        String suffixName = "";
        // When logged in, the suffix is the user's phone, falling back to the user id when the
        // phone is empty. When logged out, the suffix is empty. A new store object is built on
        // every call.
        if (TokenManager.getInstance().isLogin()) {
            suffixName = UserInfoHelper.getUserPhone();
            if(TextUtils.isEmpty(suffixName)){
                suffixName=UserInfoHelper.getUserId();
            }
        }else{
            suffixName ="";
        }
        return CommonSharePreference.builder(CommonConfig.getContext()).suffix(suffixName).prefix("login").name("company_list").build();
    }

    /**
     * 得到非个人机构
     */
    public static CompanyBean getNonPersonalCompany() {
        List<CompanyBean> companyCache = getCompanyCache();
        if (companyCache != null && !companyCache.isEmpty()) {
            for (CompanyBean companyBean : companyCache) {
                // The match is a substring test, so the first entry whose name lacks PERSONAL_NAME
                // anywhere is returned.
                if (!companyBean.getMechanismName().contains(PERSONAL_NAME)) {
                    return companyBean;
                }
            }
        }
        return null;
    }

    /**
     * 得到个人信息机构
     */
    public static CompanyBean getPersonalCompany() {
        List<CompanyBean> companyCache = getCompanyCache();
        if (companyCache != null && !companyCache.isEmpty()) {
            for (CompanyBean companyBean : companyCache) {
                if (companyBean.getMechanismName().contains(PERSONAL_NAME)) {
                    return companyBean;
                }
            }
        }
        return null;
    }

    public static boolean isPersonalSelected() {
        // Unlike getSelectedIdentity, the default here is PERSONAL_TYPE, so a user with nothing
        // saved counts as personal.
        return getSharePreference().getInt(SELECT_COMPANY_KEY, PERSONAL_TYPE) == PERSONAL_TYPE;
    }

    /**
     * 判断当前机单位是否为个人机构
     */
    public static boolean isPersonalCompany(CompanyBean companyBean) {
        // A null bean gives false.
        return companyBean != null && companyBean.getMechanismName().contains(PERSONAL_NAME);
    }


    /**
     * 设置公司缓存
     *
     * @param dates 公司集合
     * @return true 成功 false 失败
     */
    public static boolean saveCompanyCache(List<CompanyBean> dates) {
        Logc.log(TAG, "setCompanyCache start");
        // A null or empty list returns false and leaves the stored list unchanged, so this method
        // cannot empty the cache.
        if (dates != null && !dates.isEmpty()) {

            String json = GsonUtil.getInstance().getGson().toJson(dates);
            if (!TextUtils.isEmpty(json)) {
                getSharePreference().putString(COMPANY_LIST_KEY, json);
                Logc.log(TAG, "setCompanyCache end");
                return true;
            }
        }
        return false;
    }


    /**
     * 在缓存中标记选中的公司
     */
    public static void markSelectedCompany(CompanyBean company){
        if(company ==null){
            return ;
        }
        List<CompanyBean> companyCacheList = getCompanyCache();
        for (CompanyBean companyBean : companyCacheList) {
            // For example, with cached ids 1 and 2, marking id 2 sets entry 1 to 0 and entry 2 to
            // 1. An id not in the cache sets every entry to 0.
            if(companyBean.getMechanismId() == company.getMechanismId()){
                companyBean.setIsSelected(1);
            }else{
                companyBean.setIsSelected(0);
            }
        }

        // With an empty cache, this save returns false and nothing is written.
        saveCompanyCache(companyCacheList);
    }
}
