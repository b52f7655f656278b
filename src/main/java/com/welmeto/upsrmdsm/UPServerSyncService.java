package com.welmeto.upsrmdsm;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.welmeto.upsrmdsm.project.SettingsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background position sync of the service mode: sends the unsynced rows of unogeopositionlog_ugpl
 * to the server, marks the rows it confirms, stores the tracking hours it returns, then stops.
 */
public class UPServerSyncService extends Service {
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    private static final String TAG = "LocationService";
    SharedPreferences settings;
    String server_ipname = "";
    String app_version = "";

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        server_ipname = settings.getString("CustUrl", "");
        app_version = settings.getString("Appver", "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SyncLocation();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Sends at most 20 unsynced rows as {"results":[{"logid",...,"devicets"}]}, possibly empty
    public void SyncLocation() {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("imei", "" + RandomNumberGeneration.GetRandomNumber(this));
        hm.put("ver", app_version);
        hm.put("action", "sync");
        try {
            JSONArray jsonArray = new JSONArray();
            for (PositionLog rc : new DatabaseHandler(this).getAllRecords()) {
                JSONObject jo = new JSONObject();
                jo.put("logid", String.valueOf(rc.getID()));
                jo.put("lat", rc.get_strLat());
                jo.put("lon", rc.get_strLon());
                jo.put("accuracy", rc.get_strAccuracy());
                jo.put("altitude", rc.get_strAltitude());
                jo.put("elapsedtime", rc.get_strElapsedTime());
                jo.put("provider", rc.get_strProvider());
                jo.put("devicets", rc.get_strTimeStamp());
                jsonArray.put(jo);
            }
            JSONObject jsnObj = new JSONObject();
            jsnObj.put("results", jsonArray);
            hm.put("Json", jsnObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new LocationSyncASyncTask().execute(hm);
    }

    private class LocationSyncASyncTask extends AsyncTask<HashMap<String, String>, Integer, String> {

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            String tmpresult = "";
            try {
                tmpresult = new CommonUtils().postForm(server_ipname + "/GeoLocRegV2Action.do", params[0], 15 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // As in the menu's sync: the last entry's Reply decides, Logid comes from the last
            // "success" entry, and the hours sit at the top level.
            String strStartHour = "";
            String strEndHour = "";
            String strReply = "";
            String strLog_ID = "";
            try {
                JSONObject jsonObj = new JSONObject(tmpresult);
                JSONArray jsonArray = jsonObj.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    strReply = jo.getString("Reply");
                    if (strReply.equals("success"))
                        strLog_ID = jo.getString("Logid");
                    strStartHour = jsonObj.getString("StartHour");
                    strEndHour = jsonObj.getString("EndHour");
                }
            } catch (Exception e) {
                // keep the values read so far
            }

            if (strReply.equals("success")) {
                // Logid is one id or a comma list such as "12,13,20"
                if (!strLog_ID.equals("")) {
                    DatabaseHandler db = new DatabaseHandler(UPServerSyncService.this);
                    for (String id : strLog_ID.split(",")) {
                        db.updateServerSyncFlag(Integer.parseInt(id));
                    }
                }
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("LastServerUpdateTS", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                editor.putString("StartHour", strStartHour);
                editor.putString("EndHour", strEndHour);
                editor.commit();
            }
            return strReply;
        }

        @Override
        protected void onPostExecute(String strReply) {
            SharedPreferences.Editor editor = settings.edit();
            if (strReply.equals("Unregister") || strReply.equals("UpdateApp")) {
                editor.putString("RegisterStatus", "UnRegistered");
            }
            // Mobile data that UPServiceMain switched on for this sync goes off again
            if (settings.getString("NetworkState", "NA").equals("false")) {
                Log.d(TAG, "Disabling Internet for Maintaining State");
                new SettingsHelper().setMobileDataEnabled(UPServerSyncService.this, false);
            }
            editor.putString("SyncCompleted", "Yes");
            editor.putString("NetworkState", "NA");
            editor.commit();
            stopSelf();
        }
    }
}
