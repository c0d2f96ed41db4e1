/*
 * Serializable holder of three values read from a scanned code, with plain getters and setters and
 * a toString that prints a, m and i in that order.
 */
package com.calsalio.bind.logic.sdk.qr.bean;

import java.io.Serializable;

/**
 * <p/>
 * Description 二维码原始的参数实体类
 * <p/>
 * 字段名对应二维码param中的JSON键，由Gson按名解析
 */
public class QrCodeBean implements Serializable {
    /**
     * Gson sets only the keys present in the JSON, so a missing key leaves a at 0 and i or m at
     * null.
     */
    private int a;
    private String i;
    private String m;

    public int getA() {
        return a;
    }

    public String getI() {
        return i;
    }

    public String getM() {
        return m;
    }

    public void setA(int a) {
        this.a = a;
    }

    public void setI(String i) {
        this.i = i;
    }

    public void setM(String m) {
        this.m = m;
    }

    @Override
    public String toString() {
        return "QrCodeBean{" +
                "a=" + a +
                ", m='" + m + '\'' +
                ", i='" + i + '\'' +
                '}';
    }
}
