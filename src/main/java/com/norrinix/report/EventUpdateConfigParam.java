/*
 * Builds a config-update report from the common ad fields plus result and reason, then blanks the
 * ad-specific keys.
 */
package com.norrinix.report;

import java.util.HashMap;

public class EventUpdateConfigParam extends AdParam {
    public String result;
    public String reason;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("result", result);
        map.put("reason", (reason == null) ? "" : reason);
        // ad-specific fields are sent empty for config updates
        map.put("ad_posid", "");
        map.put("ad_source", "");
        map.put("adsense_posid", "");
        // These puts must come after super.toMap to take effect. For example, an adNum of 0
        // written by the base class as "0" becomes an empty string here.
        map.put("ad_num", "");
        return map;
    }

    @Override
    public String toString() {
        return "EventUpdateConfigParam{" +
                "result='" + result + '\'' +
                "reason='" + reason + '\'' +
                ", " + super.toString() +
                '}';
    }
}
