package com.welmeto.upsrmdsm;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * Distance of a new fix from the last kept position. Screens keep a fix (as LastLat/LastLon) only
 * when it lies more than 250 m away.
 */
public class LatLonApproximity {
    public static final String PREFS_NAME = "UnoPointGeoPosition";

    /**
     * Returns the metres from the stored LastLat/LastLon (0,0 when none is stored) to lat/lon.
     * Throws NumberFormatException when a value does not parse.
     */
    public static double CalculateDistance(String lat, String lon, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        double l_dLastLat = Double.parseDouble(settings.getString("LastLat", "0"));
        double l_dLastLon = Double.parseDouble(settings.getString("LastLon", "0"));
        float[] l_fResults = new float[1];
        Location.distanceBetween(l_dLastLat, l_dLastLon,
                Double.parseDouble(lat), Double.parseDouble(lon), l_fResults);
        return l_fResults[0];
    }
}
