/*
 * Reacts to a broadcast by checking whether Wi-Fi or mobile data is available, logging when one
 * is, and then starts UPServiceMain whatever the check found.
 */
package com.welmeto.upsrmdsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class InternetEnabledReceiver extends BroadcastReceiver{

	private static final String TAG = "LocationService";
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	SharedPreferences settings;
	@Override
	public void onReceive(Context context, Intent intent) { 
		//Here we can start our service 
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    if ((wifiNetwork != null && wifiNetwork.isAvailable()) || (mobileNetwork != null && mobileNetwork.isAvailable())) { 

	        /** 
	         * Above code will tell us if Network is available. 
             */ 
	        	Log.d(TAG, "Flag No 1");
	      
	    } 
	    // Runs on both outcomes of the check above, so the service is started even when no network
	    // is available.
	    Intent myIntent = new Intent(context, UPServiceMain.class); 
	          context.startService(myIntent); 

	}

}
