/*
 * Contract for objects that give their fields as one Android ContentValues row.
 */
package com.calsalio.udp.wifi.db;

import android.content.ContentValues;

public interface ContentValuesProvider<T> {
  ContentValues toContentValues();
}
