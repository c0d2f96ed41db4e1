/*
 * Carries the third-party link-query answer as a plain serializable bean; callers read isExist
 * rather than comparing the raw code themselves.
 */
package com.calsalio.thirdlogin.model;

import java.io.Serializable;

/**
 * Answer of /user/third/query: whether a third-party id is already linked to an account
 * ({@code exist} 1 / 0) and, if so, that account.
 */
public class QueryResult implements Serializable {

    private int exist;
    private String account;

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    /**
     * Only the exact value 1 counts as linked; 0, a missing field (which leaves the int at 0) or
     * any other code reads as not linked.
     */
    public boolean isExist() {
        return exist == 1;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "QueryResult{exist=" + exist + ", account='" + account + "'}";
    }
}
