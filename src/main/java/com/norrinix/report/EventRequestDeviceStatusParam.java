/*
 * Carries a result and reason on top of the common ad fields. The helper methods set result to
 * fixed values before toMap writes them out.
 */
package com.norrinix.report;

import java.util.HashMap;

public class EventRequestDeviceStatusParam extends AdParam {
    public String result;
    public String reason;

    /**
     * Only result changes here. A reason set by an earlier markFailed stays in place and is still
     * sent by toMap.
     */
    public void markOk() {
        result = "ok";
    }

    public void markFailed(String reason) {
        result = "failed";
        this.reason = reason;
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("result", result);
        map.put("reason", (reason == null) ? "" : reason);
        return map;
    }

    @Override
    public String toString() {
        return "EventRequestDeviceStatusParam{" +
                "result='" + result + '\'' +
                ", reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
    }
}
