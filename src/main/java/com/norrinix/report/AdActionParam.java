package com.norrinix.report;

import java.util.HashMap;

/**
 * Action report; adds the action type to the base ad fields.
 */
public class AdActionParam extends AdParam {
    public String actionType;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // A null actionType is sent as an empty string.
        map.put(TrackKeys.AD_ACTION_TYPE_RESP, (actionType == null) ? "" : actionType);
        return map;
    }
}
