/*
 * Receives a bind outcome: a success bean, or an error code with message.
 */
package com.meltezo.ikecin.api;

import com.calsalio.module.bean.BindSucessBean;

public interface BindResultCallback {

    public void onSuccess(BindSucessBean bindSucessBean);

    public void onFailed(int errorCode,String message);
}
