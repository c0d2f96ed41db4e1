/*
 * Serializable holder for one looked-up location. It runs from country down through province and
 * city to a finer address, all as free strings filled by setters with no checks. Any level can be
 * null when the answer leaves it out. toString lists the four fields for logging.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * A location as /app/env/location answers it (looked up by city name or by "ip"): country,
 * province, city and the district/address below the city.
 */
public class LocationBean implements Serializable {

    private String country;
    private String province;
    private String city;
    private String address;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // Each field is printed inside single quotes; a null level appears as 'null', which tells
        // a missing value apart from an empty one ('').
        return "LocationBean{country='" + country + "', province='" + province + "', city='" + city
                + "', address='" + address + "'}";
    }
}
