/*
 * A username and password, set once in the constructor and never changed afterwards because there
 * are no setters.
 */
package com.calsalio.basic.data.api.login.model;

import java.io.Serializable;

/**
 * The account and password last used to log in (kept by LoginCache).
 */
public class LoginInfo implements Serializable {

    /**
     * A fixed version, so serialized instances stay compatible while the fields stay as they are.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;

    public LoginInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
