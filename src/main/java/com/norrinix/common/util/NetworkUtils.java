package com.norrinix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * The type of the active network plus one (ConnectivityManager.TYPE_MOBILE is 0), or 0 when
     * there is no connected network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both give 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A connected Wi-Fi network (TYPE_WIFI, 1) gives 2. A network that is still connecting
        // gives 0.
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }
}
