/*
 * Holds one student's profile and daily figures as plain mutable fields with paired getters and
 * setters, plus a nested drink setting. The setters store whatever they are given, with no range
 * or null checks, and toString writes out every field for logging.
 */
package com.calsalio.agriculture.clientc.family.bean;

import java.io.Serializable;

/**
 * Serializable, so each field's type must be serializable too, which is why the nested
 * DrinkSetting implements the interface.
 */
public class StudentBean implements Serializable
{

    private String orgName;
    /**
     * Weight, height and bmi are three independent doubles. Setting weight or height never
     * recomputes bmi, so a caller updating one must update the others itself.
     */
    private double weight;
    private String avatar;
    private int reachSport;
    private int actualSport;
    private long studentId;
    private int actualWater;
    private int score;
    private int sportStatus;
    private String school;
    private String studentName;
    private double temperature;
    private int reachWater;
    private int sleepDuration;
    private int waterStatus;
    /**
     * age is kept as a String, not a number, so it is returned exactly as stored and is quoted in
     * toString.
     */
    private String age;
    private double height;
    private double bmi;
    /**
     * Null until setDrinkSetting is called; getDrinkSetting then returns that same object.
     */
    private DrinkSetting drinkSetting;

    public int getActualSport() {
        return actualSport;
    }

    public int getActualWater() {
        return actualWater;
    }

    public String getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getBmi() {
        return bmi;
    }

    public DrinkSetting getDrinkSetting() {
        return drinkSetting;
    }

    public double getHeight() {
        return height;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getReachSport() {
        return reachSport;
    }

    public int getReachWater() {
        return reachWater;
    }

    public String getSchool() {
        return school;
    }

    public int getScore() {
        return score;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public int getSportStatus() {
        return sportStatus;
    }

    public long getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public double getTemperature() {
        return temperature;
    }

    public int getWaterStatus() {
        return waterStatus;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Each setter overwrites its field directly, so negative or zero counts and null strings are
     * all accepted.
     */
    public void setActualSport(int actualSport) {
        this.actualSport = actualSport;
    }

    public void setActualWater(int actualWater) {
        this.actualWater = actualWater;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public void setDrinkSetting(DrinkSetting drinkSetting) {
        this.drinkSetting = drinkSetting;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setReachSport(int reachSport) {
        this.reachSport = reachSport;
    }

    public void setReachWater(int reachWater) {
        this.reachWater = reachWater;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setWaterStatus(int waterStatus) {
        this.waterStatus = waterStatus;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Builds one line with every field in declaration order. String fields are wrapped in
        // single quotes, numbers are not, and a null String prints as 'null'. For example, weight
        // 20.5, age "6" and no drink setting give "... weight=20.5 ... age='6' ...
        // drinkSetting=null}".
        final StringBuilder sb = new StringBuilder("StudentBean{");
        sb.append("orgName='").append(orgName).append('\'');
        sb.append(", weight=").append(weight);
        sb.append(", avatar='").append(avatar).append('\'');
        sb.append(", reachSport=").append(reachSport);
        sb.append(", actualSport=").append(actualSport);
        sb.append(", studentId=").append(studentId);
        sb.append(", actualWater=").append(actualWater);
        sb.append(", score=").append(score);
        sb.append(", sportStatus=").append(sportStatus);
        sb.append(", school='").append(school).append('\'');
        sb.append(", studentName='").append(studentName).append('\'');
        sb.append(", temperature=").append(temperature);
        sb.append(", reachWater=").append(reachWater);
        sb.append(", sleepDuration=").append(sleepDuration);
        sb.append(", waterStatus=").append(waterStatus);
        sb.append(", age='").append(age).append('\'');
        sb.append(", height=").append(height);
        sb.append(", bmi=").append(bmi);
        // Appended through DrinkSetting.toString when a setting is present, otherwise as the text
        // null.
        sb.append(", drinkSetting=").append(drinkSetting);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Static nested, so it holds no reference to an enclosing StudentBean and can be created on
     * its own. It must be Serializable because StudentBean serializes it as a field; otherwise
     * serializing a student with a non-null setting would throw NotSerializableException.
     */
    public static class DrinkSetting implements Serializable {

        private int deviceType;
        private int standard;
        private int enough;

        public int getDeviceType() {
            return deviceType;
        }

        public int getEnough() {
            return enough;
        }

        public int getStandard() {
            return standard;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setEnough(int enough) {
            this.enough = enough;
        }

        public void setStandard(int standard) {
            this.standard = standard;
        }

        @Override
        public String toString() {
            // Produces the text embedded in the outer toString. For example, deviceType 1,
            // standard 0 and enough 0 give "DrinkSetting{deviceType=1, standard=0, enough=0}".
            final StringBuilder sb = new StringBuilder("DrinkSetting{");
            sb.append("deviceType=").append(deviceType);
            sb.append(", standard=").append(standard);
            sb.append(", enough=").append(enough);
            sb.append('}');
            return sb.toString();
        }
    }
}
