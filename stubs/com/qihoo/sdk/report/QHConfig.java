/*
 * Stand-in for the Qihoo statistics SDK's configuration (com.qihoo.sdk.report.QHConfig), an outside
 * analytics service that is not served by any registry. Only the members the app calls; nothing is
 * sent.
 */
package com.qihoo.sdk.report;

import android.content.Context;

public class QHConfig {

    private QHConfig() {
    }

    public static void setDataBaseName(String name) {
    }

    public static void setReportServer(ReportServerAddress address) {
    }

    public static void setAppkey(Context context, String appkey) {
    }

    public static void setDataGatherSwitch(Context context, long flags) {
    }

    public static void setFileNameUseAppkey(boolean use) {
    }
}
