/*
 * Plain holder that pairs a CmdInfo with a BasePipe, a callback, an Android Message, a tag and a
 * time limit, with no logic or validation of its own.
 */
package com.calsalio.bluetoothoperate.mode;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;
import com.calsalio.bluetoothoperate.pipe.BasePipe;

public class CmdPacket {
    private CmdInfo cmdInfo;
    private BasePipe pipe;
    private OnDisplayChangeListener callback;
    private Message message;
    private Object tag;
    /**
     * Kept apart from CmdInfo's limitTime; setting one does not change the other.
     */
    private int limitTime;

    /**
     * Every other field stays null or 0 until its setter is called; the no-argument constructor
     * leaves cmdInfo null as well.
     */
    public CmdPacket(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public CmdPacket() {
    }

    public OnDisplayChangeListener getCallback() {
        return callback;
    }

    public CmdInfo getCmdInfo() {
        return cmdInfo;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public Message getMessage() {
        return message;
    }

    public BasePipe getPipe() {
        return pipe;
    }

    public Object getTag() {
        return tag;
    }

    public void setCallback(OnDisplayChangeListener callback) {
        this.callback = callback;
    }

    public void setCmdInfo(CmdInfo cmdInfo) {
        this.cmdInfo = cmdInfo;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setPipe(BasePipe pipe) {
        this.pipe = pipe;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
