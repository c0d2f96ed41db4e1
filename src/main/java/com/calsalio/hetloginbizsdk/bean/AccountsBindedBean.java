/*
 * Serializable holder for one account binding. It pairs a numeric type code with the bound name
 * and a third-party id, and every field is set and read without checks. toString prints all three
 * fields for logging.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

/**
 * One binding of the account as /user/third/listBind lists it: {@code type} 6 mobile phone,
 * 7 e-mail, 1 WeChat, 2 Weibo, 3 QQ; {@code name} is the bound phone number, address or
 * third-party nickname.
 */
public class AccountsBindedBean implements Serializable {

    private int type;
    private String name;
    private String thirdId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    @Override
    public String toString() {
        // Null strings print as the word null inside the quotes, so a missing thirdId shows as
        // thirdId='null'.
        return "AccountsBindedBean{type=" + type + ", name='" + name + "', thirdId='" + thirdId + "'}";
    }
}
