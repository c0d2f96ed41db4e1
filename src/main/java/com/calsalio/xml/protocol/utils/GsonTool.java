/*
 * Supplies one configured Gson and thin wrappers that turn objects into JSON and turn JSON back
 * into maps, classes or generic types. getInstance lazily creates the shared instance, whose
 * constructor builds the Gson through getGson, and every conversion method uses that Gson.
 */
package com.calsalio.xml.protocol.utils;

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

public class GsonTool {

	private Gson gson = null;

	private static GsonTool instance;

	public GsonTool() {
		gson = getGson();
	}

	public static GsonTool getInstance() {
		if (instance == null) {
			synchronized (GsonTool.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an instance.
				if (instance == null) {
					instance = new GsonTool();
				}
			}
		}
		return instance;
	}

	public Gson getGson() {
		if (gson == null) {
			// The modifier list replaces Gson's default exclusions, so final, transient and static
			// fields are all skipped, and serializeNulls writes null fields as explicit JSON
			// nulls.
			gson = new GsonBuilder()
					.registerTypeAdapter(Double.class,
							new JsonSerializer<Double>() {

								// Whole-number doubles are written without a fractional part
								@Override
								public JsonElement serialize(Double src,
															 Type typeOfSrc,
															 JsonSerializationContext context) {
									// 3.0 equals its long value 3 and is written as 3, while 2.5,
									// or 1e20 (whose longValue clamps to Long.MAX_VALUE), stays a
									// plain number.
									if (src == src.longValue())
										return new JsonPrimitive(src.longValue());
									return new JsonPrimitive(src);
								}
							})
					.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
					.serializeNulls().create();
		}
		return gson;
	}

	public String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public Map fromJsonToMap(String json) {
		// Values are read as Long, so {"a":5} gives a=5, while a fractional value such as 1.5
		// makes Gson throw.
		Type type = new TypeToken<Map<String, Long>>() {
		}.getType();
		return gson.fromJson(json, type);
	}

	public <T> T fromJsonToClass(String json, Class<T> t) {
		return gson.fromJson(json, t);
	}

	public <T> T fromJsonToType(String json, Type t) {
		return gson.fromJson(json, t);
	}

}
