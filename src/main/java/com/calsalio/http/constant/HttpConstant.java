/*
 * Holds the base-URL keys used by MoreBaseUrlInterceptor and the switches ReqParamsMerge reads
 * while building a request.
 */
package com.calsalio.http.constant;

public class HttpConstant {

    public final static String HET_KEY  = "het";
    public final static String CTWING_KEY  = "ctwing";

    public final static String IMAGE_UPLOAD_KEY  = "imageUpload";

    public final static String MOVE_KEY  = "move";
    public final static String PLANT_LIGHT_KEY  = "plant_light";


    public final static int CTWING_SERVICE_CODE  = 100010110;
    public final static int IMAGE_UPLOAD_SERVICE_CODE  = 100010101;
    public final static int MOVE_SERVICE_CODE = 100021006;

    public static final int DEFAULT_PAGE_SIZE = 1000;

    /**
     * Mutable switches: forceAccessToken is copied when a ReqParamsMerge is constructed and
     * rechecked in setNeedAccessToken, while the other two are read each time parameters are
     * built.
     */
    public static boolean useLocalTimestamp = false;
    public static boolean forceAccessToken = false;
    public static boolean useSignedParams = false;

    private HttpConstant() {}

}
