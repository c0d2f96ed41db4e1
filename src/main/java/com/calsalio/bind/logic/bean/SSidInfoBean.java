/*
 * ActiveAndroid model that stores a Wi-Fi network's SSID, BSSID and password as rows of the
 * wifi_db table.
 */
package com.calsalio.bind.logic.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "wifi_db")
public class SSidInfoBean extends Model implements Serializable {
    @Column
    private String ssid;
    /**
     * bssid is a unique column with REPLACE on conflict, so saving a second row with the same
     * bssid overwrites the earlier row. In SQLite, NULL values never clash under UNIQUE, so rows
     * with a null bssid pile up.
     */
    @Column(name = "bssid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String bssid;
    @Column
    private String pass;


    public String getBssid() {
        return bssid;
    }

    public String getPass() {
        return pass;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * The password is printed in plain text.
     */
    @Override
    public String toString() {
        return "SSidInfoBean{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", pass='" + pass + '\'' +
                '}';
    }

    public SSidInfoBean() {
    }

    public SSidInfoBean(String bssid, String ssid, String pass) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.pass = pass;
    }

    /**
     * This constructor leaves bssid null, so saving it never replaces an existing row.
     */
    public SSidInfoBean(String ssid, String pass) {
        this.ssid = ssid;
        this.pass = pass;
    }
}
