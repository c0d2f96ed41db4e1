/*
 * Callback receiving a JSONArray response with an exception; queryDevices uses it.
 */
package com.meltezo.yunmi;

import org.json.JSONArray;

public interface JsonArrayCallback {
    void onResult(JSONArray resp, Exception ex);
}
