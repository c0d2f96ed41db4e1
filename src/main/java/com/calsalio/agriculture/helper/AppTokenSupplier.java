/*
 * Answers each token request of OnDisplayChangeListener by reading the stored value at call time,
 * so a token saved or cleared after login is seen on the next request. Nothing is cached here.
 * Five tokens come from ThirdAppTokenHelper; the village token comes from the TokenManager auth
 * model.
 */
package com.calsalio.agriculture.helper;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.http.params.OnDisplayChangeListener;

/**
 * Hands ReqParamsMerge (through TokenHelper) the tokens of the signed-in user: the app's own access
 * token for the village service, and the third-party tokens that the login saved (ThirdAppTokenHelper)
 * for the farming (ixdaro), campus, teacher and elderly-care services.
 */
public class AppTokenSupplier implements OnDisplayChangeListener {

    @Override
    public String getIxdaRoToken() {
        return ThirdAppTokenHelper.getFarmingToken();
    }

    @Override
    public String getCampusToken() {
        return ThirdAppTokenHelper.getCompusToken();
    }

    @Override
    public String getTeacherToken() {
        return ThirdAppTokenHelper.getTeacherToken();
    }

    @Override
    public String getVillageToken() {
        // When TokenManager holds no auth model, the village token comes back as null instead of
        // raising a NullPointerException.
        AuthModel auth = TokenManager.getInstance().getAuthModel();
        return auth == null ? null : auth.getAccessToken();
    }

    @Override
    public String getYangLaoBToken() {
        return ThirdAppTokenHelper.getYangLaoTokenB();
    }

    @Override
    public String getYangLaoCToken() {
        return ThirdAppTokenHelper.getYangLaoTokenC();
    }
}
