/*
 * Holds a single hetTest string from a strategy response, with a getter, a setter and toString.
 */
package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * 策略返回字段
 */

public class StrategyBean implements Serializable{
    public String getHetTest() {
        return hetTest;
    }

    public void setHetTest(String hetTest) {
        this.hetTest = hetTest;
    }

    private String hetTest;

    @Override
    public String toString() {
        // Quotes the value, for example hetTest='null' when unset.
        return "StrategyBean{" +
                "hetTest='" + hetTest + '\'' +
                '}';
    }
}
