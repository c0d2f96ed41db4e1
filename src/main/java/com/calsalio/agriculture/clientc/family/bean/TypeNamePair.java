/*
 * Pairs an int type with a name. Both are set by the constructor and stay changeable through the
 * setters, with no check on the type value or on a null name.
 */
package com.calsalio.agriculture.clientc.family.bean;

public class TypeNamePair {
    private int type;
    private String name;

    public TypeNamePair(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setType(final int type) {
        this.type = type;
    }
}
