/*
 * Serializable holder for one work organisation entry, pairing the organisation name with the post
 * held there; MechanismActivity shows a list of these through MechanismContract.
 */
package com.calsalio.agriculture.clientb.user.bean;

import java.io.Serializable;

public class MechanismBean implements Serializable {
    private String mechanismName;
    private String postName;

    public String getMechanismName() {
        return mechanismName;
    }

    public String getPostName() {
        return postName;
    }

    public void setMechanismName(String mechanismName) {
        this.mechanismName = mechanismName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }
}
