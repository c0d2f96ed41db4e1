/*
 * Gets an OAuth access token through a ThirdOAuthService taken from LibraryService, and can add a
 * token to a JSON payload. requestAccessToken asks the service to authorize, then fetches user
 * info and passes the resulting string to the caller's callback. Failure paths pass null to the
 * callback, and an error or empty result also shows a toast. withAccessToken does not depend on
 * the request flow: it only rewrites a JSON object string.
 */
package com.calsalio.h5.sdk.yunmi;

import android.app.Activity;

import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;
import com.meltezo.thirdoauth.inter.PlatformCallback;
import com.meltezo.thirdoauth.inter.ResultCallback;
import com.meltezo.thirdoauth.inter.ThirdOAuthService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calsalio.sdk.LibraryService;
import com.calsalio.ui.sdk.CommonToast;

public class YunmiToken {

  /**
   * Returns data unchanged when the token is null or empty; otherwise data must be JSON object
   * text, e.g. {"a":1} with token "t" becomes {"a":1,"accessToken":"t"}, and an existing
   * accessToken key is replaced.
   */
  public static String withAccessToken(String data, String accessToken) {

    if (accessToken != null && !accessToken.equalsIgnoreCase("")) {
      JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
      jsonObject.addProperty("accessToken", accessToken);
      data = jsonObject.toString();
    }
    return data;
  }

  public static void requestAccessToken(final Activity activity, int productId,
      final YunmiTokenCallback callback) {
    final ThirdOAuthService service = LibraryService.getOrCreateInstance(ThirdOAuthService.class);
    // Without a service instance the callback gets null at once and no authorization is started.
    if (service == null) {
      if (callback != null) {
        callback.onToken(null);
      }
      return;
    }
    service.requestAuth(activity, productId, new PlatformCallback() {
      @Override
      public void onSelected(ClinkThirdOAuthPlatformType clinkThirdOAuthPlatformType) {
        // Choosing the TORTANEX platform yields a null token; only other platforms go on to fetch
        // user info.
        if (clinkThirdOAuthPlatformType.equals(ClinkThirdOAuthPlatformType.TORTANEX)) {
          if (callback != null) {
            callback.onToken(null);
          }
        } else {
          service.fetchUserInfo(activity, productId, new ResultCallback() {
            @Override
            public void onError(int i, Exception e) {
              if (callback != null) {
                callback.onToken(null);
              }
              if(activity!=null){
                // runOnUiThread shows the toast on the main thread whichever thread delivers this
                // result.
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    CommonToast.showToast(activity, "token为空请重新授权登陆");
                  }
                });
              }

            }


            @Override
            public void onSuccess(String accessToken) {
              // A null or empty token still reaches the callback after the toast, so callers must
              // handle both null and empty.
              if(activity!=null&&(accessToken==null||accessToken.equalsIgnoreCase(""))){
                activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    CommonToast.showToast(activity, "token为空请重新授权登陆");
                  }
                });
              }
              if (callback != null) {
                callback.onToken(accessToken);
              }
            }


          });
        }
      }
    });
  }

  /**
   * Delegates unchanged to requestAccessToken.
   */
  public static void requestToken(Activity activity, int productId, YunmiTokenCallback yunmiToken) {
    requestAccessToken(activity, productId, yunmiToken);

  }

}
