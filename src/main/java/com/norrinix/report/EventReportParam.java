/*
 * Builds the report map and debug string for a reported action. It adds an optional action type,
 * plus result and reason, to the common ad fields.
 */
package com.norrinix.report;

import android.text.TextUtils;

import java.util.HashMap;

public class EventReportParam extends AdParam {
    public String actType;
    public String result;
    public String reason;

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        // act_type is added only when actType is neither null nor empty, so otherwise the key is
        // absent rather than present and empty.
        if (!TextUtils.isEmpty(actType)) {
            map.put("act_type", actType);
        }
        map.put("result", result);
        map.put("reason", (reason == null) ? "" : reason);
        return map;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EventReportParam{");
        // The same emptiness check keeps act_type out of the debug string when it is unset.
        if (!TextUtils.isEmpty(actType)) {
            builder.append("act_type").append('=').append('\'').append(actType).append('\'');
        }
        builder.append("result").append('=').append('\'').append(result).append('\'')
            .append("reason").append('=').append('\'').append(reason).append('\'')
            .append(", ").append(super.toString())
            .append('}');
        return builder.toString();
    }
}
