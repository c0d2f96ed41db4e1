/*
 * Posts the two QR-code login steps: sending the scanned uuid, and confirming the login for that
 * uuid with an access token. Unlike the other API classes, it is built from an Activity, keeps it,
 * and uses it for progress messages. Both calls get https, signed, token and timestamp parameters
 * from buildSignedParams.
 */
package com.calsalio.hetloginbizsdk.api.qrcode;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import rx.Observable;

public class QrCodeApi extends BaseRetrofit<QrCodeService> {

    private Activity activity;

    /**
     * The activity is stored for setProgressMessage and also passed to setContext.
     */
    public QrCodeApi(Activity activity) {
        super();
        this.activity = activity;
        setContext(activity);
    }

    /**
     * Returns a merge with only the path and flags set; callers add their own fields afterwards.
     */
    private HetParamsMerge buildSignedParams(@NonNull String path, boolean https, boolean sign,boolean token, boolean timeStamp) {
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).isHttps(https).sign(sign).accessToken(token).timeStamp(timeStamp);
        return merge;
    }


    public Observable<ApiResult<String>> fetchQrCode(String msg, String uuid) {
        String path = HetLoginSDKRequestURL.QrCode.SCAN_QRCODE_PATH;
        setProgressMessage(activity, msg, path);
        HetParamsMerge merge = buildSignedParams(path, true, true,true, true);
        merge.add("uuid", uuid);
        return api.postQrCode(path, merge.getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<String>> confirmQrCodeLogin(String msg, String uuid, String accessToken) {
        String path = HetLoginSDKRequestURL.QrCode.SCAN_LOGIN_PATH;
        setProgressMessage(activity, msg, path);
        HetParamsMerge merge = buildSignedParams(path, true, true,true, true);
        // The accessToken value is added as an explicit field besides the token flag already set
        // on the merge.
        merge.add("uuid" , uuid).add("accessToken", accessToken);
        return api.postQrCodeLogin(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }
}
