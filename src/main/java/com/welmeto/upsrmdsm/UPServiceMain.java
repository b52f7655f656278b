package com.welmeto.upsrmdsm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.welmeto.upsrmdsm.project.SettingsHelper;

import java.util.Calendar;

public class UPServiceMain extends Service  {
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    SharedPreferences settings;
    String l_strSyncCompleted = "";
    String l_strNetworkState = "";
    boolean l_blnNetworkState;
    public static final   String app_version ="1";

    // Main UP Service
    private static final String TAG = "UPService";
    /**
     * 600000 ms is 10 minutes, despite the name.
     */
    private static final long HOUR_IN_MILLISECOND = (long) 600000; // 10 min
    /**
     * 540000 ms is 9 minutes.
     */
    private static final long HOUR_IN_MILLISECOND_ForLocation = (long) 540000; // 9 min

    @Override
    public void onCreate() {
        super.onCreate();
        // Create the Shared Preference
        settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);





    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences.Editor editor =settings.edit();
        Log.d(TAG, "UPServiceMain Started");


        SharedPreferences shd_settings = getSharedPreferences(PREFS_NAME, 0);
        String l_strRegisterStatus =shd_settings.getString("RegisterStatus","");
        String startHours = shd_settings.getString("StartHour","7");
        String EndHours = shd_settings.getString("EndHour","22");
        // An empty StartHour resets both bounds, even when EndHour holds a value.
        if (startHours.equals(""))
        {
            startHours ="7";
            EndHours ="22";
        }
        Log.d(TAG, "StartHour:" + startHours);
        Log.d(TAG, "EndHour:" + EndHours);

        //--- chech whether the application has been registered--//
        if (l_strRegisterStatus.equals("Registered")) {

        }
        else {
            // The stop triggers onDestroy, which schedules another start in two minutes, so
            // unregistered devices keep being checked.
            stopSelf();
            return(Service.START_STICKY);
        }


        Calendar rightNow = Calendar.getInstance();
        int hourOfDay = rightNow.get(Calendar.HOUR_OF_DAY);
        int intStartHours =0;
        int intEndHours =0;
        try {
            intStartHours = Integer.valueOf(startHours);
            intEndHours = Integer.valueOf(EndHours);
        }
        catch (Exception E) {

        }


        // Both bounds are inclusive, so the defaults 7 and 22 run from 07:00 through 22:59. A
        // bound that fails to parse stays 0.
        if((hourOfDay >= intStartHours) && (hourOfDay <= intEndHours))
        {

            //---check whether has internet or not??
            if (isNetworkAvailable()) {
                Log.d(TAG, "NetworkAvailable: YES");
                long currentTime = System.currentTimeMillis();
                long lastUpdated = Long.valueOf(shd_settings.getString("LastLocationPollTime","0"));

                startService(new Intent(this, UPServerSyncService.class));
                startService(new Intent(this, UPAlertsServiceforNotify.class));
               // A missing LastLocationPollTime reads as 0, so the first pass always starts the
               // location service.
               if ((currentTime - lastUpdated) >= HOUR_IN_MILLISECOND_ForLocation) {
                   startService(new Intent(this, UPLocationService.class));
               }

               startService(new Intent(this, UPAlertsService.class));
                try {
                    startService(new Intent(this, UPServiceForTicketSummary.class));
                }
                catch (Exception E) {
                    E.printStackTrace();
                }

                // The offline branch measures its 10-minute gap from this time.
                editor.putString("LastTicketPollTime",String.valueOf(currentTime));
                    editor.commit();


            }
            // if Not Network Available
            else {
                Log.d(TAG, "NetworkAvailable: Not");
                // Enable the Internet
                long currentTime = System.currentTimeMillis();
                long lastUpdated = Long.valueOf(shd_settings.getString("LastTicketPollTime","0"));
                // Example: 12 minutes since the last online pass gives 720000 ≥ 600000, so mobile
                // data is switched on.
                if ((currentTime - lastUpdated) >= HOUR_IN_MILLISECOND) {
                    l_blnNetworkState =false;
                    editor.putString("NetworkState","false");
                    editor.putString("SyncCompleted","No");
                    editor.commit();


                    SettingsHelper p = new SettingsHelper();
                    p.setMobileDataEnabled(this, true);
                    Log.d(TAG, "*****************************************************************Data/Internet Enabled");
                }



            }
        }
        else {
            Log.d(TAG, "Sleeping Now");
            // This returns without stopSelf, so onDestroy and its restart alarm do not run here.
            return(Service.START_STICKY);
        }
        Log.d(TAG, "NetworkState:" +l_strNetworkState);



        stopSelf();
        return(Service.START_STICKY);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }
    @Override
    public void onDestroy() {
        // Restart this service again in two minutes
        AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
        // 1000 * 120 is 120000 ms, two minutes. RTC_WAKEUP wakes the device, and the same
        // PendingIntent replaces any earlier pending alarm.
        alarm.set(
                alarm.RTC_WAKEUP,
                System.currentTimeMillis() + (1000 * 120),
                PendingIntent.getService(this, 0, new Intent(this, UPServiceMain.class), 0)
        );
    }

}
