/*
 * Adds the clicked position to the common ad fields when building a click event's report map.
 */
package com.norrinix.report;

import java.util.HashMap;

public class EventClickParam extends AdParam {
    public String clickPos;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // A missing click position is sent as an empty string rather than null.
        map.put("click_pos", (clickPos == null) ? "" : clickPos);
        return map;
    }

    @Override
    public String toString() {
        return "EventClickParam{" +
                "click_pos='" + clickPos + '\'' +
                ", " + super.toString() +
                '}';
    }
}
