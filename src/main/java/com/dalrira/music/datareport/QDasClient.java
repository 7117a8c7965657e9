/*
 * Sets up a statistics reporting SDK once the service addresses are known. initQdas asks Router
 * for a map of service names to domains, and its callback reads the three qdas entries, configures
 * and starts the SDK through setConfig, then marks the client ready. Router may call back at once
 * on the caller's thread with cached data and again later on its worker thread after a refresh, so
 * setConfig can run more than once. isInited reports whether any callback has finished.
 */
package com.dalrira.music.datareport;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

import com.qihoo.sdk.qhdeviceid.QHDevice;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.ReportServerAddress;

import java.util.HashMap;

public class QDasClient {

    private final static String TAG = "[PatchSystem][Router]";
    private static QDasClient mInstance = null;
    /**
     * Becomes true only after setConfig has returned inside a Router callback, and is never set
     * back to false.
     */
    private boolean mAllowReport = false;

    public static QDasClient getInstance() {
        if (mInstance == null) {
            synchronized(QDasClient.class) {
                if (mInstance == null) {
                    mInstance = new QDasClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sets storage names, the report server built from the three Router values, the app key,
     * channel, logging and gather switch, and only then calls init. Any of server, encrypt or
     * config is null when the Router map has no entry for that key.
     */
    private void setConfig(Context context, String appkey, String server, String encrypt, String config) {
        //保存数据的文件，设置一个固定的文件名
        QHDevice.setDataBasePath("SysQS");
        QHConfig.setDataBaseName("SysQS");

        //custom reporter address
        ReportServerAddress address = new ReportServerAddress(server , encrypt, config);
        QHConfig.setReportServer(address);

        QHConfig.setAppkey(context, appkey);

        QHStatAgent.setChannel(context, getChannel());
        QHStatAgent.setLoggingEnabled(true);
        QHConfig.setDataGatherSwitch(context, 212351L);
        QHConfig.setFileNameUseAppkey(true);
        QHStatAgent.init(context);
        QHStatAgent.onError(context);
        QHStatAgent.survivalFeedback(context);
    }

    public void initQdas(final Context context, final String appkey) {
        try {
            // Router.load catches Throwable around its own synchronous work and callback calls, so
            // this catch mostly covers failures in getting the Router instance.
            Router.getInstance().load(context , new Router.responseCallBack() {
                @Override
                public void success(HashMap<String, String> maps) {
                    String server = maps.get("qdas_server");
                    String encrypt = maps.get("qdas_encrypt");
                    String config = maps.get("qdas_config");
                    setConfig(context, appkey, server, encrypt, config);
                    mAllowReport = true;
                }
            });
        } catch(Throwable t) {
            Log.e(TAG, "init QDas failed: " + t);
        }
    }

    public boolean isInited() {
        return mAllowReport;
    }

    private String getChannel() {
        // Falls back to the given default when the property is unset. The null check below turns a
        // null result into an empty string.
        String chn = SystemProperties.get("ro.vendor.channel.number", "360OS");
        Log.d(TAG, "getChannel channel=" + chn);
        if (null == chn) chn = "";
        return chn;
    }
}
