/*
 * Holds the current AuthModel in memory and persists it, Base64-serialised, in shared preferences
 * under a fixed key. It falls back to the stored copy when memory holds no token. It also keeps a
 * server-adjusted clock for request timestamps.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.SharePreferencesUtil;

public class TokenManager {

    private static final String key = "auth_model_new_two";
    private AuthModel authModel;

    private static TokenManager instance;

    public TokenManager() {
        authModel = new AuthModel();
        authModel.setAccessToken("");
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public void clearAuth() {
        if (authModel != null) {
            authModel.setAccessToken("");
        }
        SharePreferencesUtil.removeKey(AppNetDelegate.getAppContext(), key);
    }

    /**
     * The in-memory model wins whenever it has a non-empty token; otherwise a stored copy, if any,
     * replaces it. The result is never null but may carry an empty token.
     */
    public AuthModel getAuthModel() {
        if (authModel != null && !TextUtils.isEmpty(authModel.getAccessToken())) {
            return authModel;
        }

        // 存在sp中的是可能不是最新的model
        AuthModel cacheAuthModel = (AuthModel) Base64.strBase64Obj(SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), key));
        if (cacheAuthModel != null) {
            authModel = cacheAuthModel;
        }

        return authModel;
    }

    public AuthModel getMemoryAuthModel() {
        return authModel;
    }

    public boolean isFistLogin() {
        if (authModel == null) {
            return false;
        }
        return authModel.getLoginCount() == 0;
    }

    /**
     * Reads only the persisted copy, ignoring memory, and returns false when no app context is set
     * yet.
     */
    public boolean isLogin() {
        if (AppNetDelegate.getAppContext() == null) {
            return false;
        }
        AuthModel authModel = (AuthModel) Base64.strBase64Obj(SharePreferencesUtil.getString(AppNetDelegate.getAppContext(), key));

        if (authModel == null) {
            return false;
        }
        return TextUtils.isEmpty(authModel.getAccessToken()) ? false : true;
    }

    /**
     * A null argument leaves memory unchanged, but the preference write still runs with null
     * passed to objBase64Str.
     */
    public void setAuthModel(AuthModel authModel) {
        if (authModel != null) {
            this.authModel = authModel;
        }
        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(), key, Base64.objBase64Str(authModel));
    }


    private Long timestamp = System.currentTimeMillis();
    private Long abs = 0L;
    private Long aging = 9 * 60 * 1000L; // 9min

    /**
     * abs stores server time minus device time; a server value of 1,000,000 while the device reads
     * 999,000 gives abs 1000.
     */
    public void setTimestamp(Long timestamp) {
        if (timestamp == null) {
            timestamp = System.currentTimeMillis();
        }
        this.timestamp = timestamp;
        this.abs = timestamp - System.currentTimeMillis();
    }

    /**
     * Returns the stored server timestamp and moves it forward only once the estimated server time
     * is at least aging past it. If it was set at T, a call at T+5 min still returns T, while a
     * call at T+10 min returns T+10 min.
     */
    public Long getTimestamp() {
        Long s = System.currentTimeMillis() + abs;
        Long s2 = s - timestamp;
        if (s2 >= aging) {
            timestamp = timestamp + s2;
        }
        return timestamp;
    }

}
