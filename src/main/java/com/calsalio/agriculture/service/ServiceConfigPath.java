/*
 * Route paths in ARouter's /group/name form for the module provider services; the private
 * constructor keeps this holder of constants from being instantiated.
 */
package com.calsalio.agriculture.service;

public class ServiceConfigPath {

    public static final String LOGIN_PATH = "/login/service";
    public static final String MAIN_PATH = "/main/service";
    public static final String SETTINGS_PATH = "/settings/service";
    public static final String AINONGFARM_PATH = "/ainongfarm/service";
    public static final String CLIENTC_PATH = "/clientc/service";
    public static final String CLIENTB_PATH = "/clientb/service";
    public static final String MESSAGE_PATH = "/message/service";

    private ServiceConfigPath() {

    }
}
