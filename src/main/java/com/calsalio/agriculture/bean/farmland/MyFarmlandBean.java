/*
 * Holds a farmland summary entry: a total area as a double, a count, and the crops as a single
 * String, each stored and returned unchanged by plain accessors.
 */
package com.calsalio.agriculture.bean.farmland;

import java.io.Serializable;

public class MyFarmlandBean implements Serializable {


    /**
     * area : 65.0
     * count : 0
     * crops : {"id":125,"name":"玉米"}
     */

    private double area;
    private int    count;
    private String crops;

    public double getArea() {
        return area;
    }

    public int getCount() {
        return count;
    }

    public String getCrops() {
        return crops;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCrops(String crops) {
        this.crops = crops;
    }
}
