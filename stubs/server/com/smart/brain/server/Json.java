/*
 * Part of the local web service (see LocalServer): builds the objects of a reply, keys in order.
 */
package com.smart.brain.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Json {

    /** obj("Key", value, "Key2", value2, ...) */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
