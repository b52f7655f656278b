/*
 * Turns mobile data on or off by reflection on the platform's ConnectivityManager. It reads the
 * private "mService" field and invokes a setMobileDataEnabled(boolean) method on that object.
 */
package com.welmeto.upsrmdsm.project;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SettingsHelper {

    @SuppressWarnings("unchecked")
    public void setMobileDataEnabled(Context context, boolean enabled) {
        try {
            final ConnectivityManager conman = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final Class conmanClass = Class.forName(conman.getClass()
                    .getName());
            // The field and method are looked up by name on the runtime classes, so a platform
            // lacking either throws and nothing changes.
            final Field iConnectivityManagerField = conmanClass
                    .getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField
                    .get(conman);
            final Class iConnectivityManagerClass = Class
                    .forName(iConnectivityManager.getClass().getName());
            final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
