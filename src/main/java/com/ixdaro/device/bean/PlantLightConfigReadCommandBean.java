/*
 * Plain serializable holder for the host's reply fields code, type and msg, with getters, setters
 * and a readable toString.
 */
package com.ixdaro.device.bean;

import java.io.Serializable;

/**
 * Answer of the insect-lamp host to a read or configure command (/cbd_mqtt_read): code 200 means
 * the command was passed on to the lamp; type echoes the kind of data requested, or describes the
 * failure otherwise.
 */
public class PlantLightConfigReadCommandBean implements Serializable {

    private int code;
    private String type;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Strings are quoted inside the text, so a null field shows as 'null' and an empty one
        // shows as ''.
        return "PlantLightConfigReadCommandBean{code=" + code + ", type='" + type + "', msg='" + msg + "'}";
    }
}
