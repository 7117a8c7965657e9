/*
 * Stand-in for the Qihoo statistics SDK's report server address
 * (com.qihoo.sdk.report.ReportServerAddress), an outside analytics service that is not served by
 * any registry. Only the constructor the app calls; nothing is sent.
 */
package com.qihoo.sdk.report;

public class ReportServerAddress {

    public ReportServerAddress(String server, String encrypt, String config) {
    }
}
