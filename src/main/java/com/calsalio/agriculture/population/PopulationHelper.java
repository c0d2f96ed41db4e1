/*
 * Keeps the current user's household record in three tiers: a static in-memory copy, JSON in a
 * per-user preferences file, and a server fetch through PopulationModel. getPopulation reads the
 * tiers in that order. When both caches are empty, it starts an asynchronous request and returns
 * null. A successful response is saved by savePopulation and then posted on RxBus.
 */
package com.calsalio.agriculture.population;

import android.text.TextUtils;

import com.tortanex.core.CommonConfig;
import com.tortanex.core.sp.CommonSharePreference;
import com.tortanex.core.sp.api.SpStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;

/**
 * Describe: 户口信息缓存类
 *
 */
public class PopulationHelper {

  private static final String TAG = "PopulationHelper";

  /**
   * 户口信息缓存实体
   */
  private static final String KEY_POPULATION = "key_population";
  /**
   * Shared across users; it is filled by savePopulation or by a successful read from preferences,
   * and only clearCache drops it.
   */
  private static PopulationBean cachedPopulation = null;

  private PopulationHelper() {
  }

  public static void clearCache() {
    cachedPopulation = null;
    // Clears only the file of the user who is logged in at this moment.
    getSharedPreference().clear();
  }

  /**
   * first get from cached, then get from sp, then get from server
   */
  public static PopulationBean getPopulation() {
    if (cachedPopulation != null) {
      return cachedPopulation;
    }
    // get from sp
    String populationJson = getSharedPreference().getString(KEY_POPULATION, "");
    Gson gson = new Gson();
    PopulationBean populationBean = null;
    if (!TextUtils.isEmpty(populationJson)) {
      Type type = new TypeToken<PopulationBean>() {
      }.getType();
      populationBean = gson.fromJson(populationJson, type);
      if (populationBean != null) {
        cachedPopulation = populationBean;
        return populationBean;
      }
    }
    // get from sever
    requestPopulation();
    return null;
  }

  private static SpStore getSharedPreference() {
    // With no logged-in user the name stays empty, so all logged-out calls share one file.
    // Otherwise the phone number names the file, or the user id when the phone is empty.
    String user = "";
    if (TokenManager.getInstance().isLogin() && HetUserManager.getInstance().getUserModel() != null) {
      user = HetUserManager.getInstance().getUserModel().getPhone();
      if (TextUtils.isEmpty(user)) {
        user = HetUserManager.getInstance().getUserModel().getUserId();
      }

    }
    return CommonSharePreference
        .builder(CommonConfig.getContext())
        .userId(user)
        .module("userinfo")
        .fileName("population_current")
        .build();
  }

  private static void requestPopulation() {
    // A non-null result is saved before it is posted, so a subscriber that calls getPopulation
    // sees it. A null bean or an error is only logged, and nothing is retried.
    new PopulationModel().fetchCurrent().subscribe(populationBean -> {
      if (populationBean != null) {
        Logc.info(TAG, "requestPopulation success");
        savePopulation(populationBean);
        // send request result to all which is interested
        RxBus.getInstance().post("key_request_population", populationBean);
      } else {
        Logc.error("requestPopulation, PopulationBean is null");
      }

    }, throwable -> {
      Logc.error(Logc.throwableMessage(throwable, ""));
    });
  }

  /**
   * save population
   */
  public static void savePopulation(PopulationBean populationBean) {
    // A null bean is ignored, and the previous copy stays.
    if (populationBean == null) {
      return;
    }
    // Memory is updated before the JSON write, so getPopulation returns this bean even if nothing
    // gets written.
    cachedPopulation = populationBean;
    Gson gson = new Gson();
    String populationBeanString = null;
    populationBeanString = gson.toJson(populationBean);
    if (!TextUtils.isEmpty(populationBeanString)) {
      getSharedPreference().putString(KEY_POPULATION, populationBeanString);
    }
  }

  /**
   * The village of the current user's household record (the record carries the village's id and
   * name); null until the record is known.
   */
  public static PopulationBean getCurrentVillage() {
    // Returns the whole record from getPopulation, with the same fetch and null result when
    // nothing is cached. The village is read from its getVillageId and getVillageName.
    return getPopulation();
  }
}
