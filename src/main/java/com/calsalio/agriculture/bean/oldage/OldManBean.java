/*
 * Carries one elderly person's profile and health readings, along with a nested list of the
 * service centres linked to them. Numeric readings use boxed Integer and Double, so a missing
 * value stays null rather than becoming 0. Age and both blood pressure values are kept as strings.
 * The block comment above the fields lists each JSON key with a sample value, and the field names
 * follow those keys, including totaCholesterol and idCardNO as spelled. Printing the outer bean
 * also prints each service centre through OrgBean's own toString.
 */
package com.calsalio.agriculture.bean.oldage;

import java.io.Serializable;
import java.util.List;

/**
 * 老年
 */
public class OldManBean implements Serializable{

    /**
     * age : string
     * breathRate : 0
     * heartRate : 0
     * height : 0
     * heightPressure : string
     * idCardNO : string
     * lowPressure : string
     * oldManName : string
     * orgVOList : [{"serviceCenterId":0,"serviceCenterName":"string"}]
     * portraitUrl : string
     * sleepTime : 0
     * temper : 0
     * totaCholesterol : 0
     * weight : 0
     */

    //年龄
    private String age;
    //呼吸率
    private Integer breathRate;
    //心率
    private Integer heartRate;
    //身高
    private Double height;
    //血压上压
    private String heightPressure;
    //身份证
    private String idCardNO;
    //血压下压
    private String lowPressure;
    //老人名字
    private String oldManName;
    /**
     * This is the list of linked service centres, which is null until set, and the outer toString
     * prints each element.
     */
    private List<OrgBean> orgVOList;
    //图像地址
    private String portraitUrl;
    //睡眠时间
    private Integer sleepTime;
    //体温
    private Double temper;
    //胆固醇
    private Double totaCholesterol;
    //体重
    private Double weight;

    public String getAge() {
        return age;
    }

    /**
     * The boxed getters return null when the value was never set. Assigning the result to an int
     * or double unboxes it and throws NullPointerException, so check for null first.
     */
    public Integer getBreathRate() {
        return breathRate;
    }

    public Integer getHeartRate() {
        return heartRate;
    }

    public Double getHeight() {
        return height;
    }

    /**
     * Upper and lower blood pressure are strings, so no numeric parsing or range check happens
     * here.
     */
    public String getHeightPressure() {
        return heightPressure;
    }

    public String getIdCardNO() {
        return idCardNO;
    }

    public String getLowPressure() {
        return lowPressure;
    }

    public String getOldManName() {
        return oldManName;
    }

    /**
     * Returns the stored list itself, so a caller who changes it changes this bean.
     */
    public List<OrgBean> getOrgVOList() {
        return orgVOList;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public Integer getSleepTime() {
        return sleepTime;
    }

    public Double getTemper() {
        return temper;
    }

    public Double getTotaCholesterol() {
        return totaCholesterol;
    }

    public Double getWeight() {
        return weight;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBreathRate(Integer breathRate) {
        this.breathRate = breathRate;
    }

    public void setHeartRate(Integer heartRate) {
        this.heartRate = heartRate;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setHeightPressure(String heightPressure) {
        this.heightPressure = heightPressure;
    }

    public void setIdCardNO(String idCardNO) {
        this.idCardNO = idCardNO;
    }

    public void setLowPressure(String lowPressure) {
        this.lowPressure = lowPressure;
    }

    public void setOldManName(String oldManName) {
        this.oldManName = oldManName;
    }

    public void setOrgVOList(List<OrgBean> orgVOList) {
        this.orgVOList = orgVOList;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setSleepTime(Integer sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setTemper(Double temper) {
        this.temper = temper;
    }

    public void setTotaCholesterol(Double totaCholesterol) {
        this.totaCholesterol = totaCholesterol;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * This is a static nested Serializable class, so serializing the outer bean can also write
     * each OrgBean held in orgVOList.
     */
    public static class OrgBean implements Serializable {
        /**
         * serviceCenterId : 0
         * serviceCenterName : string
         */

        private Long serviceCenterId;
        private String serviceCenterName;

        /**
         * The id is a boxed Long and reads as null, not 0, until set.
         */
        public Long getServiceCenterId() {
            return serviceCenterId;
        }

        public String getServiceCenterName() {
            return serviceCenterName;
        }

        public void setServiceCenterId(Long serviceCenterId) {
            this.serviceCenterId = serviceCenterId;
        }

        public void setServiceCenterName(String serviceCenterName) {
            this.serviceCenterName = serviceCenterName;
        }

        /**
         * Prints the name before the id, which is the reverse of the declaration order.
         */
        @Override
        public String toString() {
            return "OrgBean{" +
                    "serviceCenterName='" + serviceCenterName + '\'' +
                    ", serviceCenterId=" + serviceCenterId +
                    '}';
        }
    }

    /**
     * Lists every field in an order that differs from the declarations. A null boxed field prints
     * as "null", and orgVOList prints through OrgBean.toString.
     */
    @Override
    public String toString() {
        return "OldManBean{" +
                "heightPressure='" + heightPressure + '\'' +
                ", lowPressure='" + lowPressure + '\'' +
                ", totaCholesterol=" + totaCholesterol +
                ", temper=" + temper +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", weight=" + weight +
                ", sleepTime=" + sleepTime +
                ", orgVOList=" + orgVOList +
                ", oldManName='" + oldManName + '\'' +
                ", height=" + height +
                ", heartRate=" + heartRate +
                ", breathRate=" + breathRate +
                ", idCardNO='" + idCardNO + '\'' +
                ", age='" + age + '\'' +
                '}';
    }
}
