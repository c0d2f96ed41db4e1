// Stand-in for the HF (Hi-Flying) SmartLink SDK (com.hiflying.smartlink.SmartLinkedModule): a module that answered a SmartLink session.
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private String mac;
    private String ip;
    private String mid;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac=" + mac + ", ip=" + ip + ", mid=" + mid + "}";
    }
}
