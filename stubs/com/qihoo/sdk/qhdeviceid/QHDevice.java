/*
 * Stand-in for the Qihoo device-id SDK (com.qihoo.sdk.qhdeviceid.QHDevice), part of an outside
 * analytics service that is not served by any registry. Only the member the app calls.
 */
package com.qihoo.sdk.qhdeviceid;

public class QHDevice {

    private QHDevice() {
    }

    public static void setDataBasePath(String path) {
    }
}
