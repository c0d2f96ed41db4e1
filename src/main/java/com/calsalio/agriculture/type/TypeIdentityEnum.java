/*
 * Lists identity types, each carrying an int code from -1 for none up to 2, which getValue
 * returns.
 */
package com.calsalio.agriculture.type;

public enum TypeIdentityEnum {
    TYPE_NONE(-1),
    TYPE_PERSONAL(0), TYPE_COMPANY(1),TYPE_GOVERMENT(2) ;

    int value;

    TypeIdentityEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
