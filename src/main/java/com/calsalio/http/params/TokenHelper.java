/*
 * Process-wide holder of the OnDisplayChangeListener that ReqParamsMerge asks for per-app access
 * tokens.
 */
package com.calsalio.http.params;

/**
 * <p>描述：token单例模式</p>
 * 1. token help
 */
public class TokenHelper {

    private static volatile TokenHelper INSTANCE = null;

    /**
     * Null until setToken is called; until then ReqParamsMerge logs an error and sends no
     * accessToken for the named app types.
     */
    private OnDisplayChangeListener token;


    /*私有构造*/
    private TokenHelper(){}

    /*单例*/
    public static TokenHelper getInstance(){
        if(INSTANCE == null){

            synchronized (TokenHelper.class){

                if(INSTANCE == null){
                    INSTANCE = new TokenHelper();
                }
            }

        }

        return INSTANCE;
    }

    public OnDisplayChangeListener getToken() {
        return token;
    }

    public void setToken(OnDisplayChangeListener token) {
        this.token = token;
    }



}
