/*
 * Keeps access tokens for several third-party apps for each signed-in user, in an in-memory map
 * backed by a JSON list in a per-user preference file. saveThirdAppTokens merges a list into the
 * map and overwrites the stored JSON. The public getters go through getTokenByAppId, which answers
 * from the map when it holds anything, and otherwise parses the stored JSON and refills the map.
 * Entries for the Yanglao app id carry two tokens, which are kept under derived keys with "_B" and
 * "_C" suffixes rather than under the plain id. clearCache empties both layers for the current
 * user.
 */
package com.calsalio.agriculture.helper;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.tortanex.core.CommonConfig;
import com.tortanex.core.sp.CommonSharePreference;
import com.tortanex.core.sp.api.SpStore;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.auth.ThirdAppTokent;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThirdAppTokenHelper {
    private static final String LOG_TAG = "ThirdAppTokenHelper";

    public static final String APP_ID_YANGLAO = "31023";
    public static final String APP_ID_TEACHER = "31268";
    public static final String APP_ID_31694 = "31694";
    public static final String APP_ID_COMPUS = "30680";
    public static final String APP_ID_FARMING = "31038";

    /**
     * 标记的token 保存区域
     */
    private static final String TOKEN_LIST_KEY = "third_appid_tokent";
    /**
     * 缓存在内存中的token区域
     */
    private static final Map<String, String> tokenCache = new ArrayMap<>();
    public static final String ACCESS_TOKEN_KEY = "accessToken";
    public static final String APP_ID_KEY = "appId";
    /**
     * These are map-only keys: the stored JSON has one Yanglao entry, and its B and C tokens are
     * split out under these keys when the map is filled, while the plain Yanglao id never gets a
     * map entry.
     */
    public static final String YANGLAO_B_KEY = APP_ID_YANGLAO + "_B";
    public static final String YANGLAO_C_KEY = APP_ID_YANGLAO + "_C";

    private ThirdAppTokenHelper() {

    }

    /**
     * 清除token缓存
     */
    public static void clearCache(){
        // Only the preference file picked for the user signed in at this moment is cleared; files
        // kept under other user keys are left as they are.
        tokenCache.clear();
        getTokenPrefs().clear();
    }


    /**
     * The file is chosen by user key at call time: the phone when signed in, the user id if the
     * phone is empty, and an empty key when signed out or when no user model exists. Data saved
     * under one login state is therefore not seen under another.
     */
    private static SpStore getTokenPrefs() {
        String userPhone;
        if (TokenManager.getInstance().isLogin() && HetUserManager.getInstance().getUserModel() != null) {
            userPhone = HetUserManager.getInstance().getUserModel().getPhone();
            if (TextUtils.isEmpty(userPhone)) {
                userPhone = HetUserManager.getInstance().getUserModel().getUserId();
            }
        } else {
            userPhone = "";
        }

        return CommonSharePreference.builder(CommonConfig.getContext())
                .userKey(userPhone).moduleName("user")
                .fileName("token_list")
                .build();
    }

    /**
     * 日志中不输出token内容
     */
    private static String maskToken(String token) {
        return TextUtils.isEmpty(token) ? "empty" : "***";
    }

    public static String getCompusToken() {
        String token =getTokenByAppId(APP_ID_COMPUS);
        Logc.debug(LOG_TAG, "getThirdCompusToken token:" + maskToken(token));
        return token;
    }

    public static String getFarmingToken() {
        String token =getTokenByAppId(APP_ID_FARMING);
        Logc.debug(LOG_TAG, "getThirdFarmingToken token:" + maskToken(token));
        return token;
    }



    public static String getTeacherToken() {
        String token =getTokenByAppId(APP_ID_TEACHER);
        Logc.debug(LOG_TAG, "getTeacherToken token:" + maskToken(token));
        return token;
    }

    /**
     * 通过app id 获取第三方应用的token
     *
     * @param appId  appId
     * @return token
     */
    private static String getTokenByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            Logc.debug(LOG_TAG, "appid not be empty");
            return "";
        }

        // Once the map holds any entry it is the only source, and an id missing from it gives ""
        // without reading the file. For example, after saving a list holding only the farming
        // token, a teacher lookup returns "" while the map stays non-empty.
        if (!tokenCache.isEmpty()) {
            String token = tokenCache.get(appId);
            Logc.debug(LOG_TAG, "third appid:" + appId + "-->token:" + maskToken(token));
            return token == null ? "" : token;
        }

        // The map is empty, as after a process start or clearCache, so fall back to the JSON list
        // written by saveThirdAppTokens.
        String tokenLocal = getTokenPrefs().getString(TOKEN_LIST_KEY, "");
        if (TextUtils.isEmpty(tokenLocal)) {
            Logc.debug(LOG_TAG, "get local cache, third token jsonString is empty");
            return "";
        }

        // Gson needs the TypeToken to know the list's element type, which erasure would otherwise
        // hide.
        Type type = new TypeToken<List<ThirdAppTokent>>() {
        }.getType();
        //加入缓存
        List<ThirdAppTokent> tokens = GsonUtil.getInstance().getGson().fromJson(tokenLocal, type);
        if(tokens==null){
            Logc.debug(LOG_TAG, "get local cache, third tokens is empty");
            return "";
        }
        String token ="";
        // Every entry is copied into the map, not only the one asked for, so later calls are
        // served from memory.
        for (ThirdAppTokent tokent : tokens) {
            // A Yanglao entry caches its B and C tokens under their own keys.
            if (APP_ID_YANGLAO.equals(String.valueOf(tokent.getAppId()))) {
                if (!TextUtils.isEmpty(tokent.getbToken())) {
                    tokenCache.put(YANGLAO_B_KEY, tokent.getbToken());
                }
                if (!TextUtils.isEmpty(tokent.getcToken())) {
                    tokenCache.put(YANGLAO_C_KEY, tokent.getcToken());
                }
            } else {
                tokenCache.put(String.valueOf(tokent.getAppId()), tokent.getAccessToken());
            }

            // Only plain app ids can match here, because the derived B/C keys never equal an entry
            // id; those keys are resolved from the map below. Example: with stored [{appId 31023,
            // bToken "b"}] and a call with "31023_B", the loop puts "31023_B"→"b", nothing
            // matches, and the map lookup returns "b".
            if (TextUtils.equals(appId, String.valueOf(tokent.getAppId()))) {
                token = tokent.getAccessToken();
                if (token == null) {
                    token = "";
                }
            }
        }

        // B端/C端的key与appId不同，从刚加入的缓存中取
        if (TextUtils.isEmpty(token) && tokenCache.get(appId) != null) {
            token = tokenCache.get(appId);
        }

        return token;
    }

    /**
     * 获取 b端的老年健康token
     * @return token  token
     */
    public static String getYangLaoTokenB() {
        String token =getTokenByAppId(YANGLAO_B_KEY);
        Logc.debug(LOG_TAG, "getThirdYangLaoToken of B, token:" + maskToken(token));
        return token;
    }
    /**
     * 获取 c端的老年健康token
     * @return token  token
     */
    public static String getYangLaoTokenC() {
        String token =getTokenByAppId(YANGLAO_C_KEY);
        Logc.debug(LOG_TAG, "getThirdYangLaoToken of C, token:" + maskToken(token));
        return token;
    }



    /**
     * 保存第三方应用的token信息
     * @param token  token信息
     * @return true 保存成功
     */
    public static boolean saveThirdAppTokens(List<ThirdAppTokent> token) {
        Logc.info(LOG_TAG, "saveThirdAppTokent start");
        // A null or empty list leaves both the map and the file unchanged.
        if (token == null || token.isEmpty()) {
            Logc.info(LOG_TAG, "saveThirdAppTokent token is empty");
            return false;
        }

        //加入缓存
        for (ThirdAppTokent tokent : token) {
            // The Yanglao entry is split the same way as in getTokenByAppId. Entries are added
            // over the existing map, so ids absent from this list keep their earlier tokens in
            // memory, while the file below is overwritten with this list alone.
            if (APP_ID_YANGLAO.equals(String.valueOf(tokent.getAppId()))) {
                if (!TextUtils.isEmpty(tokent.getbToken())) {
                    tokenCache.put(YANGLAO_B_KEY, tokent.getbToken());
                }
                if (!TextUtils.isEmpty(tokent.getcToken())) {
                    tokenCache.put(YANGLAO_C_KEY, tokent.getcToken());
                }
            } else {
                tokenCache.put(String.valueOf(tokent.getAppId()), tokent.getAccessToken());
            }
        }
        String jsonString = GsonUtil.getInstance().getGson().toJson(token);
        if(!TextUtils.isEmpty(jsonString)){
            // By this point the map has already been updated, so a false result means only that
            // the file was not written.
            getTokenPrefs().putString(TOKEN_LIST_KEY, jsonString);
            Logc.info(LOG_TAG, "saveThirdAppTokent success end");
            return true;
        }
        return false;
    }


}
