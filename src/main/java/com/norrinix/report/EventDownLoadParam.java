/*
 * Adds a download result and reason to the common ad report map.
 */
package com.norrinix.report;

import java.util.HashMap;

public class EventDownLoadParam extends AdParam{
    public String result;
    public String reason;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // Neither result nor reason is replaced when null here, so either key can map to a null
        // value.
        map.put("result", result);
        map.put("reason", reason);
        return map;
    }

    @Override
    public String toString() {
        return "EventDownLoadParam{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
    }
}
