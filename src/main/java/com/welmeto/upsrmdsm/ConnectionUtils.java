package com.welmeto.upsrmdsm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screens whether the device has a connected network before they send a request.
 */
public class ConnectionUtils {
    private final Context context;

    private ConnectionUtils(Context context) {
        this.context = context;
    }

    public static ConnectionUtils getInstance(Context context) {
        return new ConnectionUtils(context);
    }

    /**
     * Checks only that a network is connected, not that the server is reachable.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
