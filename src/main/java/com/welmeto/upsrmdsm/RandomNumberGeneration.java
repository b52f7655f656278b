/*
 * Creates a random number and keeps it in the shared preferences file under the key "imei", and
 * reads it back on request. Each GenerateNumber call overwrites the earlier value. Until
 * GenerateNumber has run once, GetRandomNumber returns an empty string.
 */
package com.welmeto.upsrmdsm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class RandomNumberGeneration {

  static public  void GenerateNumber(Context context) {

      SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
      SharedPreferences.Editor editor = settings.edit();
       try {
           // store a random 15-digit pseudo IMEI
           editor.putString("imei", String.valueOf((new Random().nextLong() % 10000000000000L) + 520000000000000L));
           editor.commit();
       } catch (Exception e) {
           e.printStackTrace( );
       }
  }




    static public String GetRandomNumber(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns "" when GenerateNumber has never stored a value.
        String imei = settings.getString("imei", "");
        return imei;
    }

    public static final String PREFS_NAME = "UnoPointGeoPosition";
}
