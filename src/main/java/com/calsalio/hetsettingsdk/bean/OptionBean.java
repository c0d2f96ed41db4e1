/*
 * One option returned by getQuestionLinks: an int type, a description and a checked flag that,
 * like the others, can be changed through its setter.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

public class OptionBean implements Serializable {

    private int optionType;
    private String optionDescribe;
    private boolean checked;

    public String getOptionDescribe() {
        return optionDescribe;
    }

    public int getOptionType() {
        return optionType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setOptionDescribe(String optionDescribe) {
        this.optionDescribe = optionDescribe;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }
}
