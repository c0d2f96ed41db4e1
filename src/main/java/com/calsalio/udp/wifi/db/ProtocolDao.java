/*
 * Stores and looks up device protocol records in the protocolxml table, keyed by product id,
 * through the one shared database from ProtocolDbHelper. save wraps saveModel in a transaction.
 * saveModel inserts when findByProductId finds no row and otherwise calls update, which opens its
 * own transaction nested inside the outer one.
 */
package com.calsalio.udp.wifi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ProtocolDao {
  private SQLiteDatabase database;

  public ProtocolDao(Context context) {
    database= ProtocolDbHelper.getDatabase(context);
  }

  /**
   * 根据产品标识获取协议的xml数据
   * @param productId 产品标识
   * @return DeviceProtocolModel 为空时表示没有该协议类型
   */
  public DeviceProtocolModel findByProductId(int productId) {
    String[] id = {String.valueOf(productId)};
    Cursor cursor =database.query("protocolxml",DeviceProtocolModel.COLUMNS,"productId = ?",id,null,null,null);
    DeviceProtocolModel model =null;
    // Only the first matching row is read, and null is returned when no row matches.
    if (cursor.moveToFirst()){
      model=DeviceProtocolModel.fromCursor(cursor);
    }
    cursor.close();
    return model;
  }

  public boolean save(DeviceProtocolModel deviceProtocolModel) {
    boolean success;
    try{
      database.beginTransaction();
      success = saveModel(deviceProtocolModel);
      if (success) {
        // Commits only when saveModel reported success; otherwise endTransaction rolls the work
        // back.
        database.setTransactionSuccessful();
      }
    } finally {
      database.endTransaction();
    }
    return success;
  }

  public boolean saveModel(DeviceProtocolModel model) {
    boolean success;
    // This lookup keeps one row per product, because the table does not declare productId unique.
    if (findByProductId(model.getProductId()) == null) {
      // insert returns -1 on failure, so any other row id counts as success.
      success =database.insert("protocolxml",null, model.toContentValues()) != -1;
    } else {
      success =update(model) !=-1;
    }
    return success;
  }

  public int update(DeviceProtocolModel model) {
    int updateRows;
    try {
      database.beginTransaction();
      String whereClause = "productId = ?";
      String[] whereArgs = new String[] {String.valueOf(model.getProductId())};
      updateRows = database.update("protocolxml", model.toContentValues(), whereClause, whereArgs);
      if (updateRows != -1) {
        database.setTransactionSuccessful();
      }
    } finally {
      database.endTransaction();
    }
    return updateRows;
  }
}
