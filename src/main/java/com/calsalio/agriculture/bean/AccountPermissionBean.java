/*
 * Holds one permission entry as plain fields with a getter and setter for each, and does no
 * validation or derivation of its own. It is Serializable and every field is a String or an int,
 * so instances can be written with standard Java serialization as they are.
 */
package com.calsalio.agriculture.bean;

import java.io.Serializable;

public class AccountPermissionBean implements Serializable {

    private String icon;
    /**
     * level, order and rightId are primitive ints that read as 0 until set, so a 0 cannot be told
     * apart from a value that was never supplied.
     */
    private int level;
    private int order;
    private String rightCode;
    private int rightId;
    private String rightName;
    /**
     * subRights is held as one String, not a collection, and this class never splits or parses it.
     */
    private String subRights;
    private String type;
    private String upper;
    private String url;

    public String getIcon() {
        return icon;
    }

    public int getLevel() {
        return level;
    }

    public int getOrder() {
        return order;
    }

    public String getRightCode() {
        return rightCode;
    }

    public int getRightId() {
        return rightId;
    }

    public String getRightName() {
        return rightName;
    }

    public String getSubRights() {
        return subRights;
    }

    public String getType() {
        return type;
    }

    public String getUpper() {
        return upper;
    }

    public String getUrl() {
        return url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRightCode(String rightCode) {
        this.rightCode = rightCode;
    }

    public void setRightId(int rightId) {
        this.rightId = rightId;
    }

    public void setRightName(String rightName) {
        this.rightName = rightName;
    }

    public void setSubRights(String subRights) {
        this.subRights = subRights;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpper(String upper) {
        this.upper = upper;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
