/*
 * Holds one shared Gson configured for this module's JSON conversion. getInstance lazily creates
 * the singleton with double-checked locking, the constructor builds the Gson through getGson, and
 * every conversion method delegates to that instance.
 */
package com.calsalio.log.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonUtil {

    private Gson gson = null;
    private static GsonUtil instance;

    public GsonUtil() {
        if (gson == null)
            gson = getGson();
    }

    public static GsonUtil getInstance() {
        if (instance == null) {
            synchronized (GsonUtil.class) {
                if (instance == null) {
                    instance = new GsonUtil();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                        @Override
                        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                            // Writes whole-valued doubles as integers, e.g. 3.0 becomes 3 while
                            // 3.5 stays 3.5.
                            if (src == src.longValue())
                                return new JsonPrimitive(src.longValue());
                            return new JsonPrimitive(src);
                        }
                    })
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .serializeNulls()
                    .create();
        }
        return gson;
    }

    /**
     * 转成json
     */
    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public Map fromJsonToMap(String jsonString) {
        // The anonymous TypeToken subclass keeps the Map<String, Long> generic type at runtime, so
        // Gson knows the target value type.
        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();
        Map map = gson.fromJson(jsonString, type);
        return map;
    }

    public <T> T fromJson(String gsonString, Class<T> cls) {
        return gson.fromJson(gsonString, cls);
    }

    public <T> T fromJsonWithType(String gsonString, Type type) {
        return gson.fromJson(gsonString, type);
    }

}
