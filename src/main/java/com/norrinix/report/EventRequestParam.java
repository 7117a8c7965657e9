/*
 * Adds a request result and reason to the common ad report map, sending a null reason as an empty
 * string.
 */
package com.norrinix.report;

import java.util.HashMap;

public class EventRequestParam extends AdParam{
    public String result;
    public String reason;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // result is not defaulted, so a null result is stored as a null value under its key.
        map.put("result", result);
        map.put("reason", (reason == null) ? "" : reason);
        return map;
    }

    @Override
    public String toString() {
        return "EventRequestParam{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
    }
}
