/*
 * Holds the status of a device's SIM account as a mutable bean passed between Android components
 * through Parcel. It records activation, carrier, data plan, balance and usage, identifiers, and
 * several date fields. Fields use snake_case names while the accessors use camelCase, and toString
 * prints the snake_case names. Numeric codes such as account_status, active, data_plan and
 * support_sms are stored as given, with no check against the values noted on their fields.
 * writeToParcel and the Parcel constructor share one fixed order covering all seventeen fields.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlantLightSimBean implements Parcelable {

    /**
     * Account status: 1=active 2=inactive (user can re-activate by themselves)
     * 3=breached 4=test 5=inactive_ott (user cannot re-activate by themselves)
     */
    private int account_status;
    /**
     * 0=false, 1=true
     */
    private int active;
    /**
     * 激活时间
     */
    private long active_date;
    /**
     * Mobile Carrier
     */
    private String carrier;
    /**
     * Kept as a double, like data_usage; the code fixes no unit for either value.
     */
    private double data_balance;
    /**
     * 0=0MB, 14=15MB, 18=50MB, 21=150MB, 22=1024MB, 24=10240MB, 25=1048576MB
     */
    private int data_plan;
    private double data_usage;
    /**
     * Account plan expiry date time. 0=no date set
     */
    private long expiry_date;
    /**
     * iccid, imsi and msisdn are Strings, so leading zeros and long digit runs are kept exactly as
     * they arrive and are never parsed as numbers.
     */
    private String iccid;
    private String imsi;
    private String msisdn;
    /**
     * 运维工程师拿到卡并发出去的时间
     */
    private long outbound_date;
    /**
     * SilentSMS function silent period ending date time.
     * 0=no date set
     */
    private long silent_valid_date;
    private String sp_code;
    /**
     * Support SMS function: 0=No, 1=Yes
     */
    private int support_sms;
    /**
     * This is an int, unlike data_usage, which is a double, so a fractional value must be
     * converted before it reaches setTestUsedDataUsage.
     */
    private int test_used_data_usage;
    /**
     * Date time expires
     */
    private int test_valid_date;

    /**
     * Ints, longs and doubles start at 0 and Strings at null, so by their field notes a fresh
     * bean's expiry_date and silent_valid_date already read as no date set.
     */
    public PlantLightSimBean() {
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOutboundDate(long outbound_date) {
        this.outbound_date = outbound_date;
    }

    public void setSilentValidDate(long silent_valid_date) {
        this.silent_valid_date = silent_valid_date;
    }

    public void setSpCode(String sp_code) {
        this.sp_code = sp_code;
    }

    /**
     * Accepts any int, so values other than 0 and 1 are kept as given.
     */
    public void setSupportSms(int support_sms) {
        this.support_sms = support_sms;
    }

    public void setTestUsedDataUsage(int test_used_data_usage) {
        this.test_used_data_usage = test_used_data_usage;
    }

    /**
     * Takes an int while the other date fields are longs, so a long date passed here must be cast
     * down, and the cast drops high bits when the value exceeds the int range.
     */
    public void setTestValidDate(int test_valid_date) {
        this.test_valid_date = test_valid_date;
    }

    public int getAccountStatus() {
        return account_status;
    }

    public int getActive() {
        return active;
    }

    public long getActiveDate() {
        return active_date;
    }

    public String getCarrier() {
        return carrier;
    }

    public double getDataBalance() {
        return data_balance;
    }

    public int getDataPlan() {
        return data_plan;
    }

    public double getDataUsage() {
        return data_usage;
    }

    public long getExpiryDate() {
        return expiry_date;
    }

    public String getIccid() {
        return iccid;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public long getOutboundDate() {
        return outbound_date;
    }

    public long getSilentValidDate() {
        return silent_valid_date;
    }

    public String getSpCode() {
        return sp_code;
    }

    public int getSupportSms() {
        return support_sms;
    }

    public int getTestUsedDataUsage() {
        return test_used_data_usage;
    }

    public int getTestValidDate() {
        return test_valid_date;
    }

    public void setAccountStatus(int account_status) {
        this.account_status = account_status;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setActiveDate(long active_date) {
        this.active_date = active_date;
    }

    @Override
    public String toString() {
        return "PlantLightSimBean{" +
            "account_status=" + account_status +
            ", active=" + active +
            ", active_date=" + active_date +
            ", carrier='" + carrier + '\'' +
            ", data_balance=" + data_balance +
            ", data_plan=" + data_plan +
            ", data_usage=" + data_usage +
            ", expiry_date=" + expiry_date +
            ", iccid='" + iccid + '\'' +
            ", imsi='" + imsi + '\'' +
            ", msisdn='" + msisdn + '\'' +
            ", outbound_date=" + outbound_date +
            ", silent_valid_date=" + silent_valid_date +
            ", sp_code='" + sp_code + '\'' +
            ", support_sms=" + support_sms +
            ", test_used_data_usage=" + test_used_data_usage +
            ", test_valid_date=" + test_valid_date +
            '}';
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDataBalance(double data_balance) {
        this.data_balance = data_balance;
    }

    /**
     * Stores the raw code rather than a size in megabytes; by the field note 22 stands for 1024MB,
     * and a code outside that list is kept unchanged.
     */
    public void setDataPlan(int data_plan) {
        this.data_plan = data_plan;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, int, long, String, double, int, double, long, three Strings, two
        // longs, a String, then three ints. data_balance and data_usage go through writeDouble, so
        // both keep full double precision in transit.
        dest.writeInt(this.account_status);
        dest.writeInt(this.active);
        dest.writeLong(this.active_date);
        dest.writeString(this.carrier);
        dest.writeDouble(this.data_balance);
        dest.writeInt(this.data_plan);
        dest.writeDouble(this.data_usage);
        dest.writeLong(this.expiry_date);
        dest.writeString(this.iccid);
        dest.writeString(this.imsi);
        dest.writeString(this.msisdn);
        dest.writeLong(this.outbound_date);
        dest.writeLong(this.silent_valid_date);
        dest.writeString(this.sp_code);
        dest.writeInt(this.support_sms);
        dest.writeInt(this.test_used_data_usage);
        dest.writeInt(this.test_valid_date);
    }

    public void setDataUsage(double data_usage) {
        this.data_usage = data_usage;
    }

    public void setExpiryDate(long expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /**
     * Reads by position in writeToParcel's order. Reading active_date with readInt instead of
     * readLong would consume only four of its eight bytes and misalign every field after it.
     */
    protected PlantLightSimBean(Parcel in) {
        this.account_status = in.readInt();
        this.active = in.readInt();
        this.active_date = in.readLong();
        this.carrier = in.readString();
        this.data_balance = in.readDouble();
        this.data_plan = in.readInt();
        this.data_usage = in.readDouble();
        this.expiry_date = in.readLong();
        this.iccid = in.readString();
        this.imsi = in.readString();
        this.msisdn = in.readString();
        this.outbound_date = in.readLong();
        this.silent_valid_date = in.readLong();
        this.sp_code = in.readString();
        this.support_sms = in.readInt();
        this.test_used_data_usage = in.readInt();
        this.test_valid_date = in.readInt();
    }

    /**
     * The platform uses CREATOR to unparcel this type: createFromParcel hands the parcel to the
     * protected constructor, and newArray returns a null-filled array.
     */
    public static final Parcelable.Creator<PlantLightSimBean> CREATOR = new Parcelable.Creator<PlantLightSimBean>() {
        @Override
        public PlantLightSimBean createFromParcel(Parcel source) {
            return new PlantLightSimBean(source);
        }

        @Override
        public PlantLightSimBean[] newArray(int size) {
            return new PlantLightSimBean[size];
        }
    };
}
