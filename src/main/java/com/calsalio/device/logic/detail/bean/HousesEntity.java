/*
 * One house inside a family from the room list reply, holding its own list of RoomsEntity. It is
 * reached through RoomBean.getHouses, and plain getters and setters expose each field.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;
import java.util.List;

public class HousesEntity implements Serializable {
    /**
     * houseId : 1
     * houseName : 我的房子
     * timeZone : 1501033581
     * rooms : [{"roomName":"卧室","roomId":1}]
     */

    private int houseId;
    private String houseName;
    /**
     * Kept as a String and stored as received, with no parsing or conversion here.
     */
    private String timeZone;
    private String createUserId;
    /**
     * May be null when a reply omits rooms; callers iterating it must check first.
     */
    private List<RoomsEntity> rooms;

    public int getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public List<RoomsEntity> getRooms() {
        return rooms;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setRooms(List<RoomsEntity> rooms) {
        this.rooms = rooms;
    }

    /**
     * Appends the rooms list, which prints each RoomsEntity through its own toString; a null list
     * prints as "null".
     */
    @Override
    public String toString() {
        return "HousesEntity{" +
                "houseId=" + houseId +
                ", houseName='" + houseName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", rooms=" + rooms +
                '}';
    }
}
