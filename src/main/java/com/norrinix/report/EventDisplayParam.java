/*
 * Extends the common ad report map with a display result and its reason.
 */
package com.norrinix.report;

import java.util.HashMap;

public class EventDisplayParam extends AdParam {
    public String result;
    public String reason;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // result is put as it is and may be null, while a null reason is replaced by an empty
        // string.
        map.put("result", result);
        map.put("reason", (reason == null) ? "" : reason);
        return map;
    }

    @Override
    public String toString() {
        return "EventDisplayParam{" +
                "result='" + result + '\'' +
                "reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
    }
}
