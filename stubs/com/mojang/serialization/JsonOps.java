// Replacement for Mojang's DataFixerUpper JsonOps: small working version written for this project.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** DynamicOps over gson's JSON tree. */
public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    public JsonElement createList(List<JsonElement> values) {
        JsonArray out = new JsonArray();
        values.forEach(out::add);
        return out;
    }

    public JsonElement createMap(Map<String, JsonElement> values) {
        JsonObject out = new JsonObject();
        values.forEach(out::add);
        return out;
    }

    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : notA("string", input);
    }

    /**
     * A boolean is not read as a number here, unlike DataFixerUpper's JsonOps, which gives 1 or 0
     * for it.
     */
    public DataResult<Number> getNumberValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : notA("number", input);
    }

    /**
     * Numbers are not read as booleans here, unlike DataFixerUpper's JsonOps, which takes non-zero
     * as true.
     */
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isBoolean() ? DataResult.success(p.getAsBoolean()) : notA("boolean", input);
    }

    public DataResult<List<JsonElement>> getList(JsonElement input) {
        return input instanceof JsonArray a ? DataResult.success(new ArrayList<>(a.asList())) : notA("list", input);
    }

    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        return input instanceof JsonObject o ? DataResult.success(new LinkedHashMap<>(o.asMap())) : notA("map", input);
    }

    private static <R> DataResult<R> notA(String kind, JsonElement input) {
        return DataResult.error(() -> "Not a " + kind + ": " + input);
    }
}
