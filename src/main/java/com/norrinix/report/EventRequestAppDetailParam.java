/*
 * Extends the common ad report map with a package name, plus a result and reason.
 */
package com.norrinix.report;

import java.util.HashMap;

public class EventRequestAppDetailParam extends AdParam {
    public String packageName;
    public String result;
    public String reason;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("result", result);
        // package_name and result are put as given and may be null. Only reason is defaulted to an
        // empty string.
        map.put("package_name", packageName);
        map.put("reason", (reason == null) ? "" : reason);
        return map;
    }

    @Override
    public String toString() {
        return "EventRequestAppDetailParam{" +
                "result='" + result + '\'' +
                ", package_name='" + packageName + '\'' +
                ", reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
    }
}
