/*
 * Holds one flat set of device-state values as mutable properties. Every field has a matching
 * getter and setter that read or overwrite it directly, with no checks, conversion or side
 * effects, so the bean enforces nothing about ranges or about how fields relate. Setting one field
 * never changes another, and nothing keeps temp between temp_min and temp_max. Instances can go
 * through Java serialization as long as the two List fields hold serializable lists or null.
 */
package com.meltezo.ikecin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every int at 0, every boolean
 * false and every String and List null. A reader cannot tell a field that was never set from one
 * set to 0 or false, and callers must expect null from the String and List getters.
 */
public class IKecinDataBean implements Serializable {

    private boolean lan_pwd_enable;

    private boolean is_smart_on;
    /**
     * The int fields, this one and the two delay values included, accept any int, negatives too;
     * no setter limits the range.
     */
    private int shutdown;
    private boolean relay_on;
    private boolean k_close;
    private int h_s;
    private int ir_delay_shutdown;
    private int relay_delay_shutdown;
    private int ir_study;
    /**
     * The String fields, this one included, are stored as given, so null and any content pass
     * straight through the setters.
     */
    private String stb_ir_lib_pp;
    private String stb_ir_lib_xh;
    private String stb_lx_pp_yk;
    private String lx_pp_yk;
    private int version;
    /**
     * Mixed-case names such as max_I, max_P, min_V and key_P keep their capital letter in the
     * JavaBeans property name too, because introspection only lowercases the first character.
     */
    private int max_I;
    private int rssi;
    private int max_P;
    private int mode;
    private int min_V;
    private int key_P;
    /**
     * Held by reference: setBg_cfg keeps the caller's list and getBg_cfg returns that same object,
     * so later changes to that list, by whoever set it or by any caller of the getter, show up in
     * this bean.
     */
    private List<Integer> bg_cfg;
    private int ir_selfdef_study;
    private int ir_dl_file_status;
    private int temp;
    private int time_min;
    private boolean timer_conf;
    private String ir_lib_pp;
    /**
     * The only field whose name starts with a capital letter; field-based reflection sees it as
     * E_stats, while JavaBeans introspection of getE_stats and setE_stats lowercases the first
     * letter and reports a property named e_stats.
     */
    private int E_stats;
    private int stopswing;
    private int next_time;
    private int code;
    private int swing;
    private String tv_lx_pp_yk;
    private int temp_avg;
    private String tv_ir_lib_xh;
    /**
     * Shares the reference rules of bg_cfg; its elements are Integer objects, so a null element
     * throws NullPointerException if unboxed into an int.
     */
    private List<Integer> temp_moni;
    /**
     * temp_min, temp_max and temp_avg are three separate ints; no setter derives one from the
     * others or keeps them in order.
     */
    private int temp_min;
    private int std_type;
    private int temp_max;
    private int type;
    private String tv_ir_lib_pp;
    private int seq;
    private int subtype;
    private String ir_lib_xh;
    private String sn;
    private boolean child_lock;

    public boolean isLan_pwd_enable() {
        return lan_pwd_enable;
    }

    public void setLan_pwd_enable(boolean lan_pwd_enable) {
        this.lan_pwd_enable = lan_pwd_enable;
    }

    /**
     * The is prefix plus the field name makes JavaBeans introspection report the property as
     * is_smart_on, the same as the field name.
     */
    public boolean isIs_smart_on() {
        return is_smart_on;
    }

    public void setIs_smart_on(boolean is_smart_on) {
        this.is_smart_on = is_smart_on;
    }

    public int getShutdown() {
        return shutdown;
    }

    public void setShutdown(int shutdown) {
        this.shutdown = shutdown;
    }

    public boolean isRelay_on() {
        return relay_on;
    }

    public void setRelay_on(boolean relay_on) {
        this.relay_on = relay_on;
    }

    public boolean isK_close() {
        return k_close;
    }

    public void setK_close(boolean k_close) {
        this.k_close = k_close;
    }

    public int getH_s() {
        return h_s;
    }

    public void setH_s(int h_s) {
        this.h_s = h_s;
    }

    public int getIr_delay_shutdown() {
        return ir_delay_shutdown;
    }

    public void setIr_delay_shutdown(int ir_delay_shutdown) {
        this.ir_delay_shutdown = ir_delay_shutdown;
    }

    public int getRelay_delay_shutdown() {
        return relay_delay_shutdown;
    }

    public void setRelay_delay_shutdown(int relay_delay_shutdown) {
        this.relay_delay_shutdown = relay_delay_shutdown;
    }

    public int getIr_study() {
        return ir_study;
    }

    public void setIr_study(int ir_study) {
        this.ir_study = ir_study;
    }

    public String getStb_ir_lib_pp() {
        return stb_ir_lib_pp;
    }

    public void setStb_ir_lib_pp(String stb_ir_lib_pp) {
        this.stb_ir_lib_pp = stb_ir_lib_pp;
    }

    public String getStb_ir_lib_xh() {
        return stb_ir_lib_xh;
    }

    public void setStb_ir_lib_xh(String stb_ir_lib_xh) {
        this.stb_ir_lib_xh = stb_ir_lib_xh;
    }

    public String getStb_lx_pp_yk() {
        return stb_lx_pp_yk;
    }

    public void setStb_lx_pp_yk(String stb_lx_pp_yk) {
        this.stb_lx_pp_yk = stb_lx_pp_yk;
    }

    public String getLx_pp_yk() {
        return lx_pp_yk;
    }

    public void setLx_pp_yk(String lx_pp_yk) {
        this.lx_pp_yk = lx_pp_yk;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMax_I() {
        return max_I;
    }

    public void setMax_I(int max_I) {
        this.max_I = max_I;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getMax_P() {
        return max_P;
    }

    public void setMax_P(int max_P) {
        this.max_P = max_P;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMin_V() {
        return min_V;
    }

    public void setMin_V(int min_V) {
        this.min_V = min_V;
    }

    public int getKey_P() {
        return key_P;
    }

    public void setKey_P(int key_P) {
        this.key_P = key_P;
    }

    public List<Integer> getBg_cfg() {
        return bg_cfg;
    }

    /**
     * Accepts null, which getBg_cfg then returns as is.
     */
    public void setBg_cfg(List<Integer> bg_cfg) {
        this.bg_cfg = bg_cfg;
    }

    public int getIr_selfdef_study() {
        return ir_selfdef_study;
    }

    public void setIr_selfdef_study(int ir_selfdef_study) {
        this.ir_selfdef_study = ir_selfdef_study;
    }

    public int getIr_dl_file_status() {
        return ir_dl_file_status;
    }

    public void setIr_dl_file_status(int ir_dl_file_status) {
        this.ir_dl_file_status = ir_dl_file_status;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getTime_min() {
        return time_min;
    }

    public void setTime_min(int time_min) {
        this.time_min = time_min;
    }

    public boolean isTimer_conf() {
        return timer_conf;
    }

    public void setTimer_conf(boolean timer_conf) {
        this.timer_conf = timer_conf;
    }

    public String getIr_lib_pp() {
        return ir_lib_pp;
    }

    public void setIr_lib_pp(String ir_lib_pp) {
        this.ir_lib_pp = ir_lib_pp;
    }

    public int getE_stats() {
        return E_stats;
    }

    public void setE_stats(int E_stats) {
        this.E_stats = E_stats;
    }

    public int getStopswing() {
        return stopswing;
    }

    public void setStopswing(int stopswing) {
        this.stopswing = stopswing;
    }

    public int getNext_time() {
        return next_time;
    }

    public void setNext_time(int next_time) {
        this.next_time = next_time;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSwing() {
        return swing;
    }

    public void setSwing(int swing) {
        this.swing = swing;
    }

    public String getTv_lx_pp_yk() {
        return tv_lx_pp_yk;
    }

    public void setTv_lx_pp_yk(String tv_lx_pp_yk) {
        this.tv_lx_pp_yk = tv_lx_pp_yk;
    }

    public int getTemp_avg() {
        return temp_avg;
    }

    public void setTemp_avg(int temp_avg) {
        this.temp_avg = temp_avg;
    }

    public String getTv_ir_lib_xh() {
        return tv_ir_lib_xh;
    }

    public void setTv_ir_lib_xh(String tv_ir_lib_xh) {
        this.tv_ir_lib_xh = tv_ir_lib_xh;
    }

    public List<Integer> getTemp_moni() {
        return temp_moni;
    }

    /**
     * Replaces the stored list reference; the previous list is neither cleared nor copied.
     */
    public void setTemp_moni(List<Integer> temp_moni) {
        this.temp_moni = temp_moni;
    }

    public int getTemp_min() {
        return temp_min;
    }

    public void setTemp_min(int temp_min) {
        this.temp_min = temp_min;
    }

    public int getStd_type() {
        return std_type;
    }

    public void setStd_type(int std_type) {
        this.std_type = std_type;
    }

    public int getTemp_max() {
        return temp_max;
    }

    public void setTemp_max(int temp_max) {
        this.temp_max = temp_max;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTv_ir_lib_pp() {
        return tv_ir_lib_pp;
    }

    public void setTv_ir_lib_pp(String tv_ir_lib_pp) {
        this.tv_ir_lib_pp = tv_ir_lib_pp;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getIr_lib_xh() {
        return ir_lib_xh;
    }

    public void setIr_lib_xh(String ir_lib_xh) {
        this.ir_lib_xh = ir_lib_xh;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isChild_lock() {
        return child_lock;
    }

    public void setChild_lock(boolean child_lock) {
        this.child_lock = child_lock;
    }
}
