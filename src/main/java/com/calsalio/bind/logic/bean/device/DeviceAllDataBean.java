/*
 * Keeps the root record of the stored device catalogue in an ActiveAndroid table and hands it out
 * through one static cache shared by both getData methods. getData(String) re-reads the table
 * whenever the cached row belongs to another user or app, while getData() returns whatever is
 * cached. clear() empties this table together with the type, brand and product tables, then drops
 * the cache so the next getData call queries again. The type list is not a column; it is read from
 * the DeviceTypeIdBean table on first access.
 */
package com.calsalio.bind.logic.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.constact.AppConstant;

import java.io.Serializable;
import java.util.List;

@Table(name = "bindalldata")
public class DeviceAllDataBean extends Model implements Serializable {
    /**
     * Filled by both getData methods and reset by clear(); getData() returns it without checking
     * whose row it is.
     */
    private static DeviceAllDataBean data;

    /**
     * Not a column: it stays null until setDeviceTypeVos or getDeviceTypeVos fills it.
     */
    private List<DeviceTypeIdBean> deviceTypeVos;  //设备类型列表

    @Column
    private int dataVersion;//设备信息版本号
    @Column
    private String userId;
    @Column
    private String appId;

    public static DeviceAllDataBean getData() {

        if (data == null) {
            synchronized (DeviceAllDataBean.class) {
                if (data == null) {

                    try {
                        // With several rows RANDOM() makes the chosen one arbitrary, and an empty
                        // table yields null; a failing query is swallowed, so null is returned and
                        // the next call tries again.
                        data = new Select().from(DeviceAllDataBean.class).orderBy("RANDOM()").executeSingle();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return data;
    }

    private List<DeviceTypeIdBean> items() {
        // Reads the DeviceTypeIdBean rows whose deviceAllDataBean column holds this row's id.
        return getMany(DeviceTypeIdBean.class, "deviceAllDataBean");
    }

    public void clear()
    {
        // Deletes all rows of the four tables whichever instance it is called on, starting with
        // products and ending with this table.
        new Delete().from(DeviceProductBean.class).execute();
        new Delete().from(DeviceBrandBean.class).execute();
        new Delete().from(DeviceTypeIdBean.class).execute();
        new Delete().from(DeviceAllDataBean.class).execute();

        // Without this reset getData would keep returning the deleted row.
        data = null;
    }

    public String getAppId() {
        return appId;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public List<DeviceTypeIdBean> getDeviceTypeVos() {
        // The first call queries and caches the list, so type rows saved later are not seen until
        // setDeviceTypeVos replaces it.
        if (deviceTypeVos == null)
            deviceTypeVos = items();
        return deviceTypeVos;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setDeviceTypeVos(List<DeviceTypeIdBean> deviceTypeVos) {
        this.deviceTypeVos = deviceTypeVos;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Reads the field directly, so the type list prints as null unless already loaded, and
        // printing runs no query.
        return "DeviceAllDataBean{" +
                "deviceTypeVos=" + deviceTypeVos +
                ", dataVersion=" + dataVersion +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }

    /**
     * The cached instance is shared with getData(); it is queried again when the cached row does
     * not belong to the given userId and app.
     */
    public static DeviceAllDataBean getData(String userId){
        if (!matches(data, userId)) {
            synchronized (DeviceAllDataBean.class) {
                // Checked again under the lock so a thread that waited here does not repeat a
                // query another thread has just run.
                if (!matches(data, userId)) {

                    try {
                        data = new Select().from(DeviceAllDataBean.class).where("userId = ?",userId).and("appId = ?", AppConstant.APPID).orderBy("RANDOM()").executeSingle();
                    } catch (Exception e) {

                    }
                }
            }
        }

        return data;
    }

    private static boolean matches(DeviceAllDataBean bean, String userId) {
        // A null userId never matches, so getData(null) runs the query on every call; appId is
        // compared as text with String.valueOf(AppConstant.APPID).
        return bean != null && userId != null && userId.equals(bean.userId)
                && String.valueOf(AppConstant.APPID).equals(bean.appId);
    }

}
