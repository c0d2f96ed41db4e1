/*
 * Callback that receives a JSONArray result and an Exception together.
 */
package com.meltezo.thirdoauth.inter;

import org.json.JSONArray;

public interface JsonArrayCallback {
    void onResult(JSONArray jsonArray, Exception exception);
}
