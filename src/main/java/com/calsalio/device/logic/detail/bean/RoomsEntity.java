/*
 * Leaf of the family, house and room tree: a room's name, id and creator, plus a selection flag
 * that no reply carries. Plain getters and setters expose each field.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

public class RoomsEntity implements Serializable {
    /**
     * roomName : 卧室
     * roomId : 1
     */

    private String roomName;
    private int roomId;
    private String createUserId;
   //是否选中
    private boolean isChooseRoom;

    public String getRoomName() {
        return roomName;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public boolean isChooseRoom() {
        return isChooseRoom;
    }

    public void setChooseRoom(boolean chooseRoom) {
        isChooseRoom = chooseRoom;
    }

    /**
     * Prints roomId before roomName, unlike the declaration order, and includes the selection
     * flag.
     */
    @Override
    public String toString() {
        return "RoomsEntity{" +
                "roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", isChooseRoom=" + isChooseRoom +
                '}';
    }
}
