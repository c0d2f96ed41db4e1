/*
 * Top-level element of the list that getRoomList posts under "GETROOMLIST": one family holding a
 * list of HousesEntity, each with its RoomsEntity list. The nesting is therefore family, then
 * house, then room.
 */
package com.calsalio.device.logic.detail.bean;

import java.util.List;

/**
 * Unlike the HousesEntity and RoomsEntity objects it holds, this class does not implement
 * Serializable.
 */
public class RoomBean {

    /**
     * familyId : 1
     * familyName : 我的
     * houses : [{"houseId":1,"houseName":"我的房子","timeZone":"1501033581","rooms":[{"roomName":"卧室","roomId":1}]}]
     */

    private int familyId;
    private String familyName;
    private String createUserId;
    private List<HousesEntity> houses;

    public int getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public List<HousesEntity> getHouses() {
        return houses;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setHouses(List<HousesEntity> houses) {
        this.houses = houses;
    }

    /**
     * Includes the houses list, which in turn prints every room through the nested toString
     * methods.
     */
    @Override
    public String toString() {
        return "RoomBean{" +
                "familyId=" + familyId +
                ", familyName='" + familyName + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", houses=" + houses +
                '}';
    }
}
