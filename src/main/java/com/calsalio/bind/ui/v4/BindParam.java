/*
 * Static bind settings; useV4Bind gates BindUiVFourManager.tryBindV4.
 */
package com.calsalio.bind.ui.v4;

public class BindParam {

    /**
     * 是否使用v4新绑定流程
     */
    public static boolean useV4Bind;

    public static String bindPrefix;
}
