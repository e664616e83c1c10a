// Replacement for Mojang's DataFixerUpper DynamicOps: small working version written for this project.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * A serialized form T (a JSON element, an NBT tag) that codecs read and write through.
 * An implementation provides all eleven methods below and nothing else:
 * create* build a T; get* read one back, giving an error DataResult when T is not of that kind.
 * Numbers arrive boxed as the codec's own type (Integer, Long, Float, Double, Byte, Short), so an
 * implementation may pick its tag kind from the box. Maps are keyed by strings, in order.
 */
public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
