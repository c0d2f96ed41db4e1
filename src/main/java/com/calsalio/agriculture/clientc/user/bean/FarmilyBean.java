/*
 * A mutable serializable record of one household member, with plain getters and setters except for
 * the organisation name. That name falls back to the village name when empty. toString uses the
 * same fallback, so logs show the same name that getOrgName returns.
 */
package com.calsalio.agriculture.clientc.user.bean;

import java.io.Serializable;

/**
 * One member of the caller's household (/v5/app/digital/population/familyMember): the population
 * record's name, relation to the householder and the organisation (village) it belongs to.
 */
public class FarmilyBean implements Serializable {
    /**
     * The population record's id, kept as a long.
     */
    private long populationId;
    private String name;
    private String phone;
    private int sex;
    private String relationWithHouseholder;
    private String householderId;
    private int householdPosition;
    private String orgName;
    private String villageName;

    public long getPopulationId() {
        return populationId;
    }

    public void setPopulationId(long populationId) {
        this.populationId = populationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRelationWithHouseholder() {
        return relationWithHouseholder;
    }

    public void setRelationWithHouseholder(String relationWithHouseholder) {
        this.relationWithHouseholder = relationWithHouseholder;
    }

    public String getHouseholderId() {
        return householderId;
    }

    public void setHouseholderId(String householderId) {
        this.householderId = householderId;
    }

    public int getHouseholdPosition() {
        return householdPosition;
    }

    public void setHouseholdPosition(int householdPosition) {
        this.householdPosition = householdPosition;
    }

    /**
     * The organisation the member is registered with; a population record without one names its
     * village instead.
     */
    public String getOrgName() {
        // Null and empty both count as missing. For example, orgName "" with villageName "East"
        // returns "East", while orgName null with villageName null returns null, so callers must
        // still handle null.
        return orgName == null || orgName.isEmpty() ? villageName : orgName;
    }

    public void setOrgName(String orgName) {
        // Stores the raw value and applies the fallback only on read, so setting an empty name
        // later makes getOrgName return the village again.
        this.orgName = orgName;
    }

    public String getVillageName() {
        // Returns the stored village name with no fallback, even when an organisation name is set.
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    @Override
    public String toString() {
        // Uses getOrgName rather than the field, so the log shows the village when no organisation
        // is set; the phone and sex are left out.
        return "FarmilyBean{populationId=" + populationId + ", name='" + name + "', relation='"
                + relationWithHouseholder + "', orgName='" + getOrgName() + "'}";
    }
}
