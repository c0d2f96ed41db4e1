/*
 * Wraps the account endpoints (third-party bind, login, relate and query, passwords, profile,
 * avatar and push registration) as RxJava Observables for one activity. Each method takes its path
 * from HetLoginSDKRequestURL and usually passes the activity, progress text and path to
 * setProgressMessage. It fills a HetParamsMerge made by buildParams and calls the matching
 * OnRefreshListener method on the inherited api object. The result is composed with an
 * RxSchedulers transformer and returned unsubscribed, so nothing is sent until the caller
 * subscribes. The only state is the activity given to the constructor, which every progress call
 * reuses.
 */
package com.calsalio.hetloginbizsdk.api.account;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;
import com.calsalio.thirdlogin.model.QueryResult;

import java.io.File;
import java.util.List;
import java.util.Objects;

import rx.Observable;

/**
 * <p/>
 * 创建用户接口API。
 *
 */

public class HetUserApi extends BaseRetrofit<OnRefreshListener> {

    /**
     * Kept for setProgressMessage calls made by the request methods.
     */
    private Activity activity;

    public HetUserApi(Activity activity) {
        // The same activity is stored here and handed to BaseRetrofit's setContext, so one
        // HetUserApi is tied to a single activity.
        this.activity = activity;
        setContext(activity);
    }


    /**
     * Shorthand for requests that want https, signing, access token and timestamp all set to true.
     */
    private HetParamsMerge defaultParams(@NonNull String path) {
        return buildParams(path, true, true, true, true);
    }

    /**
     * Only configures the path and the four flags; callers add their own fields afterwards and
     * then read getParams or buildParts.
     */
    private HetParamsMerge buildParams(@NonNull String path, boolean isHttps, boolean sign, boolean accessToken, boolean timestamp) {
        HetParamsMerge hetParamsMerge = new HetParamsMerge();
        hetParamsMerge.setPath(path)
                .isHttps(isHttps)
                .sign(sign)
                .accessToken(accessToken)
                .timeStamp(timestamp);

        return hetParamsMerge;
    }

    /**
     * 第三方账号绑定. 走游客模式token。
     *
     * @param hetUserInfoBean 第三方绑定相关参数
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<AuthModel>> bindThirdAccount(@NonNull HetUserInfoBean hetUserInfoBean, String progressMessage) {
        String path = HetLoginSDKRequestURL.ThirdAccount.THIRD_BIND_PATH;
        setProgressMessage(activity, progressMessage, path);


        // The access-token flag is off here while signing and timestamp stay on.
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, false, true);
        hetParamsMerge.add("thirdId", hetUserInfoBean.getThirdId());
        hetParamsMerge.add("type", hetUserInfoBean.getType());
        // sync is fixed at 0 on every bind; the optional profile fields that follow are sent only
        // when TextUtils.isEmpty reports them non-empty, which also skips nulls.
        hetParamsMerge.add("sync", "0");

        //选填参数
        if (!TextUtils.isEmpty(hetUserInfoBean.getUserName())) {
            hetParamsMerge.add("userName", hetUserInfoBean.getUserName());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getAvatar())) {
            hetParamsMerge.add("avatar", hetUserInfoBean.getAvatar());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getSex())) {
            hetParamsMerge.add("sex", hetUserInfoBean.getSex());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getBirthday())) {
            hetParamsMerge.add("birthday", hetUserInfoBean.getBirthday());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getWeight())) {
            hetParamsMerge.add("weight", hetUserInfoBean.getWeight());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getHeight())) {
            hetParamsMerge.add("height", hetUserInfoBean.getHeight());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getCity())) {
            hetParamsMerge.add("city", hetUserInfoBean.getCity());
        }

        // Bind goes through api.bind, the same interface method loginThird uses, so both parse
        // into ApiResult<AuthModel>.
        return api.bind(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }


    /**
     * 修改密码
     *
     * @param oldPassword     旧密码
     * @param newPassword     新密码
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<String>> updatePassword(String oldPassword, String newPassword, String progressMessage) {
        String path = HetLoginSDKRequestURL.Password.UPDATE_PASSWORD_PATH;
        setProgressMessage(activity, progressMessage, path);
        // Password change uses the default flags, access token included.
        HetParamsMerge hetParamsMerge = defaultParams(path);
        // Both passwords are hashed with MD5.encrypt before sending; the plain values never enter
        // the params map.
        hetParamsMerge.add("oldPassword", MD5.encrypt(oldPassword));
        hetParamsMerge.add("password", MD5.encrypt(newPassword));

        return api.updatePassword(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 用户关联第三方账户，并提交个人资料。
     *
     * @param hetUserInfoBean 第三方账号信息
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<String>> relateThirdAccount(@NonNull HetUserInfoBean hetUserInfoBean, String progressMessage) {
        String path = HetLoginSDKRequestURL.ThirdAccount.THIRD_ACCOUNT_RELATE_PATH;
        setProgressMessage(activity, progressMessage, path);
        // Unlike bind and login, all nine profile fields are passed to add unconditionally,
        // whatever their value, and the access-token flag is on.
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, true, true);

        hetParamsMerge.add("thirdId", hetUserInfoBean.getThirdId());
        hetParamsMerge.add("type", hetUserInfoBean.getType());
        hetParamsMerge.add("userName", hetUserInfoBean.getUserName());
        hetParamsMerge.add("avatar", hetUserInfoBean.getAvatar());
        hetParamsMerge.add("sex", hetUserInfoBean.getSex());
        hetParamsMerge.add("birthday", hetUserInfoBean.getBirthday());
        hetParamsMerge.add("weight", hetUserInfoBean.getWeight());
        hetParamsMerge.add("height", hetUserInfoBean.getHeight());
        hetParamsMerge.add("city", hetUserInfoBean.getCity());

        return api.relateThirdAccount(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    /**
     * 获取用户信息。
     */
    public Observable<ApiResult<HetUserInfoBean>> getUserInfo() {
        String path = HetLoginSDKRequestURL.User.GET_USER_PATH;
        // No setProgressMessage call is made here, so this fetch carries no progress text.
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, true, true);

        // The GET variant puts the params in the query string through getUserInfo's QueryMap.
        return api.getUserInfo(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<HetUserInfoBean>>apply_io_main());
    }

    /**
     * 绑定账号时获得验证码
     *
     * @param hetAccount       手机号
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<String>> sendBindVeriCode(String hetAccount, String progressMessage) {
        String path = HetLoginSDKRequestURL.AccountBind.BIND_VERI_CODE_PATH;
        setProgressMessage(activity, progressMessage, path);
        // Signing is off for this request while the access-token flag is on; the account travels
        // as a GET query parameter through sendBindVeriCode.
        HetParamsMerge hetParamsMerge = buildParams(path, true, false, true, true);
        hetParamsMerge.add("account", hetAccount);

        return api.sendBindVeriCode(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 查询与本APP关联的第三方账号
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<List<AccountsBindedBean>>> listBindAccounts(String progressMessage) {
        String path = HetLoginSDKRequestURL.ThirdAccount.THIRD_LIST_BIND_PATH;
        setProgressMessage(activity, progressMessage, path);
        // Adds no fields of its own; only the default flags are set.
        HetParamsMerge hetParamsMerge = defaultParams(path);

        // The reply parses into a list of AccountsBindedBean entries.
        return api.listBindAccounts(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<List<AccountsBindedBean>>>apply_io_main());
    }

    /**
     * 第三方账号登录。手机号不为空时一并提交验证码随机码。
     *
     * @param hetUserInfoBean 第三方账号信息，不能为null。
     * @param progressMessage 进度提示信息
     * @param randomCode       手机验证码随机码
     */
    public Observable<ApiResult<AuthModel>> loginThird(@NonNull HetUserInfoBean hetUserInfoBean, String progressMessage, String randomCode) {
        String path = HetLoginSDKRequestURL.ThirdAccount.THIRD_LOGIN_PATH;
        setProgressMessage(activity, progressMessage, path);
        // Same flag set as bindThirdAccount: signed and timestamped, without the access-token
        // flag.
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, false, true);

        hetParamsMerge.add("thirdId", hetUserInfoBean.getThirdId());
        hetParamsMerge.add("type", hetUserInfoBean.getType());
        // sync is fixed at 0 here too, matching bindThirdAccount.
        hetParamsMerge.add("sync", "0");

        //选填参数
        if (!TextUtils.isEmpty(hetUserInfoBean.getUserName())) {
            hetParamsMerge.add("userName", hetUserInfoBean.getUserName());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getAvatar())) {
            hetParamsMerge.add("avatar", hetUserInfoBean.getAvatar());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getSex())) {
            hetParamsMerge.add("sex", hetUserInfoBean.getSex());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getBirthday())) {
            hetParamsMerge.add("birthday", hetUserInfoBean.getBirthday());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getWeight())) {
            hetParamsMerge.add("weight", hetUserInfoBean.getWeight());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getHeight())) {
            hetParamsMerge.add("height", hetUserInfoBean.getHeight());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getCity())) {
            hetParamsMerge.add("city", hetUserInfoBean.getCity());
        }
        if (!TextUtils.isEmpty(hetUserInfoBean.getPhone())) {
            hetParamsMerge.add("phone", hetUserInfoBean.getPhone());
        }
        // randomCode is gated on the phone, not on itself: with a phone present it is passed to
        // add even when blank, and without one it is dropped.
        if (!TextUtils.isEmpty(hetUserInfoBean.getPhone())) {
            hetParamsMerge.add("randomCode", randomCode);
        }

        // Login also goes through api.bind, so its reply parses into ApiResult<AuthModel> just
        // like bindThirdAccount.
        return api.bind(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

    // ---------------------------- Push管理 - start -----------------------------

    /**
     * 绑定 账户 和 消息推送
     */
    public Observable<ApiResult<String>> bindPush(String mDeviceId, String mChannelId, String pushPattern) {
        String path = HetLoginSDKRequestURL.Push.BIND_PATH;
        // Push registration turns signing off and shows no progress message; deviceType 3 and
        // keyVersion 0 are fixed values sent with every bind.
        HetParamsMerge hetParamsMerge = buildParams(path, true, false, true, true);
        hetParamsMerge.add("deviceId", mDeviceId);
        hetParamsMerge.add("channelId", mChannelId);
        hetParamsMerge.add("deviceType", "3");
        hetParamsMerge.add("pushPattern", pushPattern);
        hetParamsMerge.add("keyVersion", "0");

        // Posted as a form; the reply body is read as ApiResult<String>.
        return api.bindPush(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 解绑 账户 和 消息推送
     */
    public Observable<ApiResult<String>> unbindPush(String mDeviceId) {
        String path = HetLoginSDKRequestURL.Push.UNBIND_PATH;
        // Mirrors bindPush's flags and sends only the device id.
        HetParamsMerge hetParamsMerge = buildParams(path, true, false, true, true);
        hetParamsMerge.add("deviceId", mDeviceId);

        return api.unbindPush(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
    // ---------------------------- Push管理 - end -------------------------------

    /**
     * 查询第三方账号
     *
     * @param thirdId          第三方账号的ID
     * @param type            绑定账号方式
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<QueryResult>> queryThirdAccount(@NonNull String thirdId, @NonNull String type, String progressMessage) {
        String path = HetLoginSDKRequestURL.ThirdAccount.THIRD_QUERY_PATH;
        setProgressMessage(activity, progressMessage, path);
        // Signed and timestamped without the access-token flag; both arguments are required and
        // sent as given.
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, false, true);
        hetParamsMerge.add("thirdId", thirdId);
        hetParamsMerge.add("type", type);

        // The reply parses into a QueryResult.
        return api.queryThirdAccount(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<QueryResult>>apply_io_main());
    }

    /**
     * 变更绑定第三方账号
     *
     * @param thirdId          第三方账号的ID
     * @param type            绑定账号方式
     * @param newAccount       变化后的账号
     * @param newAccountPwd   变化后的账号的密码
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<String>> relateAccount(String thirdId, String type, String newAccount, String newAccountPwd, String progressMessage) {
        String path = HetLoginSDKRequestURL.ThirdAccount.THIRD_RELATE_PATH;
        setProgressMessage(activity, progressMessage, path);
        // Same flag set as queryThirdAccount; all four arguments are added as passed.
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, false, true);
        hetParamsMerge.add("thirdId", thirdId);
        hetParamsMerge.add("type", type);
        hetParamsMerge.add("account", newAccount);
        hetParamsMerge.add("password", newAccountPwd);

        return api.relateAccount(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    /**
     * 设置绑定账号
     *
     * @param account          手机号
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<String>> setBindAccount(String account, String password, String code,  String progressMessage) {
        String path = HetLoginSDKRequestURL.AccountBind.SET_BIND_ACCOUNT_PATH;
        setProgressMessage(activity, progressMessage, path);
        HetParamsMerge hetParamsMerge = defaultParams(path);
        hetParamsMerge.add("account", account);
        // The password is optional: only a non-empty one is hashed and added, while account and
        // code are always added.
        if(password!=null&& !TextUtils.isEmpty(password)){
            hetParamsMerge.add("password", MD5.encrypt(password));
        }
        hetParamsMerge.add("code", code);

        return api.setBindAccount(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    /**
     * 设置账号的登录密码
     *
     * @param account          手机号/第三方登录账号
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<String>> setPassword(String account,String password, String progressMessage) {
        String path = HetLoginSDKRequestURL.Password.SET_PWD_PATH;
        setProgressMessage(activity, progressMessage, path);
        HetParamsMerge hetParamsMerge = defaultParams(path);
        hetParamsMerge.add("account", account);
        // Here the password is always hashed and added, with no emptiness check as in
        // setBindAccount.
        hetParamsMerge.add("password", MD5.encrypt(password));

        return api.setPassword(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }


    /**
     * 解除第三方账号绑定
     *
     * @param typeThird        第三方账号的类型
     * @param progressMessage 进度提示信息
     */
    public Observable<ApiResult<String>> unbindThirdAccount( String typeThird, String progressMessage) {
        String path = HetLoginSDKRequestURL.ThirdAccount.THIRD_UNBIND_PATH;
        setProgressMessage(activity, progressMessage, path);
        // add returns a HetParamsMerge, which lets it chain onto buildParams; only the third-party
        // type is sent.
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, true, true)
                .add("type", typeThird);

        return api.unbindThirdAccount(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 更新用户资料。
     */
    public Observable<ApiResult<String>> updateUser(HetUserInfoBean userInfo,
                                               String progressMessage) {
        // Fails fast with a NullPointerException before any progress message or params are set up.
        Objects.requireNonNull(userInfo, "the HetUserInfoBean cannot be null.");

        String path = HetLoginSDKRequestURL.User.UPDATE_USER_PATH;
        setProgressMessage(activity, progressMessage, path);
        HetParamsMerge hetParamsMerge = buildParams(path, true, true, true, true);
        // Profile fields are added unconditionally; avatar is not among them, since uploadAvatar
        // sends it as a file part.
        hetParamsMerge.add("userName", userInfo.getUserName());
        hetParamsMerge.add("sex", userInfo.getSex());
        hetParamsMerge.add("birthday", userInfo.getBirthday());
        hetParamsMerge.add("weight", userInfo.getWeight());
        hetParamsMerge.add("height", userInfo.getHeight());
        hetParamsMerge.add("city", userInfo.getCity());

        return api.update(path, hetParamsMerge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * 修改用户头像。
     */
    public Observable<ApiResult<String>> uploadAvatar(File file, String progressMessage) {

        String path = HetLoginSDKRequestURL.User.UPLOAD_AVATAR_PATH;
        setProgressMessage(activity, progressMessage, path);

        HetParamsMerge hetParamsMerge = buildParams(path, true, true, true, true);
        // The avatar is attached as a file part, and buildParts turns the params into multipart
        // parts for the Multipart uploadAvatar call instead of a field map.
        hetParamsMerge.addFile("avatar", file, null);

        // This call composes io_main rather than the apply_io_main used by every other method in
        // this class.
        return api.uploadAvatar(path, hetParamsMerge.buildParts())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
