/*
 * Keeps one process-wide instance: the current tag set lives in memory and the alias lives in
 * preferences. onLogin replaces both with the signed-in phone, and onLogout empties both. init is
 * optional; without it, preferences are written through CommonConfig's context.
 */
package com.calsalio.agriculture.helper;

import android.content.Context;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.tortanex.core.CommonConfig;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the push service's tag/alias registration (no push SDK is part of the app here): on
 * login the device is tagged with the signed-in account, on logout the tags are cleared, and the
 * state is kept where the push SDK would keep it, in the app's preferences.
 */
public class TagAliasOperatorHelper {

    private static final String KEY_ALIAS = "push_alias";
    private static final TagAliasOperatorHelper INSTANCE = new TagAliasOperatorHelper();

    private Context context;
    private final Set<String> tags = new LinkedHashSet<>();

    public static TagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Holds the application context rather than the caller's, so the singleton never keeps an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    private Context context() {
        return context != null ? context : CommonConfig.getContext();
    }

    /** Sets the alias to the account that just logged in. */
    public void onLogin() {
        String account = UserInfoHelper.getUserPhone();
        // Clearing first makes a second login replace the previous account's tag instead of adding
        // to it. A null or empty phone leaves the set empty.
        tags.clear();
        if (account != null && !account.isEmpty()) {
            tags.add(account);
        }
        // A null phone is stored as an empty string, which is the same value onLogout writes.
        SharePreferencesUtil.putString(context(), KEY_ALIAS, account == null ? "" : account);
    }

    /** Clears alias and tags. */
    public void onLogout() {
        tags.clear();
        SharePreferencesUtil.putString(context(), KEY_ALIAS, "");
    }

    public Set<String> getTags() {
        // Callers get a read-only view over the live set, so it reflects later login and logout
        // changes.
        return Collections.unmodifiableSet(tags);
    }
}
