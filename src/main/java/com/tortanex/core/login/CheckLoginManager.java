/*
 * Answers login state through TokenManager and sends users to the login screen, which is started
 * by class name inside the app's own package. All login-opening methods funnel into
 * startLogin(Context, boolean), which throttles repeated requests and picks intent flags from
 * clearTask and the context type. onLoginOut clears the saved auth before opening login over a
 * cleared task. A separate SharedPreferences file records the account-locked flag.
 */
package com.tortanex.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.calsalio.basic.data.api.token.TokenManager;
import com.tortanex.core.CommonConfig;

/**
 * Decides whether someone is logged in (by the access token TokenManager has saved) and opens the
 * SMS login screen when nobody is.
 */
public class CheckLoginManager {

    /** The SMS login screen of the app module; named here because core does not depend on it. */
    public static final String LOGIN_ACTIVITY = "com.calsalio.agriculture.login.page.LoginMessageActivity";

    /**
     * Private preferences file used only through prefs(); it holds the account-locked flag.
     */
    private static final String SP_NAME = "core_login_state";
    private static final String KEY_ACCOUNT_LOCKED = "account_locked";

    /** Repeated requests within this window (e.g. from several failing calls) open login once. */
    private static final long LOGIN_START_INTERVAL_MS = 1000L;

    private static volatile CheckLoginManager instance;

    /**
     * Starts one interval in the past so the very first call passes: at elapsedRealtime 0, 0 -
     * (-1000) = 1000, which is not below 1000.
     */
    private long lastLoginStart = -LOGIN_START_INTERVAL_MS;

    private CheckLoginManager() {
    }

    public static CheckLoginManager getInstance() {
        if (instance == null) {
            synchronized (CheckLoginManager.class) {
                if (instance == null) {
                    instance = new CheckLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return true when a non-empty access token is saved
     */
    public boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    /** Same as {@link #isLogin()}. */
    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * @return true when logged in; otherwise opens the login screen and returns false
     */
    public boolean checkLogin(Context context, boolean clearTask) {
        if (isLogin()) {
            return true;
        }
        startLogin(context, clearTask);
        return false;
    }

    public void startLogin(Context context) {
        startLogin(context, false);
    }

    /**
     * Opens the login screen; with clearTask the screens below it are closed.
     */
    public void startLogin(Context context, boolean clearTask) {
        // Falls back to CommonConfig's context; with neither, nothing opens and the throttle time
        // is left unchanged.
        Context ctx = context != null ? context : CommonConfig.getContext();
        if (ctx == null) {
            return;
        }
        // The check and the update run under one lock so two threads cannot both pass: calls at
        // 5000 ms and 5400 ms open login once, and a call at 6000 ms opens it again.
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastLoginStart < LOGIN_START_INTERVAL_MS) {
                return;
            }
            lastLoginStart = now;
        }
        Intent intent = new Intent();
        // If no activity of that name exists in the package, startActivity throws
        // ActivityNotFoundException.
        intent.setClassName(ctx.getPackageName(), LOGIN_ACTIVITY);
        if (clearTask) {
            // CLEAR_TASK only works together with NEW_TASK, so both are set, and the login screen
            // becomes the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public void toLogin(Context context) {
        startLogin(context, false);
    }

    public void toLogin(Context context, boolean clearTask) {
        startLogin(context, clearTask);
    }

    /**
     * The account was logged out (e.g. it logged in elsewhere): the saved token is dropped and the
     * login screen opens over a cleared task.
     */
    public void onLoginOut(Context context) {
        // Auth is cleared first, so isLogin() is already false when the login screen starts.
        TokenManager.getInstance().clearAuth();
        startLogin(context, true);
    }

    /**
     * Remembers that the account was locked after too many failed attempts.
     */
    public void setAccountLocked(Context context, boolean locked) {
        prefs(context).edit().putBoolean(KEY_ACCOUNT_LOCKED, locked).apply();
    }

    public boolean isAccountLocked(Context context) {
        return prefs(context).getBoolean(KEY_ACCOUNT_LOCKED, false);
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller reads and writes the same
        // preferences file.
        Context ctx = context != null ? context : CommonConfig.getContext();
        return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
