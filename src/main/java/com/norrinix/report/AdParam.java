/*
 * Holds the fields shared by ad reporting events and flattens them into a string map keyed by
 * report field names. Each event subclass starts from super.toMap and then adds or overrides its
 * own keys. toString gives a readable dump of the same fields.
 */
package com.norrinix.report;

import com.norrinix.ad.AdInfo;

import java.util.HashMap;

class AdParam {
    public String appPkg;
    public int appId;
    public int adNum;
    public String posId;
    public String adsensePosId;
    public String adSource;
    public AdInfo adSourceHolder;
    public String extraDesc;
    public String extraInfo;

    /**
     * appId and adNum are always converted with String.valueOf, so an unset int is sent as "0".
     * The string fields are put as they are, so a key can map to a null value.
     */
    HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_pkg", appPkg);
        map.put("ad_appid", String.valueOf(appId));
        map.put("ad_num", String.valueOf(adNum));
        map.put("ad_posid", posId);
        map.put("adsense_posid", adsensePosId);
        // ad_source uses the explicit adSource first, then the holder's getAdSource(), and
        // otherwise an empty string. For example, with adSource null and a holder returning "X",
        // the value sent is "X".
        map.put("ad_source", (adSource != null) ?
                adSource : ((adSourceHolder != null) ? adSourceHolder.getAdSource() : ""));
        return map;
    }

    @Override
    public String toString() {
        return "AdParam{" +
                " app_pkg='" + appPkg + '\'' +
                ",ad_appid='" + appId + '\'' +
                " ad_num='" + adNum + '\'' +
                " ad_posid='" + posId + '\'' +
                " adsense_posid='" + adsensePosId + '\'' +
                " ad_source='" + adSource + '\'' +
                '}';
    }
}
