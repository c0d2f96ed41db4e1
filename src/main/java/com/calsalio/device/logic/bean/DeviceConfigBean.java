/*
 * Serializable holder for a device's configuration flags: a rom update value plus a nested
 * DevicedataBean with four integer fields for config, run, type and error data. Both classes are
 * plain getter/setter beans with no checks. The int fields read as 0 until they are set.
 */
package com.calsalio.device.logic.bean;

import java.io.Serializable;

public class DeviceConfigBean implements Serializable {

    /**
     * Null until setDevicedata is called, so callers must check it before reading the nested
     * fields.
     */
    private DevicedataBean devicedata;
    private int romupdate;

    public DevicedataBean getDevicedata() {
        return devicedata;
    }

    public int getRomupdate() {
        return romupdate;
    }

    public void setDevicedata(DevicedataBean devicedata) {
        this.devicedata = devicedata;
    }

    public void setRomupdate(int romupdate) {
        this.romupdate = romupdate;
    }

    /**
     * Nested data-flag holder; Serializable so it can be carried inside a serialized
     * DeviceConfigBean.
     */
    public static class DevicedataBean implements Serializable {

        private int configdata;
        private int rundata;
        private int datatype;
        private int errordata;

        public int getConfigdata() {
            return configdata;
        }

        public int getRundata() {
            return rundata;
        }

        public int getDatatype() {
            return datatype;
        }

        public int getErrordata() {
            return errordata;
        }

        public void setConfigdata(int configdata) {
            this.configdata = configdata;
        }

        public void setRundata(int rundata) {
            this.rundata = rundata;
        }

        public void setDatatype(int datatype) {
            this.datatype = datatype;
        }

        public void setErrordata(int errordata) {
            this.errordata = errordata;
        }
    }
}
