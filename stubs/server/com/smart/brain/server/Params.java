/*
 * Part of the local web service (see LocalServer): the parameters of one call, looked up by name
 * without regard to case, under any of the names given.
 */
package com.smart.brain.server;

import java.util.TreeMap;

public class Params extends TreeMap<String, String> {

    public Params() {
        super(String.CASE_INSENSITIVE_ORDER);
    }

    /** the first of these names that was sent; fails when none was */
    public String str(String... names) {
        for (String name : names) {
            String v = get(name);
            if (v != null) {
                return v;
            }
        }
        throw new Fail("Missing parameter: " + names[0]);
    }

    public int integer(String... names) {
        try {
            return Integer.parseInt(str(names).trim());
        } catch (NumberFormatException e) {
            throw new Fail("Not a number: " + names[0]);
        }
    }

    /** a time sent by the app (TimeUtil.date2UTC), as epoch milliseconds */
    public long time(String... names) {
        return Times.parse(str(names));
    }
}
