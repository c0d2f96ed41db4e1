package com.calsalio.bind.ble.util;

import android.text.TextUtils;

import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

public class BleBindUtil {

    /**
     * 是否是支持的设备类型
     */
    public static boolean isSupportedDeviceType(int devType) {
        // Only device types 1 and 26 are accepted.
        return devType == 1 || devType == 26;
    }


    /**
     * Determine if the string s begins with prefix, ignoring case differences.
     */
    public static boolean isPrefixIgnoreCase(String s, String prefix) {
        // A null or empty value on either side always gives false, even an empty prefix.
        if (s == null || s.equalsIgnoreCase("") || prefix == null || prefix.equalsIgnoreCase("")) {
            return false;
        }
        return s.toLowerCase().startsWith(prefix.toLowerCase());
    }


    /**
     * 解析规则字符串
     *
     * @param broadcatPattern 以"/"分隔的规则
     */
    public static RuleModel parseRule(String broadcatPattern) {
        RuleModel model = null;

        if (broadcatPattern == null) {
            return null;
        }

        if (broadcatPattern.equalsIgnoreCase("")) {
            return null;
        }

        //分割
        String[] b = broadcatPattern.split("/", 4);

        if(b.length>3){
            model = new RuleModel();

            String version = b[0];
            String type = b[1];
            String nomac = b[2];
            String bcp = b[3];

            //设置模型数据
            model.setVersion(Util.isNumeric(version) ? Integer.valueOf(version) : 0);
            model.setType(Util.isNumeric(type) ? Integer.valueOf(type) : 0);
            model.setNomac(Util.isNumeric(nomac) ? Integer.valueOf(nomac) : 0);
            model.setBroadcastPattern(bcp);


            Logc.log(model.toString());

        }

        return model;
    }
    /**
     * Copies scan data into the module bean with bind type 2. Empty type ids on the scan bean are
     * filled in from the module.
     */
    public static void bindModule(BelDetailBean detailBean,ModuleBean moduleBean){

        String devName = detailBean.getName();
        String macAddress = detailBean.getMac();
        String appType = detailBean.getDevTypeId();
        String appSubType = detailBean.getDevSubTypeId();
        String brandId = detailBean.getBrandId();
        String deviceCode =  detailBean.getDeviceCode();
        int rssi = detailBean.getSignal();

        moduleBean.setDevMacAddr(macAddress);
        moduleBean.setModule(detailBean);

        if(TextUtils.isEmpty(detailBean.getDevTypeId())){
            detailBean.setDevTypeId(""+moduleBean.getDevType());
        }
        if(TextUtils.isEmpty(detailBean.getDevSubTypeId())){
            detailBean.setDevSubTypeId(""+moduleBean.getDevSubType());
        }
        moduleBean.setBindType(2);
        // An empty brand id or a brand id of 0 becomes 1. Text that is not a number makes
        // Integer.valueOf throw.
        if(TextUtils.isEmpty(brandId)){
            moduleBean.setBrandId(1);
        }else{
            int brand =  Integer.valueOf(brandId);
            if(brand==0){
                brand=1;

            }
            moduleBean.setBrandId(brand);
        }


    }


    /** Module ids whose scans carry the manufacturer record that BelDetailBean parses. */
    private static final int MODULE_ID_WITH_RECORD = 16;

    /**
     * Whether the raw advertisement of a module is left unparsed: only module 16 broadcasts the
     * manufacturer record, the others are identified by name alone.
     */
    public static boolean skipRecordData(int moduleId) {
        return moduleId != MODULE_ID_WITH_RECORD;
    }

    /**
     * Whether a broadcast name matches the product's rule pattern: the pattern is tried as a
     * regular expression (whole name, case ignored) and otherwise as a case-insensitive prefix.
     */
    public static boolean matchName(String name, String pattern) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        try {
            if (java.util.regex.Pattern.compile(pattern, java.util.regex.Pattern.CASE_INSENSITIVE).matcher(name).matches()) {
                return true;
            }
        } catch (java.util.regex.PatternSyntaxException ignored) {
            // not a regular expression: fall back to the prefix test
        }
        return isPrefixIgnoreCase(name, pattern);
    }

}
