/*
 * Caches the account's menu resources and role list both in memory and in a per-user preference
 * store, loading them through AuthRoleModel. Each fetch method maps the network result through a
 * save step that replaces the in-memory list and writes it as Gson JSON to the store. The getters
 * return the in-memory list when it is non-empty, and otherwise reload it from the store.
 * clearCache empties both lists and the store, so the getters return empty lists until a fetch
 * runs again.
 */
package com.calsalio.agriculture.helper

import android.text.TextUtils
import com.tortanex.core.CommonConfig
import com.tortanex.core.sp.CommonSharePreference
import com.tortanex.core.sp.api.SpStore
import com.google.gson.reflect.TypeToken
import com.calsalio.agriculture.bean.auth.AccountMenuData
import com.calsalio.agriculture.bean.auth.AuthRoleData
import com.calsalio.agriculture.model.AuthRoleModel
import com.calsalio.basic.data.api.token.TokenManager
import com.calsalio.basic.utils.GsonUtil
import com.calsalio.log.Logc
import rx.Observable

object RoleHelper {
  private val TAG = "RoleHelper"

  private val KEY_ROLE_LIST = "key_keep_role_list"
  private val KEY_ACCOUNT_RESOURCE_LIST = "account_resource_list"

  /**
   * A null response returns null and leaves the previously cached menus untouched in memory and in
   * the store.
   */
  private fun saveAccountResources(accountResources: List<AccountMenuData>?): List<AccountMenuData>? {
    if (accountResources == null) {
      return null
    }
    // The list is replaced rather than appended to, so refetching never duplicates entries.
    this.accountResources.clear()
    this.accountResources.addAll(accountResources)
    val json = GsonUtil.getInstance().gson.toJson(accountResources)
    if (!TextUtils.isEmpty(json)) {
      Logc.log(TAG, "save account resources")
      getPreference().putString(RoleHelper.KEY_ACCOUNT_RESOURCE_LIST, json)
    }
    return accountResources
  }

  private fun saveRoles(roles: List<AuthRoleData>): List<AuthRoleData> {
    this.roles.clear()
    this.roles.addAll(roles)
    val json = GsonUtil.getInstance().gson.toJson(roles)
    if (!TextUtils.isEmpty(json)) {
      Logc.log(TAG, "save role list")
      getPreference().putString(RoleHelper.KEY_ROLE_LIST, json)
    }
    return roles
  }

  /**
   * An empty list means "not loaded yet", so getRoles then falls back to reading the store.
   */
  private val roles = mutableListOf<AuthRoleData>()

  // Store is keyed by the logged-in user's phone, falling back to the user id
  private fun getPreference(): SpStore {
    val userPhone = if (TokenManager.getInstance().isLogin) {
      val phone = UserInfoHelper.getUserPhone()
      if (TextUtils.isEmpty(phone)) UserInfoHelper.getUserId() else phone
    } else {
      ""
    }
    return CommonSharePreference.getSPBuilder(CommonConfig.getContext()).user(userPhone).module(
        "role").name(
        "list").build()

  }

  fun fetchAccountResources(): Observable<List<AccountMenuData>?> {
    val model = AuthRoleModel()
    return model.getAccountResources().map { saveAccountResources(it) }
  }

  fun clearCache() {
    accountResources.clear()
    roles.clear()
    getPreference().clear()
  }

  private var accountResources = mutableListOf<AccountMenuData>()

  /**
   * A genuinely empty result looks the same as an unloaded cache, so every call re-reads the store
   * until some entries exist.
   */
  fun getAccountResources(): List<AccountMenuData> {
    if (!accountResources.isEmpty()) {
      return accountResources
    }
    val json = getPreference().getString(KEY_ACCOUNT_RESOURCE_LIST, "")
    if (TextUtils.isEmpty(json)) {
      return accountResources
    }
    val roleList = GsonUtil.getInstance().gson.fromJson<ArrayList<AccountMenuData>>(json,
        object : TypeToken<ArrayList<AccountMenuData>>() {

        }.type)
    accountResources.clear()
    accountResources.addAll(roleList)
    return accountResources
  }

  /**
   * This is a linear scan in stored order. For example, getChildMenus(3) returns every menu whose
   * upper equals 3, and it returns an empty list when none match.
   */
  fun getChildMenus(upper: Long): List<AccountMenuData> {
    val menus = mutableListOf<AccountMenuData>()
    getAccountResources().forEach {
      if (it.upper == upper) {
        menus.add(it)
      }
    }
    return menus
  }

  /**
   * Returns the first child of upper whose ruleName equals name, or null if no child matches.
   */
  fun findMenuByRuleName(upper: Long, name: String): AccountMenuData? {
    val childMenus = getChildMenus(upper)
    return childMenus.find { name == it.ruleName }
  }

  fun fetchRoles(): Observable<List<AuthRoleData>> {
    val model = AuthRoleModel()
    return model.getAppAuthRole().map { saveRoles(it) }
  }

  fun getRoles(): List<AuthRoleData> {
    if (!roles.isEmpty()) {
      return roles
    }
    val json = getPreference().getString(KEY_ROLE_LIST, "")
    if (TextUtils.isEmpty(json)) {
      return roles
    }
    val roleList = GsonUtil.getInstance().gson.fromJson<ArrayList<AuthRoleData>>(json,
        object : TypeToken<ArrayList<AuthRoleData>>() {

        }.type)
    roles.clear()
    roles.addAll(roleList)
    return roles
  }


  /**
   * This passes straight through to switchRole, and nothing here is cached or saved.
   */
  fun fetchRoleName(roleId: Long, enterpriseId: Int): Observable<String> {
    return AuthRoleModel().switchRole(roleId, enterpriseId)

  }
}
