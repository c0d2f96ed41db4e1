/*
 * Persists one device catalogue root through ActiveAndroid, holding a data version plus user and
 * app ids, and keeps one loaded row in a static cache. Its child DevTypeIdBean rows are fetched
 * lazily with getMany on their devallbean column, and DevBrandBean and DevProductBean rows hang
 * below those. The getData overloads fill the cache once under a class lock. clear wipes all four
 * tables, child tables first, then drops the cache so the next getData reads the database again.
 */
package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.calsalio.basic.constact.AppConstant;

import java.io.Serializable;
import java.util.List;

@Table(name = "devallbean")
public class DevAllBean extends Model implements Serializable {
    /**
     * Shared by both getData overloads and reset only by clear, so whichever overload loads first
     * decides the cached row.
     */
    public static DevAllBean data;

    @Column
    private int dataVersion;
    /**
     * Not a column, so it is null on a row read from the table until getDeviceTypeVos fills it
     * from the child table.
     */
    private List<DevTypeIdBean> deviceTypeVos;
    @Column
    private String userId;
    @Column
    private String appId;

    public static DevAllBean getData() {
        if (data == null) {
            synchronized (DevAllBean.class) {
                if (data == null) {
                    try {
                        // RANDOM() with executeSingle picks one row at random when several exist;
                        // if the query throws, data stays null and the next call queries again.
                        data = new Select().from(DevAllBean.class).orderBy("RANDOM()").executeSingle();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return data;
    }

    private List<DevTypeIdBean> items() {
        // getMany selects DevTypeIdBean rows whose devallbean column holds this row's id, which
        // ties the children to this root.
        List<DevTypeIdBean> devTypeIdBeans = getMany(DevTypeIdBean.class, "devallbean");
        return devTypeIdBeans;
    }
    public void clear(){
        new Delete().from(DevProductBean.class).execute();
        new Delete().from(DevBrandBean.class).execute();
        new Delete().from(DevTypeIdBean.class).execute();
        new Delete().from(DevAllBean.class).execute();
        // The static cache is dropped even though clear runs on an instance, so every holder of
        // getData sees a fresh load afterwards.
        data = null;
    }

    public String getAppId() {
        return appId;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public List<DevTypeIdBean> getDeviceTypeVos() {
        if (deviceTypeVos == null) {
            deviceTypeVos = items();
        }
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

    public void setDeviceTypeVos(List<DevTypeIdBean> deviceTypeVos) {
        this.deviceTypeVos = deviceTypeVos;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "DevAllBean{" +
                "deviceTypeVos=" + deviceTypeVos +
                ", dataVersion=" + dataVersion +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }

    public static DevAllBean getData(String userId) {
        if (data == null) {
            synchronized (DevAllBean.class) {
                if (data == null) {
                    try {
                        // Filters by userId and the app constant, but once data is set by either
                        // overload it is returned without checking userId.
                        data = new Select().from(DevAllBean.class).where("userId = ?", userId).and("appId = ?", AppConstant.APPID).orderBy("RANDOM()").executeSingle();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return data;
    }
}
