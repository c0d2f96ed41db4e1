// Stand-in for the old Sina Weibo SDK (3.x/4.x API, com.sina.weibo.sdk.api.share.BaseResponse): the result Weibo sends back after a share.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class BaseResponse {
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    public static final String KEY_ERRMSG = "_weibo_resp_errstr";
    public static final String KEY_TRANSACTION = "_weibo_transaction";

    public int errCode;
    public String errMsg;
    public String transaction;

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERRCODE);
        errMsg = bundle.getString(KEY_ERRMSG);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
