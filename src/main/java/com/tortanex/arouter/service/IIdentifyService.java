/*
 * ARouter provider interface for starting identity flows: ID card scanning, identification with a
 * redirect code, and face verification.
 */
package com.tortanex.arouter.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IIdentifyService extends IProvider {

    void startIdCardScan(Context context);

    void startIdentifyWithCode(Context context, String redirectCode);

    void startFaceVerify(Context context);
}
