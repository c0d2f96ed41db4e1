/*
 * Gson fills this bean from the JSON in a scanned link's param query value, matching JSON keys to
 * the field names a, i and m.
 */
package com.calsalio.bind.sdk.qrcode.bean;

import java.io.Serializable;

public class QrCodeBean implements Serializable  {
    // 字段名即二维码param参数中JSON的键名
    private int a;
    private String i;
    private String m;

    public QrCodeBean() {
        super();
    }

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
