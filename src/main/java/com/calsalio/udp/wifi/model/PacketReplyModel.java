/*
 * Tracks resend state for one outgoing PacketModel: replyCount, the attempt count, and the delay
 * for the current attempt. Callers read and change both through the setters between attempts.
 */
package com.calsalio.udp.wifi.model;

import java.io.Serializable;

public class PacketReplyModel implements Serializable {
    
    /**
     * 当前重试次数
     */
    private int replyCount;
    
    /**
     * 发送的数据包
     */
    private PacketModel packet; 
    
    /**
     * 当次延迟时间
     */
    private long delayTime;

    public PacketReplyModel(int replyCount, PacketModel packet) {
        this.replyCount = replyCount;
        this.packet = packet;
        // Every new instance starts with a delay of 1 whatever replyCount is given; callers change
        // it with setDelayTime.
        this.delayTime = 1;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public PacketModel getPacket() {
        return packet;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setPacket(PacketModel packet) {
        this.packet = packet;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    @Override
    public String toString() {
        return "PacketReplyModel{" +
                "replyCount=" + replyCount +
                ", packet=" + packet +
                ", delayTime=" + delayTime +
                '}';
    }
}
