/*
 * Holds one batch of environment readings for a device identified by imei. Every measurement is
 * kept as a String, and only the two timestamps and the record number are kept as long. The class
 * only stores and returns values: it parses, converts and validates nothing, so callers must parse
 * each string themselves and handle null for any field not set. It travels by Java serialization
 * rather than Parcel, since it implements Serializable and not Parcelable.
 */
package com.ixdaro.device.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and instances serialized earlier then fail to read
 * back.
 */
public class GreenHouseRunDataBean implements Serializable {

    private String imei;
    /**
     * Measurements stay in whatever text form the source supplied, so units and number formats are
     * not enforced here; a value such as "23.5" is kept as text and must be parsed by the reader.
     */
    private String airTemperature;
    private String airHumidity;
    private String soilTemperature;
    private String soilHumidity;
    private String ph;
    private String soilFertility;
    private String lux;
    private String airPressure;
    private String coo;
    private String windDirection;
    private String windSpeed;
    private String dataType;
    /**
     * Unlike the readings, createTime, dataTime and dataNo are primitives, so an unset value reads
     * back as 0, never null.
     */
    private long createTime;
    private long dataTime;
    private long dataNo;

    public String getAirHumidity() {
        return airHumidity;
    }

    public String getAirPressure() {
        return airPressure;
    }

    public String getAirTemperature() {
        return airTemperature;
    }

    public String getCoo() {
        return coo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDataNo() {
        return dataNo;
    }

    public long getDataTime() {
        return dataTime;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * Returns whatever identifier was set; nothing here checks its format or that it is present.
     */
    public String getImei() {
        return imei;
    }

    public String getLux() {
        return lux;
    }

    public String getPh() {
        return ph;
    }

    public String getSoilFertility() {
        return soilFertility;
    }

    public String getSoilHumidity() {
        return soilHumidity;
    }

    public String getSoilTemperature() {
        return soilTemperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setAirHumidity(String airHumidity) {
        this.airHumidity = airHumidity;
    }

    public void setAirPressure(String airPressure) {
        this.airPressure = airPressure;
    }

    public void setAirTemperature(String airTemperature) {
        this.airTemperature = airTemperature;
    }

    public void setCoo(String coo) {
        this.coo = coo;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataNo(long dataNo) {
        this.dataNo = dataNo;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLux(String lux) {
        this.lux = lux;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public void setSoilFertility(String soilFertility) {
        this.soilFertility = soilFertility;
    }

    public void setSoilHumidity(String soilHumidity) {
        this.soilHumidity = soilHumidity;
    }

    public void setSoilTemperature(String soilTemperature) {
        this.soilTemperature = soilTemperature;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * Quotes each string field and prints unset ones as 'null'; the three long fields print
     * unquoted.
     */
    @Override
    public String toString() {
        return "GreenHouseRunDataBean{" +
                "imei='" + imei + '\'' +
                ", airTemperature='" + airTemperature + '\'' +
                ", airHumidity='" + airHumidity + '\'' +
                ", soilTemperature='" + soilTemperature + '\'' +
                ", soilHumidity='" + soilHumidity + '\'' +
                ", ph='" + ph + '\'' +
                ", soilFertility='" + soilFertility + '\'' +
                ", lux='" + lux + '\'' +
                ", airPressure='" + airPressure + '\'' +
                ", coo='" + coo + '\'' +
                ", windDirection='" + windDirection + '\'' +
                ", windSpeed='" + windSpeed + '\'' +
                ", dataType='" + dataType + '\'' +
                ", createTime=" + createTime +
                ", dataTime=" + dataTime +
                ", dataNo=" + dataNo +
                '}';
    }
}
