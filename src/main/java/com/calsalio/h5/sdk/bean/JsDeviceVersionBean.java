/*
 * Holds one device-specific version entry: every string of JsCommVersionBean plus product id,
 * developer id, product version, icon and code, all set through setters without checks. compareTo
 * uses the same mainVersion integer ranking. JsVersionBean.getDevice filters entries by productId
 * and passes them to Collections.max, and main runs that ranking on four sample entries and prints
 * the winner.
 */
package com.calsalio.h5.sdk.bean;

import androidx.annotation.NonNull;

import com.calsalio.h5.sdk.utils.H5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsDeviceVersionBean implements Serializable ,Comparable<JsDeviceVersionBean> {
    private String appSign;
    private String appPackage;
    private String appName;
    private String mainVersion;
    private String externalVersion;
    private String url;
    private String releaseNote;
    private String status;
    private String fileMd5;
    /**
     * Matched case-insensitively against the product number in JsVersionBean.getDevice, where it
     * is called on directly, so entries stored there are expected to have it set.
     */
    private String productId;
    private String developerId;
    private String productVersion;
    private String productIcon;  ///产品图标
    private String productCode;  ///产品的code


    public JsDeviceVersionBean() {
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "JsDeviceVersionBean{" +
                "appSign='" + appSign + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", appName='" + appName + '\'' +
                ", mainVersion='" + mainVersion + '\'' +
                ", externalVersion='" + externalVersion + '\'' +
                ", url='" + url + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", status='" + status + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", productId='" + productId + '\'' +
                ", developerId='" + developerId + '\'' +
                ", productVersion='" + productVersion + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", productCode='" + productCode + '\'' +
                '}';
    }

    /**
     * Demo of the ranking: Collections.max keeps a candidate and swaps in each later element that
     * compares greater. Starting from "2", "55" compares greater and takes over. When isNumeric
     * rejects "11e" it gets -1 against "55", since o is numeric and this is not. "1" gets -1
     * because 55 <= 1 is false, so name-55 is printed.
     */
    public static void main(String[] args) {

        List<JsDeviceVersionBean> list = new ArrayList<>();

        JsDeviceVersionBean jsDeviceVersionBean = new JsDeviceVersionBean();
        jsDeviceVersionBean.setAppName("name-2");
        jsDeviceVersionBean.setMainVersion("2");
        list.add(jsDeviceVersionBean);

        jsDeviceVersionBean = new JsDeviceVersionBean();
        jsDeviceVersionBean.setAppName("name-55");
        jsDeviceVersionBean.setMainVersion("55");
        list.add(jsDeviceVersionBean);

        jsDeviceVersionBean = new JsDeviceVersionBean();
        jsDeviceVersionBean.setAppName("name-11");
        jsDeviceVersionBean.setMainVersion("11e");
        list.add(jsDeviceVersionBean);

        jsDeviceVersionBean = new JsDeviceVersionBean();
        jsDeviceVersionBean.setAppName("name-1");
        jsDeviceVersionBean.setMainVersion("1");
        list.add(jsDeviceVersionBean);


        JsDeviceVersionBean max = Collections.max(list);
        System.out.println(max.toString());
    }


    /**
     * A positive result means this entry ranks above o, and there is no 0 case. Two entries with
     * equal mainVersion each report themselves as greater, so Collections.max returns the later
     * one in list order.
     */
    @Override
    public int compareTo(@NonNull JsDeviceVersionBean o) {
        // A null o yields -1 even though the parameter is marked NonNull.
        if (o == null) {
            return -1;
        }
        // A non-numeric o loses before this side is checked, so Collections.max drops a
        // non-numeric candidate as soon as any later element is compared against it.
        if (!H5Util.isNumeric(o.getMainVersion())) {
            return 1;
        }
        if (!H5Util.isNumeric(getMainVersion())) {
            return -1;
        }
        // Ranking is by numeric value, so "10" ranks above "9" even though it sorts before it as
        // text; both strings are parsed again on every comparison.
        if (Integer.valueOf(o.getMainVersion()) <= Integer.valueOf(getMainVersion())) {
            return 1;
        }
        return -1;
    }
}
