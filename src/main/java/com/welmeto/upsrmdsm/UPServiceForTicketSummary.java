package com.welmeto.upsrmdsm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that fetches the ticket summary from the server and replaces the local
 * ticketsummarymst_tsm rows with it.
 */
public class UPServiceForTicketSummary extends Service  {

    public static final String PREFS_NAME = "UnoPointGeoPosition";
   String l_strServerReply ="";
    int l_intLastLogIDForSync = 0;
    String server_ipname = "";
    String app_version = "";
    String app_name = "";
    SharedPreferences settings;
    String l_strSyncCompleted="";
    String l_strNetworkState="";

    boolean l_blnNetworkState;
    protected Context context;

    private static final String TAG = "LocationService";
    @Override
    public void onCreate() {
        super.onCreate();
        // Create the Shared Preference
        settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        SharedPreferences shd_settings = getSharedPreferences(PREFS_NAME, 0);
        // Initialize Server IP name
        try {
            // A missing CustUrl leaves the request URL as "/EngineerActivity.do", which fails to
            // parse, so the sync then changes no rows.
            server_ipname = shd_settings.getString("CustUrl","");
            app_version = shd_settings.getString("Appver","");
        } catch (Exception e) {}
        app_name=this.getString(R.string.app_name);
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SyncTickets();

        // 1 is START_STICKY, and every start command runs a new sync.
        return 1;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Ticket Summary Sync in the back ground
    public void SyncTickets() {
        String imeinumber = "";
        String l_intRandonNumber = "";

        l_intRandonNumber = RandomNumberGeneration.GetRandomNumber(this);
        // The "imei" field carries the number from RandomNumberGeneration, sent as decimal text.
        imeinumber = "" + l_intRandonNumber;
        // set the variable
        HashMap hm = new HashMap();
        hm.put("imei", imeinumber);
        hm.put("ver", app_version);
        hm.put("action", "mobiledevice");



        UPServiceForTicketSummary.TicketSyncAsyncTask loginAsyncTask = new UPServiceForTicketSummary.TicketSyncAsyncTask();
        loginAsyncTask.execute(hm);

    }
    private class TicketSyncAsyncTask extends AsyncTask<HashMap,Integer,Double> {
        String m_strIMEI ="";
        String m_strPanelID ="";
        int myProgress;

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap... params) {
            postData(params[0]);
            return null;
        }

        protected void onPostExecute(Double result){
            // postData leaves the server's Reply in l_strServerReply, or "" when there is none.
            TicketSyncReplyAction(l_strServerReply);
        }
        protected void onProgressUpdate(Integer... progress){
        }

        public void postData(HashMap Values) {
            String ticketurl = server_ipname + "/EngineerActivity.do";
            String result = "";
            try {
                URL url1 = new URL(ticketurl);
                HttpsURLConnection conn = (HttpsURLConnection)url1.openConnection();

                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(context.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Connect and read each time out after 15 s, and the failure is caught below with
                // result still empty.
                conn.setReadTimeout(15000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(Values));
                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        result+=line;
                    }
                    br.close();
                }
                else {
                    // A non-200 reply leaves result empty, so the JSON parse below throws and the
                    // stored rows stay as they were.
                    result="";

                }
                conn.disconnect();



            } catch (Exception e) {
                e.printStackTrace();
            }
            // Parse the Result
            String l_strReply = "";
            try {
                JSONObject jsonObj = new JSONObject(result);
                l_strReply = jsonObj.optString("Reply");

                JSONArray resultarray = jsonObj.getJSONArray("result");

                // Rows are deleted only after a "result" array has parsed. A row missing any of
                // the seven keys throws and ends the loop, so only the rows before it are kept.
                DeleteFromDB();
                for (int i =0; i < resultarray.length(); i++){
                    addRecordToDB("" +resultarray.getJSONObject(i).getString("IncType_d"),
                            "" +resultarray.getJSONObject(i).getString("Open_d"),
                            "" +resultarray.getJSONObject(i).getString("Pause_d"),
                            "" + resultarray.getJSONObject(i).getString("Close_d"),
                            "" +resultarray.getJSONObject(i).getString("Open_m"),
                            "" +resultarray.getJSONObject(i).getString("Pause_m"),
                            "" +resultarray.getJSONObject(i).getString("Close_m"));


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The server reply is always set, "" when the reply held none
            l_strServerReply = l_strReply;
        }
    }

    /**
     * This runs on every attempt, whether or not the fetch worked, so LastTicketRefresh is the
     * time of the last attempt.
     */
    public void TicketSyncReplyAction(String r_strMessage) {


        SharedPreferences.Editor editor = settings.edit();

        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            editor.putString("LastTicketRefresh",dateformat.format(date));
            editor.commit();
        }catch (Exception e) {

        }


        // Apply the messages
        if (r_strMessage.equals(""))
            r_strMessage = "Error Connecting Server, Check internet connection";
        // Both "UpdateApp" and "Unregister" set RegisterStatus away from "Registered", and
        // UPServiceMain then stops at its registration check.
        if (r_strMessage.equals("UpdateApp")) {
            // If Update Apps required then unset the register status

            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            r_strMessage = "Please Update Application";
        }
        if (r_strMessage.equals("Unregister")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();

        }


    }
    public float addRecordToDB(String incType, String opend, String paused, String closed, String openm, String pausem, String closem) {



        // A new database helper is opened for each row.
        SQLConDashBoardView db = new SQLConDashBoardView(this);
        db.open();

        db.addRecord(new DashBoardView(incType, opend, paused, closed,openm,pausem,closem),"ticketsummarymst_tsm");
        db.close();

        return 0;
    }
    public float DeleteFromDB() {
        SQLConTicketView db = new SQLConTicketView(this);
        db.open();

        db.deleteAllRecords("ticketsummarymst_tsm");
        db.close();



        return 0;
    }

    /**
     * Builds a form body such as "action=mobiledevice&ver=1", with keys and values URL-encoded as
     * UTF-8. Pair order follows HashMap iteration, not insertion.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
