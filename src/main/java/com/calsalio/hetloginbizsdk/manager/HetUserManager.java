/*
 * Manages the signed-in user's profile and push registration as a lazily created singleton bound
 * to the SDK context. The profile lives in two stores at once: an ACache entry under "userModel"
 * and an ActiveAndroid table of HetUserInfoBean rows. setUserModel writes both and posts an update
 * event, getUserModel reads the cache first and falls back to the table, and clearUserModel
 * empties both. Network calls go through HetUserApi and report to an ILoginCallback, with reqType
 * -1 on every failure. savePushParams must store the push parameters and set the availability flag
 * before pushBind or pushUnbind send anything.
 */
package com.calsalio.hetloginbizsdk.manager;

import static com.calsalio.hetloginbizsdk.constant.HetLoginSDKConstant.PUSH_AVAILABLE;
import static com.calsalio.hetloginbizsdk.constant.HetLoginSDKConstant.PUSH_CHANNEL_ID;
import static com.calsalio.hetloginbizsdk.constant.HetLoginSDKConstant.PUSH_DEVICE_ID;
import static com.calsalio.hetloginbizsdk.constant.HetLoginSDKConstant.PUSH_PATTERN;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.event.HetLoginSDKEvent.UserInfo;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class HetUserManager {
    private static HetUserManager mUserManger;
    private static final String USER_MODEL = "userModel";
    private Context mContext;
    private ACache mACache;
    private HetUserInfoBean mUserModel;
    private String spName = "SP_TortaNex";
    /**
     * Preference key for the registration flag that isRegisted reads and setRegistered writes; it
     * does not hold a user's name.
     */
    private String userName = "userName";

    /**
     * Last list returned by getUserBeans; each call replaces it with a fresh query.
     */
    private List<HetUserInfoBean> users = null;

    private HetUserManager() {
        this.mContext = HetLoginSDKContext.getInstance().getContext();

        // If the SDK context is not set yet, this throws and the singleton stays unassigned, so
        // the next getInstance call tries again.
        Objects.requireNonNull(mContext,"make sure you have invoked the HetLoginSDKDelegate.init() in your application!");

        this.mACache = ACache.get(mContext);
    }

    public static HetUserManager getInstance() {
        // Double-checked creation. The outer test skips the lock once the instance exists, and the
        // inner test keeps two threads from each building one.
        if (mUserManger == null) {
            synchronized (HetUserManager.class) {
                if (mUserManger == null) {
                    mUserManger = new HetUserManager();
                }
            }
        }
        return mUserManger;
    }


    private void notifyUserInfoChange() {
        // Rereads through getUserModel, so the event payload is null when the login check fails.
        HetUserInfoBean userModel = getUserModel();
        RxManage.getInstance().post(UserInfo.UPDATE_SUCCESS, userModel);
    }

    /**
     * 清除推送相关参数
     */
    public void clearPushParams() {
        mACache.remove(PUSH_DEVICE_ID);
        mACache.remove(PUSH_PATTERN);
        mACache.remove(PUSH_CHANNEL_ID);
        SharePreferencesUtil.putBoolean(mContext, PUSH_AVAILABLE, false);
    }

    public void clearUserModel() {
        // Both stores must be cleared. If only the cache entry were removed, getUserModel would
        // fall back to the table and return the old profile.
        mACache.remove(USER_MODEL);

        // 清除数据库数据
        new Delete().from(HetUserInfoBean.class).execute();
    }


    /**
     * 获取 所有用户信息
     */
    public List<HetUserInfoBean> getUserBeans() {
        // Queries every stored HetUserInfoBean row on each call rather than reusing the list from
        // the last call.
        users = new Select().from(HetUserInfoBean.class).execute();
        return users;
    }


    /**
     * 获取用户信息
     *
     * @param callback 回调
     */
    public void getUserInfo(Activity activity, ILoginCallback<HetUserInfoBean> callback) {
        new HetUserApi(activity).getUserInfo().subscribe(result -> {
            // A result the server marks as not ok goes to onFailure with its own code and message.
            // A successful result passes its data with reqType 0.
            if (result.isOk()) {
                callback.onSuccess(result.getData(), 0);
            } else {
                callback.onFailure(result.getCode(), result.getMsg(),-1);
            }
        }, e -> {
            ApiException e1 = (ApiException) e;
            callback.onFailure(e1.getCode(), e1.getMessage(),-1);
        });
    }

    /**
     * 获取用户信息
     *
     * @return 对应的用户信息
     */
    @Nullable
    public HetUserInfoBean getUserModel() {
        // Returns null whenever LoginApi reports no login, even if profile data is still stored.
        // Otherwise the ACache copy is used, and the first table row is read only when the cache
        // has none.
        if (LoginApi.isLoggedIn()) {
            mUserModel = (HetUserInfoBean) mACache.getAsObject(USER_MODEL);
            if (mUserModel == null) {
                mUserModel = new Select().from(HetUserInfoBean.class).executeSingle();
            }
            return mUserModel;
        }
        return null;
    }


    /**
     * 获取用户信息对象
     *
     * @return 对应的用户信息
     */
    @Nullable
    public HetUserInfoBean getUserModelForThird() {
        // Same lookup as getUserModel: the login check, then the cache, then the first table row.
        if (LoginApi.isLoggedIn()) {
            mUserModel = (HetUserInfoBean) mACache.getAsObject(USER_MODEL);
            if (mUserModel == null) {
                mUserModel = new Select().from(HetUserInfoBean.class).executeSingle();
            }
            return mUserModel;
        }
        return null;
    }

    /**
     * The flag is stored in its own SharedPreferences file, "SP_TortaNex", under the key "userName".
     */
    public boolean isRegisted() {
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sp.getBoolean(userName, false);
    }

    /**
     * 修改用户信息
     *
     * @param callback    回调
     * @param requestType 请求类型
     */
    public void modifyPersonalInfo(Activity activity, ILoginCallback callback, HetUserInfoBean userInfoBean, int requestType) {
        // On success, the submitted bean itself, not any server data, is saved locally through
        // setUserModel. Only then does the callback get the whole result.
        new HetUserApi(activity).updateUser(userInfoBean, "").subscribe(result -> {
            if (result.isOk()) {
                setUserModel(userInfoBean);
                callback.onSuccess(result, 0);
            } else {
                callback.onFailure(result.getCode(), result.getMsg(),-1);
            }
        }, e -> {
            ApiException e1 = (ApiException) e;
            callback.onFailure(e1.getCode(), e1.getMessage(),-1);
        });
    }


    public void pushBind(Activity activity) {
        //开启推送
        boolean isAvailable = SharePreferencesUtil.getBoolean(mContext, PUSH_AVAILABLE);
        // Without the flag, which only savePushParams sets to true, nothing is sent. The response
        // is ignored and errors are only logged.
        if (isAvailable) {
            String deviceId = mACache.getAsString(PUSH_DEVICE_ID);
            String channelId = mACache.getAsString(PUSH_CHANNEL_ID);
            String pattern = mACache.getAsString(PUSH_PATTERN);

            new HetUserApi(activity).bindPush(deviceId, channelId, pattern).subscribe(apiResult -> {

            }, throwable -> {
                Logc.error(throwable.getMessage());
            });
        }
    }

    public void pushUnbind(Activity activity) {
        //开启推送
        boolean isAvailable = SharePreferencesUtil.getBoolean(mContext, PUSH_AVAILABLE);
        if (isAvailable) {
            // Unbinding sends only the device id; the channel id and pattern stay in the cache.
            String deviceId = mACache.getAsString(PUSH_DEVICE_ID);

            new HetUserApi(activity).unbindPush(deviceId).subscribe(apiResult -> {

            }, throwable -> {
                Logc.error(throwable.getMessage());
            });
        }
    }

    /**
     * 保存推送参数
     *
     * @param pushDeviceId 推送唯一标识
     * @param pushType     平台代号
     * @param pushChannel  推送渠道id
     */
    public void savePushParams(String pushType, String pushDeviceId, String pushChannel) {

        // Example: type "0" with a device id and an empty channel stops at the next check. Type
        // "2" with an empty channel passes, and that channel is stored as given.
        if (TextUtils.isEmpty(pushDeviceId) || TextUtils.isEmpty(pushType)) {
            Logc.log(" pushDeviceId or  pushType is null !!!", false);
            return;
        }
        // 类型不为 "2" 时必须提供 channelId
        if (!pushType.equals("2")) {
            if (TextUtils.isEmpty(pushChannel)) {
                Logc.log("百度推送 或者apns推送 channelId 不能为空 !!!", false);
                return;
            }
        }


        if (!TextUtils.isEmpty(pushType) &&!TextUtils.isEmpty(pushDeviceId)) {

            // The pattern entry holds pushType, which pushBind later passes as the third bindPush
            // argument.
            mACache.put(PUSH_PATTERN, pushType);
            mACache.put(PUSH_DEVICE_ID, pushDeviceId);
            mACache.put(PUSH_CHANNEL_ID, pushChannel);
            SharePreferencesUtil.putBoolean(mContext, PUSH_AVAILABLE, true);
        }
    }

    /**
     * 是否注册
     *
     * @param isRegisted 设置注册要保存的字段
     */
    public void setRegistered(boolean isRegisted) {

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isRegisted sees the new value immediately.
        SharedPreferences sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(userName, isRegisted);
        edit.apply();
    }

    /**
     * 保存用户信息
     *
     * @param userModel
     */
    public void setUserModel(HetUserInfoBean userModel) {
        if (userModel != null) {
            // Stamps the login time as the current epoch milliseconds in text form. This happens
            // on every save, profile updates included.
            userModel.setLoginTime(String.valueOf(System.currentTimeMillis()));
            mUserModel = userModel;
            mACache.put(USER_MODEL, userModel);
            // save() writes the row into the ActiveAndroid table, which getUserModel reads when
            // the cache has no entry.
            mUserModel.save();
            notifyUserInfoChange();
        } else {
            // A null model only clears the in-memory field. The cache and the table keep the old
            // profile, so getUserModel still returns it while the user is logged in.
            mUserModel = userModel;
        }
    }


    /**
     * 修改头像 上传用户头像图片
     *
     * @param callback 回调
     */
    public void uploadAvatar(Activity activity, ILoginCallback callback, File file, int requestType) {
        new HetUserApi(activity).uploadAvatar(file, "").subscribe(result -> {
            if (!result.isOk()) {
                callback.onFailure(result.getCode(), result.getMsg(),-1);
            } else {
                // 上传头像成功后，获取最新头像url，然后更新本地数据
                HetUserInfoBean hetUserInfoBean = getUserModel();
                // getUserModel can return null if the user logged out during the upload, and the
                // local update is then skipped.
                if (hetUserInfoBean != null) {
                    // The upload result's data becomes the avatar value. setUserModel then writes
                    // it to both stores and posts the update event.
                    hetUserInfoBean.setAvatar(result.getData());
                    setUserModel(hetUserInfoBean);
                }

                // The callback runs even when the local update was skipped, and it receives the
                // result code as reqType.
                callback.onSuccess(result.getData(), result.getCode());
            }
        }, e -> {
            ApiException e1 = (ApiException) e;
            callback.onFailure(e1.getCode(), e1.getMessage(),-1);
        });
    }
}
