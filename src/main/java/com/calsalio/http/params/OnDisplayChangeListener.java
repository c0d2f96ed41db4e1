package com.calsalio.http.params;

/**
 * Supplies the tokens ReqParamsMerge puts on business-API requests (registered with
 * TokenHelper.setToken): the app's own token and the tokens of the third-party H5 services.
 */
public interface OnDisplayChangeListener {

    /** @return the app's access token for the business backend */
    String getIxdaRoToken();

    /** @return the token of the campus (school) service */
    String getCampusToken();

    /** @return the token of the teacher side of the campus service */
    String getTeacherToken();

    /** @return the token of the village service */
    String getVillageToken();

    /** @return the token of the elderly-care service, organisation side */
    String getYangLaoBToken();

    /** @return the token of the elderly-care service, resident side */
    String getYangLaoCToken();
}
