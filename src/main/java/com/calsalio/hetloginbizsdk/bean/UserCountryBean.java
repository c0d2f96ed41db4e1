/*
 * Serializable country entry holding a name, pinyin, resId, a list of states and a top flag.
 * getHeader derives and caches a single uppercase letter, or "#", from the pinyin.
 */
package com.calsalio.hetloginbizsdk.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class UserCountryBean implements Serializable {

    private String name;
    private String pinyin;
    private int resId;
    private List<String> states;

    private boolean top = false;

    /**
     * Returns the cached header when one is set. Otherwise it uppercases the first pinyin
     * character: "zhongguo" gives "Z", and a first character outside A to Z, such as "é", gives
     * "#". Empty, null or digit-led pinyin yields null, which is not cached, so the check runs
     * again on every call. A value given to setHeader is returned as is.
     */
    public String getHeader() {
        if (header != null) {
            return header;
        }
        if (!TextUtils.isEmpty(pinyin) && !Character.isDigit(pinyin.charAt(0))) {
            header = pinyin.substring(0, 1).toUpperCase();
            char headerChar = header.charAt(0);
            if (headerChar < 'A' || headerChar > 'Z') {
                header = "#";
            }
        } else {
            header = null;
        }
        return header;
    }

    /**
     * Cache for getHeader; null means the header is not yet derived or cannot be derived.
     */
    private String header;

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getResId() {
        return resId;
    }

    public List<String> getStates() {
        return states;
    }

    public boolean isTop() {
        return top;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setStates(List<String> states) {
        this.states = states;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
