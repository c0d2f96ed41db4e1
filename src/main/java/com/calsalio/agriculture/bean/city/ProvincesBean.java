/*
 * Serializable record of a province with names, ids, coordinates and its list of CitiesEntity,
 * whose identity is its provinceId alone. Both equals and hashCode read only that id, so hash sets
 * and map keys treat provinces with the same id as one entry even when their other fields differ.
 */
package com.calsalio.agriculture.bean.city;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class ProvincesBean implements Serializable {

    private int baiduCode;
    private int partitionId;
    private String provinceEnglishName;
    private int provinceId;
    private String provinceName;
    private double latitude;
    private double longitude;
    private List<CitiesEntity> cities;

    @Override
    public boolean equals(@Nullable Object obj) {
        // The instanceof check rejects null and other types, while a subclass instance with the
        // same id still counts as equal.
        if (!(obj instanceof ProvincesBean)) {
            return false;
        }
        ProvincesBean p = (ProvincesBean) obj;
        // Two provinces with provinceId 11 are equal even if one has a name and cities and the
        // other has neither.
        return this.provinceId == p.getProvinceId();
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals: equal ids give equal hashes, so
        // id 11 hashes to 11.
        return this.provinceId;
    }

    public int getBaiduCode() {
        return baiduCode;
    }

    public List<CitiesEntity> getCities() {
        return cities;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public String getProvinceEnglishName() {
        return provinceEnglishName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setBaiduCode(int baiduCode) {
        this.baiduCode = baiduCode;
    }

    public void setCities(List<CitiesEntity> cities) {
        this.cities = cities;
    }

    public void setPartitionId(int partitionId) {
        this.partitionId = partitionId;
    }

    public void setProvinceEnglishName(String provinceEnglishName) {
        this.provinceEnglishName = provinceEnglishName;
    }

    /**
     * Changing the id of an object that is already in a hash set or map changes its hash, so
     * remove the object before calling this.
     */
    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
