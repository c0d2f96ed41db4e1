/*
 * Groups an expiry time with a string-to-string map and two string lists as one Serializable
 * object. The map field is declared as HashMap rather than Map, so its declared type is
 * Serializable. The lists must hold Serializable implementations at runtime for serialization to
 * succeed.
 */
package com.tortanex.arouter.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ImageSignListBean implements Serializable {

    /**
     * 授权过期时间
     */
    private long expiredTime;
    /**
     * Setters and getters pass this map and both lists by reference, so changes made by a caller
     * show up in the bean.
     */
    private HashMap<String, String> signImagePathMap;
    private List<String> signImageList;
    private List<String> unSignImageList;


    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public HashMap<String, String> getSignImagePathMap() {
        return signImagePathMap;
    }

    public void setSignImagePathMap(HashMap<String, String> signImagePathMap) {
        this.signImagePathMap = signImagePathMap;
    }

    public List<String> getSignImageList() {
        return signImageList;
    }

    public void setSignImageList(List<String> signImageList) {
        this.signImageList = signImageList;
    }

    public List<String> getUnSignImageList() {
        return unSignImageList;
    }

    public void setUnSignImageList(List<String> unSignImageList) {
        this.unSignImageList = unSignImageList;
    }


    @Override
    public String toString() {
        return "ImageSignListBean{" +
                "expiredTime=" + expiredTime +
                ", signImagePathMap=" + signImagePathMap +
                ", signImageList=" + signImageList +
                ", unSignImageList=" + unSignImageList +
                '}';
    }
}
