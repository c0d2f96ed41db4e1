package com.calsalio.udp.wifi.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of the protocolxml table: a product's protocol XML (base64) with its version date.
 */
public class DeviceProtocolModel extends AbstractModel<DeviceProtocolModel> {

    public static final String[] COLUMNS = {"_id", "productId", "protocolDate", "protocolId", "base64data", "update_time"};

    private long id;
    private int productId;
    private String protocolDate;
    private String protocolId;
    private String base64data;
    private String updateTime;

    /** Reads the current row of a cursor queried with {@link #COLUMNS}. */
    public static DeviceProtocolModel fromCursor(Cursor cursor) {
        DeviceProtocolModel m = new DeviceProtocolModel();
        m.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        m.productId = cursor.getInt(cursor.getColumnIndexOrThrow("productId"));
        m.protocolDate = cursor.getString(cursor.getColumnIndexOrThrow("protocolDate"));
        m.protocolId = cursor.getString(cursor.getColumnIndexOrThrow("protocolId"));
        m.base64data = cursor.getString(cursor.getColumnIndexOrThrow("base64data"));
        m.updateTime = cursor.getString(cursor.getColumnIndexOrThrow("update_time"));
        return m;
    }

    /** The columns to write; the row id is left to the database. */
    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("productId", productId);
        v.put("protocolDate", protocolDate);
        v.put("protocolId", protocolId);
        v.put("base64data", base64data);
        v.put("update_time", updateTime != null ? updateTime : String.valueOf(System.currentTimeMillis()));
        return v;
    }

    public long getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProtocolDate() {
        return protocolDate;
    }

    public void setProtocolDate(String protocolDate) {
        this.protocolDate = protocolDate;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getBase64data() {
        return base64data;
    }

    public void setBase64data(String base64data) {
        this.base64data = base64data;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
