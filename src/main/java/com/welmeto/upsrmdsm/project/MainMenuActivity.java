/*
 * Menu screen that opens other activities from button handlers, shows a connection-status icon
 * after a timed GET against the saved project server, and shows or hides a group of dashboard
 * buttons based on a flag returned by the server. onCreate reads the server base URL and app
 * version from the preferences file named by PREFS_NAME, and both network tasks build their URLs
 * by appending a path to that base. ConnectionChecker times a request on a background thread. Its
 * onPostExecute then turns the elapsed time into a speed label and passes the reply and label to
 * updateInternetConnectionIcon, which also dismisses the dialog that onClickCheckConnection
 * showed. GetMastersDataAsyncTask posts form data, keeps the last "flag" from the JSON reply in
 * the activity field and in preferences, and ServerReplyAction uses that flag to pick which
 * buttons are visible. The three dashboard handlers open a shared web view activity only when the
 * device reports an active connection.
 */
package com.welmeto.upsrmdsm.project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.CMDBMenuActivity;
import com.welmeto.upsrmdsm.ClaimMgmtMenuActivity;
import com.welmeto.upsrmdsm.CommonUtils;
import com.welmeto.upsrmdsm.EnggAvailabilityActivity;
import com.welmeto.upsrmdsm.EngineerActSheetActivity;
import com.welmeto.upsrmdsm.Popup;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.TMReplyActivity;
import com.welmeto.upsrmdsm.WebViewCommonActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the Popup's submit listener, but its valueChanged callback does nothing
 * here.
 */
public class MainMenuActivity extends Activity implements Popup.OnSubmitListener {
    private ProgressDialog progress;
    Context context;
    /**
     * Preferences file holding the server base URL and app version; GetMastersDataAsyncTask writes
     * the flag into the same file by its literal name.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    String projectapp_version = "";
    /**
     * Base URL read in onCreate and prefixed to every request path; it is empty when the key is
     * absent.
     */
    String projectserver_ipname = "";
    Popup popup;
    /**
     * Created in onClickCheckConnection and dismissed in updateInternetConnectionIcon, so the icon
     * update depends on a check having been started first.
     */
    ProgressDialog progressInternetConn;
    /**
     * Written on the background thread in GetMastersDataAsyncTask.postData and read in its
     * onPostExecute; it keeps its previous value when the reply cannot be parsed.
     */
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_project);
        // Mode 0 is MODE_PRIVATE, so only this app reads the file.
        SharedPreferences uPosition = this.getSharedPreferences(PREFS_NAME, 0);
        try {
            projectserver_ipname = uPosition.getString("ProjectCustUrl", "");
            projectapp_version = uPosition.getString("ProjectAppver", "");
        } catch (Exception e) {
        }
        // Set before the Popup is built because the Popup receives it as its context.
        context = this;
        // Creating the popup
        popup = new Popup(context, this);
    }

    public void showPopup(View v) {
        popup.show(v);
    }

    @Override
    public void valueChanged(String enquiId, String newValue) {
    }

    public void onClickGeoTagRegister(View view) {
    }


    public void onClickCheckConnection(View view) {
        // ConnectionChecker.postData receives this map but never reads it; it only issues a GET.
        HashMap<String, String> ticketdata = new HashMap<String, String>();
        ticketdata.put("na", "na");
        ConnectionChecker connectionChecker = new ConnectionChecker();
        // The dialog field is assigned after execute, but onPostExecute also runs on the main
        // thread and only after this method returns, so the field is set before it is dismissed.
        connectionChecker.execute(ticketdata);
        progressInternetConn = new ProgressDialog(MainMenuActivity.this);
        progressInternetConn.setMessage("Checking Internet Connection");
        progressInternetConn.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressInternetConn.setIndeterminate(true);
        progressInternetConn.setProgress(0);
        progressInternetConn.show();
    }

    public void onClickTicketsView(View view) {
        Intent i = new Intent(getBaseContext(), TicketViewActivity.class);
        startActivity(i);
    }

    public void onClickTMReply(View view) {
        Intent i = new Intent(getBaseContext(), TMReplyActivity.class);
        startActivity(i);
    }

    public void onClickSearchTickets(View view) {
        Intent i = new Intent(getBaseContext(), SearchTicketsActivity.class);
        startActivity(i);
    }

    /**
     * Holds per-run timing and reply state; a new instance is made for each click because an
     * AsyncTask can be executed only once.
     */
    public class ConnectionChecker extends AsyncTask<HashMap<String, String>, Integer, Double> {
        long l_lngStartTime;
        long l_lngEndTime;
        long l_lngDiffTime;
        /**
         * Stays empty when the request throws, which updateInternetConnectionIcon treats as not
         * connected.
         */
        String l_strServerConnectionReply = "";
        String l_strConnectionSpeed = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            // The null result is ignored; onPostExecute reads the fields that postData filled
            // instead.
            postData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            // Later checks overwrite earlier ones. For example, 300 ms gives Excellent, 700 ms
            // and 3000 ms give Medium and 12000 ms gives Not Recommended. Not Recommended falls
            // through to the slow icon.
            if (l_lngDiffTime < 500)
                l_strConnectionSpeed = "Excellent";
            if (l_lngDiffTime >= 500)
                l_strConnectionSpeed = "Medium";
            if (l_lngDiffTime > 4000)
                l_strConnectionSpeed = "Slow";
            if (l_lngDiffTime > 10000)
                l_strConnectionSpeed = "Not Recommended";
            // Runs on the UI thread, so the views can be changed directly.
            updateInternetConnectionIcon(l_strServerConnectionReply, l_strConnectionSpeed);
        }

        public void postData(HashMap<String, String> hTicketValues) {
            String UploadUrl = projectserver_ipname + "/jsp/ConnectionCheck.html";
            // The clock starts before the connection opens, so the measured time includes
            // connection setup as well as waiting for the status line.
            l_lngStartTime = System.currentTimeMillis();
            try {
                // With an empty base URL the string has no protocol, so a MalformedURLException is
                // caught below, the reply stays empty and the inactive icon is shown.
                URLConnection urlConnection = new URL(UploadUrl).openConnection();
                // Only HTTPS URLs get past this check; a plain HTTP base throws here, so the reply
                // stays empty.
                if (!(urlConnection instanceof HttpsURLConnection)) {
                    throw new IOException("URL is not an Http URL");
                }
                HttpsURLConnection httpConn = (HttpsURLConnection) urlConnection;
                httpConn.setAllowUserInteraction(false);
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setRequestMethod("GET");
                httpConn.connect();
                // Sends the request and reads the status; any status other than 200, for example
                // 404, gives "Not Connected".
                int response = httpConn.getResponseCode();
                if (response == HttpsURLConnection.HTTP_OK) {
                    l_strServerConnectionReply = "Connected";
                } else {
                    l_strServerConnectionReply = "Not Connected";
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The end time is taken after the catch blocks, so failed attempts also get a
            // duration. For example, a failure after 12000 ms is labelled Not Recommended, but the
            // inactive icon hides the speed icon anyway.
            l_lngEndTime = System.currentTimeMillis();
            l_lngDiffTime = l_lngEndTime - l_lngStartTime;
        }
    }

    public void updateInternetConnectionIcon(String connStatus, String speedStatus) {
        ImageView actSpeedIcon = (ImageView) findViewById(R.id.speedicon);
        // Only the exact reply "Connected" shows the active and speed icons; any other value,
        // including an empty string, shows the inactive icon instead.
        if (connStatus.equals("Connected")) {
            ImageView inactIcon = (ImageView) findViewById(R.id.inactiveicon);
            inactIcon.setVisibility(View.GONE);
            ImageView actIcon = (ImageView) findViewById(R.id.activeicon);
            actIcon.setVisibility(View.VISIBLE);
            actSpeedIcon.setVisibility(View.VISIBLE);
            if (speedStatus.equals("Excellent")) {
                actSpeedIcon.setBackgroundResource(R.drawable.exellentspeed_icn);
            } else if (speedStatus.equals("Medium")) {
                actSpeedIcon.setBackgroundResource(R.drawable.mediumspeed_icn);
            } else if (speedStatus.equals("Slow")) {
                actSpeedIcon.setBackgroundResource(R.drawable.slowspeed_icn);
            } else {
                actSpeedIcon.setBackgroundResource(R.drawable.slowspeed_icn);
            }
        } else {
            actSpeedIcon.setVisibility(View.GONE);
            ImageView inactIcon = (ImageView) findViewById(R.id.inactiveicon);
            inactIcon.setVisibility(View.VISIBLE);
            ImageView actIcon = (ImageView) findViewById(R.id.activeicon);
            actIcon.setVisibility(View.GONE);
        }
        // Dismisses the dialog in both branches, so it closes whether or not the server answered.
        progressInternetConn.dismiss();
    }

    public void onClickEnggActSheet(View view) {
        Intent i = new Intent(getBaseContext(), EngineerActSheetActivity.class);
        startActivity(i);
    }

    public void onClickEnggAvailability(View view) {
        Intent i = new Intent(getBaseContext(), EnggAvailabilityActivity.class);
        startActivity(i);
    }

    public void onClickClaimMgmtMenu(View view) {
        Intent i = new Intent(getBaseContext(), ClaimMgmtMenuActivity.class);
        startActivity(i);
    }

    public void onClickCMDBMenu(View view) {
        Intent i = new Intent(getBaseContext(), CMDBMenuActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Ends this activity instead of applying the default back behaviour.
        finish();
    }

    /**
     * Posts the given map as a form to the server, reads "flag" from the JSON reply, saves it to
     * preferences, and then applies it to the buttons on the UI thread.
     */
    private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
        String m_strIMEI = "";

        protected void onPreExecute() {

        }

        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            CommonUtils dtObj = new CommonUtils();
            postData(params[0]);
            return null;
        }

        protected void onProgressUpdate(Integer... a) {
        }

        protected void onPostExecute(Double result) {
            // Uses the shared flag field, which postData set on the background thread before this
            // callback ran.
            ServerReplyAction(flag);
        }

        public void postData(HashMap<String, String> hTicketValues) {
            String UploadUrl = projectserver_ipname + "/GeoLocRegAction.do";
            String response = "";
            URL url;
            try {
                url = new URL(UploadUrl);
                // A non-HTTPS URL fails this cast; the generic catch below handles it and leaves
                // the response empty.
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                try {
                    SSLContext sc;
                    // Passing null key and trust managers to init makes the context use the
                    // platform defaults. If this fails, the connection keeps its default socket
                    // factory.
                    sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Connects and reads wait up to 15 seconds each; a timeout throws and is caught
                // below, leaving the response empty.
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                CommonUtils dev_obj = new CommonUtils();
                // The body is whatever CommonUtils.getPostDataString builds from the map, encoded
                // as UTF-8.
                writer.write(dev_obj.getPostDataString(hTicketValues));

                writer.flush();
                writer.close();
                os.close();
                // The body stream is closed before this call, which completes the request and
                // reads the status code.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Lines are joined with no separators, which is enough for parsing JSON.
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                } else {
                    // An empty response makes the JSONObject constructor throw, so the flag keeps
                    // its previous value.
                    response = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Expects an object whose "results" array holds objects that each have a "flag"
                // string.
                JSONObject myObject = new JSONObject(response);
                JSONArray myArray = myObject.getJSONArray("results");
                for (int i = 0; i < myArray.length(); i++) {
                    JSONObject o = myArray.getJSONObject(i);
                    // Each element overwrites the flag, so the last one wins; for example, a flag
                    // of N followed by Y leaves Y. An empty array leaves the old value in place.
                    flag = o.getString("flag");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Saves the current flag whether or not the reply updated it; commit writes
            // synchronously, which is acceptable here because this runs off the main thread.
            SharedPreferences otpInfo = getSharedPreferences("UnoPointGeoPosition", 0);
            SharedPreferences.Editor editor1 = otpInfo.edit();
            editor1.putString("flag", flag);
            editor1.commit();
        }
    }

    public void ServerReplyAction(String strServerReply) {
        // "Y" shows the three dashboard buttons and hides the five ticket, engineer and claim
        // buttons. Any other value hides the dashboards and leaves the other five buttons as they
        // were.
        if (strServerReply.equals("Y")) {
            Button but_Scopedb = (Button) findViewById(R.id.ScopeDashboard);
            but_Scopedb.setVisibility(View.VISIBLE);
            Button but_projectsummary = (Button) findViewById(R.id.ProjectSummary);
            but_projectsummary.setVisibility(View.VISIBLE);
            Button but_PlanvsActualDashboard = (Button) findViewById(R.id.PlanvsActualDashboard);
            but_PlanvsActualDashboard.setVisibility(View.VISIBLE);

            Button but_TicketsView = (Button) findViewById(R.id.but_TicketsView);
            but_TicketsView.setVisibility(View.GONE);
            Button but_SearchTickets = (Button) findViewById(R.id.but_SearchTickets);
            but_SearchTickets.setVisibility(View.GONE);
            Button but_EnggAvailability = (Button) findViewById(R.id.enggAvailability);
            but_EnggAvailability.setVisibility(View.GONE);
            Button but_EnggActSheet = (Button) findViewById(R.id.enggActSheet);
            but_EnggActSheet.setVisibility(View.GONE);
            Button but_ClaimMgmtMenu = (Button) findViewById(R.id.ClaimMgmtMenu);
            but_ClaimMgmtMenu.setVisibility(View.GONE);

        } else {
            Button but_Scopedb = (Button) findViewById(R.id.ScopeDashboard);
            but_Scopedb.setVisibility(View.GONE);
            Button but_projectsummary = (Button) findViewById(R.id.ProjectSummary);
            but_projectsummary.setVisibility(View.GONE);
            Button but_PlanvsActualDashboard = (Button) findViewById(R.id.PlanvsActualDashboard);
            but_PlanvsActualDashboard.setVisibility(View.GONE);
        }
    }

    public void onClickScopeDashboard(View view) {
        if (isNetworkAvailable()) {
            Intent i = new Intent(getBaseContext(), WebViewCommonActivity.class);
            // The MenuClick extra names the chosen dashboard for WebViewCommonActivity.
            i.putExtra("MenuClick", "ScopeDashboard");
            startActivity(i);
        } else {
            Toast.makeText(MainMenuActivity.this, "Please enable internet to continue", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickProjectSummary(View view) {
        if (isNetworkAvailable()) {
            Intent i = new Intent(getBaseContext(), WebViewCommonActivity.class);
            i.putExtra("MenuClick", "ProjectSummary");
            startActivity(i);
        } else {
            Toast.makeText(MainMenuActivity.this, "Please enable internet to continue", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickPlanvsActualDashboard(View view) {
        if (isNetworkAvailable()) {
            Intent i = new Intent(getBaseContext(), WebViewCommonActivity.class);
            i.putExtra("MenuClick", "PlanvsActualDashboard");
            startActivity(i);
        } else {
            Toast.makeText(MainMenuActivity.this, "Please enable internet to continue", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports only whether the device has a connected active network and does not contact the
     * server, unlike ConnectionChecker; getActiveNetworkInfo needs the ACCESS_NETWORK_STATE
     * permission.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
