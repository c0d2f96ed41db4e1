/*
 * Login contract generic over user type T and platform type H: init with a device code and
 * debug/intl flags, login status and current user, starting login, binding Activities and handling
 * results. It also covers token refresh, authorization with login types, logout, and a
 * LoginCallback listener.
 */
package com.calsalio.library.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface LoginManager<T, H> {
    boolean isLogin();

    void logout(Context ctx);

    void startLoginActivity(Activity activity);

    void bindActivity(Activity activity);

    void unbindActivity(Activity activity);

    void finishLogin(Activity activity);

    void handleResult(Activity activity, int requestCode, Bundle bundle);
    void setLoginListener(LoginCallback<T> loginFail);

    void initLogin(Context context, String deviceCode, boolean isDebug, boolean isIntl);

    void refreshToken(Context ctx, String token);

    void startAuthorization(Activity id, H platform, String cloudKeyId, int... loginType);

    T getCurrentUser();
}
