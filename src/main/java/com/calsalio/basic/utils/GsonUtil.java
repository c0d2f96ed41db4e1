/*
 * Holds one configured Gson for the app and wraps toJson and fromJson on it; getInstance creates
 * the instance lazily with double-checked locking. The builder adds a Double serialiser so whole
 * numbers print without ".0", and it writes null fields. It also leaves out fields marked final,
 * transient or static. Parsing uses the same Gson, so those fields are not filled on read either.
 */
package com.calsalio.basic.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * The shared Gson of the app: whole-valued doubles are written as integers, nulls are written,
 * and final, transient and static fields are skipped.
 */
public class GsonUtil {

    /**
     * volatile so that a thread passing the unlocked null check never sees a partly built
     * instance.
     */
    private static volatile GsonUtil instance;

    private final Gson gson;

    public GsonUtil() {
        gson = new GsonBuilder()
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    @Override
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        if (src == null) {
                            return null;
                        }
                        // Only finite whole values become longs: 3.0 prints as 3, 2.5 stays 2.5,
                        // and NaN or infinity keep the Double form.
                        if (!src.isInfinite() && !src.isNaN() && src == Math.rint(src)) {
                            return new JsonPrimitive(src.longValue());
                        }
                        return new JsonPrimitive(src);
                    }
                })
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();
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
        return gson;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * For generic targets such as a list of some class, where a Class cannot carry the element
     * type.
     */
    public <T> T toObject(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
